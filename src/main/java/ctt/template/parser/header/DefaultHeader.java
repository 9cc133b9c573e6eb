/*
 * Parses the body of a template header into an ordered map from names to types. It finds an
 * "Interface: {...}" section, reads one "name : type" declaration from each non-blank line, and
 * resolves each type with Type.fromClassDeclaration. The constructor then turns each map entry
 * into a Variable, so the map and the list come back in the same declaration order. A header with
 * no Interface section gives an empty map and an empty list.
 */
package ctt.template.parser.header;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixdeLia.reflect.Type;
import ixdeLia.reflect.Variable;

public class DefaultHeader implements Header {

    private Map<String, Type> interfac = new LinkedHashMap<String, Type>();
    private List<Variable> definedVars = new LinkedList<Variable>();
    /**
     * With DOTALL the group spans lines, and because it is greedy it runs to the last "}" in the
     * header text.
     */
    private Pattern pInterfaceSection = Pattern.compile("\\s*Interface\\s*:\\s*\\{(.*)}", Pattern.DOTALL);

    DefaultHeader(String header) throws ParseException {
        parseInterface(header);

        for (Map.Entry<String, Type> entry : interfac.entrySet()) {
            definedVars.add(new Variable(entry.getKey(), entry.getValue()));
        }
    }

    private void parseInterface(String header) throws ParseException {
        Matcher m = pInterfaceSection.matcher(header);
        if (m.find()) {
            String interfaceSection = m.group(1);
            String lines[] = interfaceSection.split("\n");

            for (String line : lines) {
                line = line.trim();
                if (!line.equals("")) {
                    // Splitting on every colon means a line like "x" or "a:b:c" fails with offset
                    // 0.
                    String terms[] = line.split(":");
                    if (terms.length != 2) {
                        throw new ParseException("Expecting term in interface declaration on line:" + line, 0);
                    }
                    // A repeated name replaces the earlier type but keeps its first position in
                    // the LinkedHashMap.
                    interfac.put(terms[0].trim(), termToType(terms[1].trim()));
                }
            }
        }
    }

    private Type termToType(String term) throws ParseException {
        return Type.fromClassDeclaration(term);
    }

    @Override
    public Map<String, Type> getInterface() {
        // Returns the live map rather than a copy.
        return interfac;
    }

    @Override
    public List<Variable> getDefinedVariables() {
        return definedVars;
    }
}
