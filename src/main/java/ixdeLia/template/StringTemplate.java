package ixdeLia.template;

import ctt.template.DefaultTemplateFiller;
import ctt.template.parser.impl.Parser20;
import ctt.template.parser.impl.Token;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ixdeLia.io.IOUtil;

/**
 * Fast template filler. Supported features:
 * <ul>
 * <li>Static and dynamic variable access
 * <li>Null- and strict test
 * <li>Arrays and Maps
 * <li>For-Loops
 * <li>If-Else conditionals
 * <li>Fast
 * </ul>
 * 
 * 
 */
public class StringTemplate extends DefaultTemplateFiller implements
		Serializable, IStringTemplate, IMutableStringTemplate {

	private static final String VERSION = "0.1.7";

	
	public static IMutableStringTemplate loadTemplate(String templateName,
			String fileExt, String delim) throws IOException, ParseException {
		// Dots in the name become path separators, so "a.b" with extension "tpl" resolves to
		// "a/b.tpl". The extension is appended after this replacement, so its dot survives.
		templateName = templateName.replace('.', '/');
		return loadTemplateImpl(templateName + '.' + fileExt, delim);
	}

	public static IStringTemplate loadTemplate(String templateName, String delim)
			throws IOException, ParseException {
		// Every dot is replaced here, including one meant as a file extension, so "page.html" is
		// looked up as "page/html".
		templateName = templateName.replace('.', '/');
		return loadTemplateImpl(templateName, delim);
	}

	private static StringTemplate loadTemplateImpl(String templateName,
			String delim) throws IOException, ParseException {
		String str = "";
		// The classpath is tried first. The file system is consulted only when no resource of that
		// name exists, in which case a missing file raises FileNotFoundException.
		InputStream is = StringTemplate.class.getClassLoader()
				.getResourceAsStream(templateName);
		if (is == null) {
			is = new FileInputStream(templateName);
		}

		try {
			// The content is always decoded as UTF-8, whatever the platform default charset is.
			str = new String(IOUtil.readFully(is), "UTF-8");
		} finally {
			is.close();
		}

		StringTemplate template = new StringTemplate(str, delim);
		return template;
	}

	/**
	 * Allows replacing non-defined template variables for the first time, if
	 * false throws an Exception.
	 */
	private boolean isNamespaceStrict = false;

	/**
	 * <ul>
	 * <li>True to throw a RuntimeException when trying to fill a non-build-in
	 * type
	 * <li>False to allow to fill non-build-in types.
	 * </ul>
	 */
	private boolean isValueStrict = false;

	private int tplHashCode = 0;
	private int delHashCode = 0;

	/** The user defined template data */
	private Map<String, Object> data = new HashMap<String, Object>();

	/**
	 * Whether information regarding the filling like execution time should be
	 * appended (default: false)
	 */
	private boolean appendPerformanceInfo = false;

	private List<Token> parseTree = new ArrayList<Token>();

	/**
	 * Creates for the nonstatic {@link StringTemplate} an unique
	 * {@link StringTemplate} instance based on the knowledge about the
	 * instances already created. Meaning to have just one StringTemplate
	 * instance for each differently template.
	 * 
	 * If an instance already exists nothing new is created but links back to
	 * the instance that already exists.
	 * 
	 * Instances are shared between threads by default.
	 * 
	 * @param template
	 *            The template.
	 * @param delimiter
	 *            The delimiter of the template.
	 * @return Returns the created instance.
	 * @throws ParseException
	 */
	public static synchronized IStringTemplate getInstance(String template, String delimiter)
			throws ParseException {
		// The delimiter is prefixed to the template text, so the same text with different
		// delimiters gets separate cache entries.
		String key = delimiter + template;
		StringTemplate st = null;
		// The cache is a WeakHashMap keyed by a freshly built string, so an entry can vanish at
		// any garbage collection. The null check below covers both a missing entry and a cleared
		// one.
		if (templateCache.containsKey(key)) {
			st = templateCache.get(key);
		}
		if (st == null) {
			// getInstance is synchronized, so the unsynchronized cache sees one caller at a time.
			st = new StringTemplate(template, delimiter);
			templateCache.put(key, st);
		}
		return st;
	}

	public StringTemplate(String template, String delimiter)
			throws ParseException {
		// The template is parsed once here and reused by every fill. Parse errors surface from the
		// constructor, not from fillTemplate.
		this.parseTree = new Parser20().parse(template, delimiter);
		// Only the hash codes are kept, and they feed hashCode and equals.
		this.tplHashCode = template.hashCode();
		this.delHashCode = delimiter.hashCode();
	}

	/**
	 * Cache for nonstatic {@link StringTemplate} instances.
	 */
	private static WeakHashMap<String, StringTemplate> templateCache = new WeakHashMap<String, StringTemplate>();

	public void clear() {
		data.clear();
	}

	/**
	 * Puts a key/value pair to the nonstatic {@link StringTemplate}. Which
	 * will be used for subsequent calls to {@link #fillTemplate(Map)}.
	 * 
	 * <b>WARNING:</b> Is thread safe if put and fillTemplate are not interfere,
	 * i.e. guarded by a lock interface. The argument is a map of keys of String
	 * and values of Object. The object can be also be a map, list, or array for
	 * arrays of nested key/value pairs, arrays of nested lists, and primitive
	 * arrays like int[] etc.
	 * 
	 * @param key
	 *            The splash delimited variable name specified in the template.
	 * @param value
	 *            The value of the variable. If this is a collection or array
	 *            type, the variable will be repeated.
	 * 
	 * @return The previous value associated with this key (can be null).
	 * 
	 * @see Map
	 * @see ArrayList
	 * @see List
	 */
	public Object put(String key, Object value) {
		return data.put(key, value);
	}

	/**
	 * Substitutes each nonstatic defined template variable by its associated
	 * value using the previous passed in values and previous passed in key /
	 * value maps with {@link #put(String, Object)}.
	 * 
	 * Sample of nested key/values:
	 * 
	 * <pre>
	 * HashMap&lt;String, Object&gt; container = new HashMap&lt;String, Object&gt;();
	 * container.put(&quot;key1&quot;, myList1);
	 * container.put(&quot;key2&quot;, myList2);
	 * container.put(&quot;key3&quot;, myList3);
	 * String filled = parser.fillTemplate(container);
	 * </pre>
	 * 
	 * <b>WARNING:</b> Is thread safe if put and fillTemplate are not interfere,
	 * i.e. guarded by a lock interface.
	 * 
	 * @return The filled template
	 */
	public String fillTemplate(Map<String, ? extends Object> values) {
		Map<String, Object> allValues = new HashMap<String, Object>(values);
		// The stored data goes into a copy, so the caller's map stays as it is. Entries set with
		// put win over the caller's values for the same key.
		allValues.putAll(data);
		return implFillTemplate(allValues);
	}

	/**
	 * @return A filled in template
	 */
	public String fillTemplate() {
		// Only the data set through put or setData is used. The copy in implFillTemplate keeps the
		// fill from seeing later changes to that map.
		return implFillTemplate(this.data);
	}

	/**
	 * 
	 * @param data
	 *            The template data
	 * @return A filled in template
	 */
	private String implFillTemplate(Map<String, Object> data) {
		// make a copy to allow multithreaded access
		Map<String, Object> values = new HashMap<String, Object>(data);
		// set local overrideable root namespace, one per fill, so concurrent fills on one instance
		// keep their own
		HashMap<String, Map<String, Object>> initNamespace = new HashMap<String, Map<String, Object>>();
		initNamespace.put("", values);

		// These counters are never incremented in this class, so the appended statistics report
		// zero steps, literals, variables, loops and ifs.
		long start = 0;
		long totalTokens = 0;
		long totalLoops = 0;
		long totalIf = 0;
		long totalVariables = 0;
		long totalLiteral = 0;

		// performance information
		if (appendPerformanceInfo) {
			totalTokens = 0;
			totalLoops = 0;
			totalIf = 0;
			totalVariables = 0;
			totalLiteral = 0;
			start = System.currentTimeMillis();
		}

		// The initial capacity guesses about 100 characters per token. For example, 20 tokens
		// gives an initial capacity of 2000.
		StringBuilder ret = new StringBuilder(parseTree.size() * 100);
		// The root namespace is keyed by the empty string.
		fillTemplateImpl(ret, initNamespace, parseTree, "");

		// append performance information
		if (appendPerformanceInfo) {
			long end = System.currentTimeMillis();
			long time = end - start;
			// A fill under one millisecond would otherwise divide by zero in the rates below.
			if (time <= 0)
				time = 1;
			// The rates use the length of the filled text in chars. For example, 5000 chars in 2
			// ms reports 2500 Bytes/ms.
			ret.append("\n[SringTemplate " + VERSION + "] " + ret.length()
					/ time + " Bytes/ms " + totalTokens / time
					+ " Token/ms. Filled template in " + time
					+ " ms. Template Size:" + ret.length() + " byte."
					+ " Total Steps: " + totalTokens + " Literals:"
					+ totalLiteral + " Variables:" + totalVariables + " Loops:"
					+ totalLoops + " Ifs:" + totalIf);
		}

		return ret.toString();
	}

	public boolean isNamespaceStrict() {
		return isNamespaceStrict;
	}

	public void setNamespaceStrict(boolean isNamespaceStrict) {
		this.isNamespaceStrict = isNamespaceStrict;
	}

	public boolean isValueStrict() {
		return isValueStrict;
	}

	public void setValueStrict(boolean isValueStrict) {
		this.isValueStrict = isValueStrict;
		super.setValueStrict(isValueStrict);
	}

	public boolean isAppendPerformanceInfo() {
		return appendPerformanceInfo;
	}

	public void setAppendPerformanceInfo(boolean appendPerformanceInfo) {
		this.appendPerformanceInfo = appendPerformanceInfo;
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Interface Object

	/**
	 * Determines if this Instance equals to an other instance.
	 * 
	 * @param obj
	 * @return True if the hash code of the parameter equals the hash equals of
	 *         this instance.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof StringTemplate)) {
			return false;
		}
		// Any StringTemplate whose hashCode matches counts as equal, including unrelated templates
		// whose hashes collide.
		if (obj.hashCode() == this.hashCode()) {
			return true;
		}
		return false;
	}

	/**
	 * Create a hash from the template, delimiter and some internal flags.
	 */
	public int hashCode() {
		// The product can overflow silently. An empty template or delimiter has hash code 0, which
		// makes the whole result 0.
		int hash = StringTemplate.class.hashCode();

		hash *= this.tplHashCode;
		hash *= this.delHashCode;
		// The strict flags are part of the hash, so changing them after putting an instance in a
		// hash-based collection breaks lookup.
		hash *= this.isNamespaceStrict ? 2 : 1;
		hash *= this.isValueStrict ? 2 : 1;

		return hash;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

}
