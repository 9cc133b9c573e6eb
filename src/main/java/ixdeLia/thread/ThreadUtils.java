package ixdeLia.thread;

/**
 * Contains helpful methods to work with threads
 *
 */
public class ThreadUtils {

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Throwable t) {
			// An interruption cuts the sleep short; the flag is set again for the caller to see.
			if (t instanceof InterruptedException) Thread.currentThread().interrupt();
		}
	}
	
}
