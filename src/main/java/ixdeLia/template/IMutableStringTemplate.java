package ixdeLia.template;

import java.util.Map;

/**
 * StringTemplate with convenience methods to set namespace mutable attributes
 * carrying further informations i.e. to increase the performance.
 * 
 * 
 */
public interface IMutableStringTemplate extends IStringTemplate {

	/**
	 * Clear all values in this object.
	 */
	void clear();

	/**
	 * Puts a key/value pair to the object. Which will be filled in subsequent
	 * calls to {@link #fillTemplate(Map)}.
	 * 
	 * @param key
	 *            The splash delimited variable name specified in the template.
	 * @param value
	 *            The value of the variable. If this is a collection or array
	 *            type, the variable will be repeated.
	 * 
	 * @return The previous value associated with this key (can be null).
	 */
	Object put(String key, Object value);

	/**
	 * Substitutes each defined template variable by its associated value using
	 * the previous passed in key / value map with {@link #put(String, Object)}.
	 * 
	 * @return The filled template
	 */
	String fillTemplate();

	/**
	 * Indicates what action should be taken due replacing a
	 * non-previous-defined template variable.
	 * 
	 * @return True to allow replacing non-defined template variable. False for
	 *         throwing a {@link RuntimeException} when trying to replace a
	 *         non-defined template variable.
	 */
	boolean isNamespaceStrict();

	/**
	 * Allows replacing non-previous-defined template variables, if set to false
	 * otherwise throws an Exception.
	 * 
	 * @param isNamespaceStrict
	 */
	void setNamespaceStrict(boolean isNamespaceStrict);

	/**
	 * 
	 * @return True to throw an RuntimeException if trying to replace a
	 *         non-build-in type.
	 */
	boolean isValueStrict();

	/**
	 * 
	 * @param isValueStrict
	 *            True to throw an RuntimeException if trying to replace a
	 *            non-build-in type.
	 */
	void setValueStrict(boolean isValueStrict);

	/**
	 * If activated performance information will appended to filled template.
	 * 
	 * @param appendPerformanceInfos
	 *            True if performance information should appended to the filled
	 *            template.
	 */
	void setAppendPerformanceInfo(boolean appendPerformanceInfos);

	/**
	 * @return True if performance information should appended to the filled
	 *         template.
	 */
	boolean isAppendPerformanceInfo();

	/**
	 * @return The user defined template data.
	 */
	Map<String, Object> getData();

	/**
	 * @param data
	 *            The user defined template data.
	 */
	void setData(Map<String, Object> data);

}
