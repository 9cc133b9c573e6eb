/*
 * Measures milliseconds elapsed since a System.currentTimeMillis timestamp and checks them against
 * a duration in any TimeUnit.
 */
package ixdeLia.time;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

	public static long passedTimeSince(long timestamp) {
		return System.currentTimeMillis() - timestamp; 
	}
	
	public static boolean isOverDuration(long startTimeStamp, long duration, TimeUnit tu) {
		// Strictly greater, so elapsed time exactly equal to the duration returns false.
		if(passedTimeSince(startTimeStamp) > tu.toMillis(duration) ) {
			return true;
		}
		return false;
	}
	
}
