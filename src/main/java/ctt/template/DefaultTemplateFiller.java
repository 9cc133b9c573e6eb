package ctt.template;

import ctt.template.parser.TokenStream;
import ctt.template.parser.impl.Operant;
import ctt.template.parser.impl.Token;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import ixdeLia.string.StringUtil;

/**
 * The template filler is very important, it has the functionality to read the
 * parse tree parsed by the parser, and then fill the actual data into the
 * parsed template.
 * 
 * This Template Filler can fill the data for the single hash map of D.
 */
public class DefaultTemplateFiller implements TemplateFiller<Map<String, Object>> {

    /**
     * If a variable's value is non-existent, do we want to fail?
     */
    private boolean isValueStrict = false;

    /**
     * If a variable's value is non-existent, do we want to fail?
     */
    public void setValueStrict(boolean isValueStrict) {
	this.isValueStrict = isValueStrict;
    }

    /**
     * @see ctt.template.TemplateFiller#fillTemplate(java.io.Writer,
     *      ctt.template.parser.TokenStream, java.lang.Object)
     */
    public void fillTemplate(Writer w, TokenStream tokenstream, Map<String, Object> data) throws IOException {

	// namespace data map
	Map<String, Map<String, Object>> initNamespace = new HashMap<String, Map<String, Object>>();

	// top level root namespace
	initNamespace.put("", data);

	// The caller's map becomes the root namespace, keyed by the empty string. SET tokens write
	// into it, so the caller's map is modified by filling.
	fillTemplateImpl(w, initNamespace, tokenstream.copyToList(), "");

	// flush
	w.flush();
    }

    /**
     * 
     * Fill the template recursively. The loop/If elements etc are children
     * elements in {@link ctt.template.parser.impl.Token}
     * 
     * @param ret
     *            Where to put the result
     * @param namespaceTovalue
     *            namespace to map values
     * @param parseTree
     *            The lexed elements
     * @param curNamespace
     */
    protected void fillTemplateImpl(StringBuilder ret, Map<String, Map<String, Object>> namespaceTovalue, List<Token> parseTree, String curNamespace) {
	StringWriter sw = new StringWriter();
	try {
	    // Call the impl generic method
	    fillTemplateImpl(sw, namespaceTovalue, parseTree, curNamespace);
	} catch (IOException io) {
	    throw new RuntimeException(io);
	}

	// just append to the stringbuilder, efficiently
	ret.append(sw.getBuffer());
    }

    /**
     * fill the template recursively.
     */
    protected void fillTemplateImpl(Writer ret, Map<String, Map<String, Object>> namespaceTovalue, List<Token> parseTree, String curNamespace) throws IOException {
	// Locks the namespace map for the whole pass. Recursive calls on the same thread reenter the
	// same monitor, since Java monitors are reentrant.
	synchronized (namespaceTovalue) {
	    for (int i = 0; i < parseTree.size(); i++) {

		Token t = parseTree.get(i);

		switch (t.getTokentype()) {

		case LITERAL:
		    // output the string as it is
		    ret.append(t.getVariable());
		    break;

		case VARIABLE:
		    // check for variable as well
		    Object obj = findVariableValue(t.getVariable(), t.getNamespace(), curNamespace, namespaceTovalue);
		    // Outside strict mode, a missing or null value prints as empty text.
		    if (obj == null && isValueStrict) {
			throw new IllegalArgumentException(t + " does not exist in datamap!");
		    }
		    ret.append(((obj != null) ? obj.toString() : ""));
		    break;
		case LOOP:
		    // foreach is looping through the collections of a
		    // value.
		    Object arrayObj = findVariableValue(t.getVariable(), t.getNamespace(), curNamespace, namespaceTovalue);
		    if (arrayObj == null) {
			// It is OK to have an unset array, in this case just
			// skip over and always return the anything that was
			// outside of the #foreach()/#end block.
			if (isValueStrict) {
			    throw new IllegalArgumentException("Missing array: '" + t.getVariable() + "'");
			}
			break;
		    }

		    Collection<Map> arr = null;
		    // check if is an array of Object[]?
		    // TODO This should be generic object
		    if (arrayObj instanceof Map[]) {
			// I prefer dealing with collection which is a big
			// brother
			arr = Arrays.asList((Map[]) arrayObj);
		    } else {
			if (arrayObj instanceof Collection) {
			    arr = (Collection) arrayObj;
			} else {
			    throw new IllegalArgumentException("Array: " + t.getVariable() + " not of array type which is Map[] or Collection<Map>!");
			}
		    }

		    // Works on a copy of the enclosing namespace, so row keys are merged over outer values
		    // without writing into the outer map.
		    Map<String, Object> outer = namespaceTovalue.get(curNamespace);
		    Map<String, Object> map = new HashMap<String, Object>(outer);

		    Iterator<Map> iter = arr.iterator();
		    int loopCounter = 1;
		    // for each object, add it to the value map
		    while (iter.hasNext()) {
			// Null rows are skipped, but they still advance the row counter.
			Map cur = iter.next();
			if (cur != null) {
			    // After the body runs, this row's keys are removed, so the next row does not see
			    // them, and outer values they hid come back.
			    map.putAll(cur);

			    if (t.getLoopName() != null) {
				HashMap<String, Object> loopInfo = new HashMap<String, Object>();
				// Example: with three rows, currentRow is 1, 2, 3. isEvenRow is true only for 2,
				// isFirstRow only for 1, and isLastRow only for 3.
				loopInfo.put("currentRow", loopCounter);
				loopInfo.put("isEvenRow", (loopCounter % 2) == 0);
				loopInfo.put("isLastRow", !iter.hasNext());
				loopInfo.put("isFirstRow", loopCounter == 1);

				loopInfo.put("size", arr.size());

				// put it in as the loop name
				namespaceTovalue.put(t.getLoopName(), loopInfo);
			    }

			    // put in the namespace
			    namespaceTovalue.put(t.getVariable(), map);

			    // Child tokens resolve names against the namespace registered under the loop
			    // variable's name.
			    fillTemplateImpl(ret, namespaceTovalue, t.headChildList(), t.getVariable());
			    // remove from the map
			    map.keySet().removeAll(cur.keySet());
			    map.putAll(outer);
			}

			loopCounter++;
		    }

		    break;
		case FOREACH_LOOP:
		    // foreach is looping through the collections of a
		    // value.
		    arrayObj = findVariableValue(t.getVariable(), t.getNamespace(), curNamespace, namespaceTovalue);
		    if (arrayObj == null) {
			// It is OK to have an unset array, in this case just
			// skip over and always return the anything that was
			// outside of the #foreach()/#end block.
			if (isValueStrict) {
			    throw new IllegalArgumentException("Missing array: '" + t.getVariable() + "'");
			}
			break;
		    }

		    Collection arr2 = null;
		    // check if is an array of Object[]?
		    if (arrayObj instanceof Object[]) {
			// I prefer dealing with collection which is a big brother
			arr2 = Arrays.asList((Object[]) arrayObj);
		    } else {
			if (arrayObj instanceof Collection) {
			    arr2 = (Collection) arrayObj;
			} else {
			    throw new IllegalArgumentException("Array: " + t.getVariable() + " not of array type which is Object[] or Collection but is:" + arrayObj.getClass().getName() + " Value:" + arrayObj);
			}
		    }

		    Map<String, Object> map2 = new HashMap<String, Object>(namespaceTovalue.get(curNamespace));
		    Iterator iter2 = arr2.iterator();
		    int loopCounter2 = 1;
		    while (iter2.hasNext()) {
			Object cur = iter2.next();
			if (cur != null) {
			    // Each element is bound under the "in" name in the copied map. It replaces the
			    // previous element instead of being removed.
			    map2.put(t.getInName(), cur);

			    if (t.getLoopName() != null) {
				HashMap<String, Object> loopInfo = new HashMap<String, Object>();
				// Same row flags as LOOP, without a size entry.
				loopInfo.put("currentRow", loopCounter2);
				loopInfo.put("isEvenRow", (loopCounter2 % 2) == 0);
				loopInfo.put("isLastRow", !iter2.hasNext());
				loopInfo.put("isFirstRow", loopCounter2 == 1);

				// put it in as the loop name
				namespaceTovalue.put(t.getLoopName(), loopInfo);
			    }

			    namespaceTovalue.put(t.getVariable(), map2);
			    fillTemplateImpl(ret, namespaceTovalue, t.headChildList(), t.getVariable());
			}

			loopCounter2++;
		    }

		    break;

		case IF:

		    // get the data
		    Object varLeft = toValue(t.getLeftO(), curNamespace, namespaceTovalue);
		    Object varRight = toValue(t.getRightO(), curNamespace, namespaceTovalue);

		    // checking
		    if (t.getOperation().perform(varLeft, varRight)) {
			// execute the then
			fillTemplateImpl(ret, namespaceTovalue, t.headChildList(), curNamespace);

		    } else {
			// execute the else
			fillTemplateImpl(ret, namespaceTovalue, t.elseChildList(), curNamespace);
		    }

		    break;

		case SET:

		    // put the namespace into the map
		    String name = t.getVariable();
		    Operant oVal = t.getSetValue();

		    // value
		    Object val = toValue(oVal, curNamespace, namespaceTovalue);

		    // then you can set to the put
		    namespaceTovalue.get("").put(name, val);

		    break;
		default:
		    break;
		}
	    }
	}
    }

    /**
     * Find a variable name in a given or current namespace.
     * 
     * 
     * @param name
     *            The variable name to find, could be simple or complex.
     * @param namespace
     *            The namespace of {@link this#name}
     * @param curNamespace
     *            The current namespace you are in.
     * @param namespaceTovalue
     *            The namespace data tree.
     * @return
     */
    private Object findVariableValue(String name, String namespace, String curNamespace, Map<String, Map<String, Object>> namespaceTovalue) {
	// Search First for the asked symbol
	// in the given namespace
	Map<String, Object> namespacedValue = null;

	// Symbol (simple or complex)
	String simple = name;
	// Example: name "title" with namespace "item" gives "item.title". At each level the complex
	// key is tried before the simple one.
	String complex = namespace + "." + simple;

	// If we were provided with a namespace,
	// try to fetch the symbol from it
	if (!StringUtil.isEmpty(namespace) && namespaceTovalue.containsKey(namespace)) {
	    namespacedValue = namespaceTovalue.get(namespace);
	    if (namespacedValue.containsKey(complex)) {
		return namespacedValue.get(complex);
	    } else if (namespacedValue.containsKey(simple)) {
		return namespacedValue.get(simple);
	    }
	}

	// The requested symbol isn't part of the provided
	// namespace. It seems to relate to a variable
	// instead

	// If the currentNamespace is different from the
	// provided namespace, try within currentNamespace,
	// with both name if it's var is a symbol
	// get
	Map<String, Object> currentNamespace = namespaceTovalue.get(curNamespace);
	// Covers a namespace that names a nested Map value rather than a registered scope.
	if (currentNamespace != null && currentNamespace.containsKey(namespace)) {
	    Object obj = currentNamespace.get(namespace);

	    if (obj instanceof Map) {
		namespacedValue = (Map) obj;

		// try to fetch the symbol from "current"
		if (namespacedValue.containsKey(complex)) {
		    return namespacedValue.get(complex);
		} else if (namespacedValue.containsKey(simple)) {
		    return namespacedValue.get(simple);
		}
	    }
	}

	// if curNamespace is invalid altogether, try with default
	// namespace
	// if we don't have it there either, let's assume null is fine
	namespacedValue = namespaceTovalue.get(curNamespace);
	if (namespacedValue.containsKey(complex)) {
	    return namespacedValue.get(complex);
	} else if (namespacedValue.containsKey(simple)) {
	    return namespacedValue.get(simple);
	}

	// else we should look for it in the global namespace
	namespacedValue = namespaceTovalue.get("");
	if (namespacedValue.containsKey(complex)) {
	    return namespacedValue.get(complex);
	} else if (namespacedValue.containsKey(simple)) {
	    return namespacedValue.get(simple);
	}

	if (!StringUtil.isEmpty(namespace)) {
	    // then try to evaluate the object property, look at the root name

	    Object obj = findVariableValue(namespace, "", curNamespace, namespaceTovalue);
	    // we found the root object, let's evaluate for the variable
	    // property.
	    if (obj != null) {
		// return the value
		try {
		    // Reads the property through commons-beanutils from the root object found under the
		    // namespace name. For example, "title" is read through getTitle(). Any exception
		    // yields null.
		    obj = PropertyUtils.getProperty(obj, name);
		    return obj;
		} catch (Exception e) {
		    obj = null;
		}
	    }
	}
	return null;
    }

    private Object toValue(Operant op, String curNamespace, Map<String, Map<String, Object>> namespaceTovalue) {
	// Constants are returned as they are; any other operand is looked up as a variable name.
	if (op.getOperantType() == Operant.OperantType.CONSTANT) {
	    return op.getValue();
	} else {
	    return findVariableValue((String) op.getValue(), op.getNamespace(), curNamespace, namespaceTovalue);
	}
    }

}
