/*
 * Hands out one Perf per calling thread when actual is true, otherwise a new no-op BlindPerf.
 */
package ixdeLia.perf;

public class PerfFactory {
	private static ThreadLocal<IPerf> tl = new ThreadLocal<IPerf>();
	
	public static IPerf getInstance(boolean actual) {
		if (actual) {
			if (tl.get() == null) {
				tl.set(new Perf());
			}
			return tl.get(); 
		} else {
			return new BlindPerf();
		}
	}
}
