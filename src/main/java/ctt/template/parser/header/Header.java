package ctt.template.parser.header;

import java.util.List;
import java.util.Map;

import ixdeLia.reflect.Type;
import ixdeLia.reflect.Variable;

/**
 * Variables a template declares in its header.
 */
public interface Header {
    /** map name type containing the template interface of the template */
    Map<String, Type> getInterface();
    /** convenience method for getting the Header interface in readable form */
    List<Variable> getDefinedVariables();

}
