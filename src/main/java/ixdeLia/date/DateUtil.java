/*
 * Static helpers that format and parse Dates with SimpleDateFormat patterns, building a fresh
 * formatter on every call so no formatter instance is shared.
 */
package ixdeLia.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	public static String SIMPLE_TIME = "HH:mm:ss";
	public static String SIMPLE_DATE_DE = "dd.MM.yyyy";
	/**
	 * Yields "HH:mm:ss dd.MM.yyyy": time first, then day, month and year.
	 */
	public static String SIMPLE_DATETIME_DE = SIMPLE_TIME + " " + SIMPLE_DATE_DE;
	public static String TIMESTAMP = "yyyyMMddHHmmss";
	
	public static String format(String simpleDateFormat, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
		return sdf.format(date);
	}
	
	public static Date parse(String simpleDateFormat, String dateStr) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
		return sdf.parse(dateStr);
	}
}
