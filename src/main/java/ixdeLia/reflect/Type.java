package ixdeLia.reflect;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A representation of a parameterized Java type<br>
 * Enables passing a String which defines a type which cannot be directly expressed as a {@link Class},
 * as in K<?> which is not valid as a java class<br>
 *
 * Can be parsed from texts like<br>
 * <code>java.util.list<E></code> => List with Type E
 * 
 */
public class Type {

	/*
	 * Matches
	 *  1) [\w\.]* any number of word characters and/or dots (e.g java.util.List)
	 *  2) (<(.*)>)? optional group surrounded by <..> %3: any content inside <>. %2 of this group = %3 + <>
	 *  3) (\[\])? optional square brackets, e.g. String[]
	 *  
	 *  The %3 content of group 2) should be a list of Type names,
	 *  delimited by commas. E.g java.util.List<java.util.TreeMap<java.lang.String,java.lang.String>>
	 */
	//                                                   [ attribute                    ][ generic ] [array]
	//                                                       %1                         %2    %3     %4      
	private Pattern termPattern = Pattern.compile("([\\w\\.]*)(<(.*)>)?(\\[\\])?");
	private String className;
	private boolean isArray;
	private boolean isGeneric;
	private List<Type> metaTypes = new ArrayList<Type>();

	/**
	 * Shared static map without synchronization; concurrent parsing may race on it.
	 */
	private static Map<String,Type> cache = new HashMap<String,Type>();

	/**
	 * Create a new Type from a type definition<br>
	 * This definition can be a class which cannot be described by a Java class
	 * @param classdec the type definition
	 * @return the parsed Type, cached per definition
	 * @throws ParseException if not properly parsable
	 */
	public static Type fromClassDeclaration(String classdec) throws ParseException {
		if (!cache.containsKey(classdec)) {
			// The constructor registers itself in the cache, so the result is discarded here and
			// read back below.
			new Type(classdec);
		}
		return cache.get(classdec);
	}

	private Type(String classdef) throws ParseException {
		Matcher m = termPattern.matcher(classdef);
		if (!m.matches()) {
			throw new ParseException("Unable to parse class definition: " + classdef, 0);
		}
		className = m.group(1);
		// Group 4 can only match "[]", so any non-null group means an array.
		isArray = (m.group(4) == null ? false : m.group(4).equals("[]"));	
		String genericComponent = m.group(2) != null ? (m.group(2)).trim() : "";
		isGeneric = !genericComponent.equals("");

		if (isGeneric) {
			//check validity and then parse the generic terms
			if (genericComponent.charAt(0) != '<' || genericComponent.charAt(genericComponent.length()-1) != '>' ) {
				throw new ParseException("Incorrect generic declaration. Missing or superflous < or > in " + genericComponent, 0);
			}
			// For "Map<String,List<Integer>>" this leaves "String,List<Integer>".
			genericComponent = genericComponent.substring( 1, genericComponent.length() -1);//remove <>
			// The arguments are split at the commas outside any inner <...>, so "A<B>,C<D,E>" gives
			// the terms "A<B>" and "C<D,E>".
			int depth = 0;
			int start = 0;
			for (int i = 0; i <= genericComponent.length(); i++) {
				char c = i < genericComponent.length() ? genericComponent.charAt(i) : ',';
				if (c == '<') depth++;
				if (c == '>') depth--;
				if (c != ',' || depth != 0) continue;
				String genericTerm = genericComponent.substring(start, i).trim();
				start = i + 1;
				if(genericTerm.equals("")) {
					// An empty term, as in "List<>", ends the arguments.
					break;
				}
				metaTypes.add(Type.fromClassDeclaration(genericTerm)); //recursive
			}
			// Empty brackets such as "List<>" are rejected.
			if (metaTypes.size() == 0) {
				throw new ParseException("Could not parse generic declaration of class def '" + classdef +"'", 0);
			}
		}
		// Cached only once fully parsed, so a failed parse is not remembered.
		cache.put(classdef, this);

	}

	public String getClassName() {
		return className;
	}
	public boolean isArray() {
		return isArray;
	}
	public boolean isGeneric() {
		return isGeneric;
	}
	public Collection<Type> getMetaTypes() {
		// A copy, so callers cannot change this Type's generic arguments.
		return new ArrayList<Type>(metaTypes);
	}

	/**
	 * 
	 * @return number of generic definitions in this (0 if none) 
	 */
	public int getNumberOfGenericTypes() {
		return metaTypes.size();
	}

	/**
	 * @param idx Index of generic element.
	 * @return Type of generic for given index, null if non-existant
	 */
	public Type getGenericFromIndex(int idx) {
		// A negative idx is not checked and throws from get.
		if(idx >= metaTypes.size()) {
			return null;
		}
		return metaTypes.get(idx);
	}

	/**
	 * @return this type as a type definition, e.g java.util.list{@literal <String>}
	 */
	public String getTypeDef() {
		StringBuilder sb = new StringBuilder(className);
		if(isGeneric) {
			sb.append("<");
		}
		// Commas are placed between arguments only, not after the last one.
		int i = 0;
		for(Type generics : metaTypes) {
			sb.append(generics.getTypeDef());//recursive getTypeDef
			i++;
			if(i != metaTypes.size()) {
				sb.append(",");
			}
		}
		if(isGeneric) {
			sb.append(">");
		}
		if(isArray) {
			sb.append("[]");
		} 

		return sb.toString();
	}

	@Override
	public String toString() {
		return getTypeDef();
	}

}
