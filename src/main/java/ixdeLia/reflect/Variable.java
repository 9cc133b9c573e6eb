package ixdeLia.reflect;

import ixdeLia.string.StringUtil;

/**
 * A named, typed variable as declared in a template header.
 */
public class Variable {
	private String name;
	private Type type;

	public Variable(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	/**
	 * The name with its first letter upper-cased, as used in getter and setter names.
	 */
	public String getCapitalizedName() {
		// A null or empty name comes back unchanged, because the helper returns such input as it
		// is.
		return StringUtil.changeFirstLetterToUpperCase(name);
	}
}
