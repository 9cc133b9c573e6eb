/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ixdeLia.regex;

public class RegexUtils {

}
