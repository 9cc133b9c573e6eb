package ixdeLia.date;

import java.text.DateFormat;
import java.util.Date;

import ixdeLia.string.StringUtil;

/**
 * Creates simple timestamp strings for use in file names.
 */
public class Timestamp {

	static public String generateFileTimestamp(){
		// The output depends on the JVM default locale and time zone, so file names differ between
		// machines.
		String timestamp = (DateFormat.getDateTimeInstance()).format(new Date());
		return StringUtil.stringToDBString(timestamp);
	}
	
}
