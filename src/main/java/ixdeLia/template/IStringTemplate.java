package ixdeLia.template;

import java.util.Map;

/**
 * Generic interface for string templates
 */
public interface IStringTemplate {

	/**
	 * @param values
	 *            The data for the String Template
	 * @return A filled in template
	 */
	public String fillTemplate(Map<String, ? extends Object> values);
}
