package testutil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds small maps for the tests.
 */
public class Maps {

	/**
	 * A map of the given keys and values, alternating, in their order.
	 */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// An odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
			// ClassCastException.
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}
