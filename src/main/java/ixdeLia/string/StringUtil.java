package ixdeLia.string;

/**
 * Null-safe string checks and conversions.
 */
public class StringUtil {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True for null or a string of white space only.
	 */
	public static boolean isTrimedEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Null gives "", anything else is trimmed.
	 */
	public static String trimNullToEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * For example "name" gives "Name"; null and "" are returned as they are.
	 */
	public static String changeFirstLetterToUpperCase(String s) {
		if (isEmpty(s)) {
			return s;
		}
		// Only the first char is changed, so for "name" only the 'n' is upper-cased and the rest
		// is kept.
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Every character that is not a letter, a digit or '_' becomes '_', so "12.03.2024 10:15"
	 * gives "12_03_2024_10_15".
	 */
	public static String stringToDBString(String s) {
		// Letters and decimal digits of any script are kept, so "Größe" comes back unchanged.
		return s.replaceAll("[^\\p{L}\\p{Nd}_]", "_");
	}
}
