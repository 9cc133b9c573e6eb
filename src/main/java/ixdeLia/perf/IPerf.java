/*
 * Timing contract: timeIt marks named intervals, report renders the gathered statistics as text,
 * and reset discards one.
 */
package ixdeLia.perf;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

public interface IPerf {
	public void timeIt(String id);
	public List<Item> getAllItems();
	public void report(OutputStream out);
	public void report(PrintStream out);
	public void reset(String item);
	public String report();
}
