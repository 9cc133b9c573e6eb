/*
 * IPerf that ignores every timing and report call, giving back a shared, unmodifiable empty item
 * list and no report text.
 */
package ixdeLia.perf;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Noop IPerf
 *
 */
public final class BlindPerf implements IPerf {
	/**
	 * One empty list shared by all instances; adding to it throws UnsupportedOperationException.
	 */
	private static final List<Item> items = Collections.unmodifiableList(new LinkedList<Item>());
	
	public List<Item> getAllItems() {
		return items;
	}
	
	public void report(OutputStream out) {
		
	}
	
	public void report(PrintStream out) {
		
	}
	
	public void timeIt(String id) {
		
	}
	
	public String report() {
		return "";
	}

	public void reset(String item) {
	
	}
}
