package ixdeLia.thread;

/**
 * Contains helpful methods to work with threads
 *
 */
public class ThreadUtils {

	public static void sleep(long ms) {
		try {
			// Any interruption is swallowed, so the caller cannot tell the sleep was cut short.
			Thread.sleep(ms);
		} catch (Throwable t) {

		}
	}
	
}
