package ixdeLia.reflect;

/**
 * Object for specifyng a field
 * 
 * @see ReflectionUtils#findAllDeclaredFields(Class)
 *
 */

public interface Field {
	/**
	 * Get a String specifying field's name
	 * @return the name as string
	 */
	public String getName();
	/**
	 * Get the type of the field.
	 * @return the type as Class
	 */
	public Class getType();
}
