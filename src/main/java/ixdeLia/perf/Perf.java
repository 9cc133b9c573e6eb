/*
 * Keeps one Item per id in first-timed order. Each timeIt call toggles that item between starting
 * and stopping an interval, and report prints one formatted line per item.
 */
package ixdeLia.perf;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Perf implements IPerf {
	private Map<String, Item> items = new LinkedHashMap<String, Item>();

	public void timeIt(String id) {
		synchronized (items) {
			// The first call for an id creates its Item, so that call starts the timing.
			if (!items.containsKey(id)) {
				items.put(id, new Item(id));
			}

			items.get(id).mark();
		}
	}

	public List<Item> getAllItems() {
		return new LinkedList<Item>(items.values());
	}

	public String report() {
		StringBuilder sb = new StringBuilder();
		synchronized (items) {
			for (String id : items.keySet()) {
				Item item = items.get(id);
				sb.append(String.format("%s%n", item.toString()));
			}
		}
		return sb.toString();
	}

	public void report(OutputStream out) {
		report(new PrintStream(out));
	}

	public void report(PrintStream out) {
		out.print(report());
	}

	public void reset(String item) {
		items.remove(item);
	}
}
