/*
 * Renders nodes whose values are string-keyed maps by filling a template from the shared parser; a
 * null map is allowed, and edge rendering is left to subclasses.
 */
package ixdeLia.graph;

import ctt.template.DefaultTemplateFactory;
import ctt.template.parser.Parser;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class TemplatePlugin<EdgeType> implements GraphRendererPlugin<Map<String, Object>, EdgeType, StringWriter> {
    private Parser parser = null;

    public TemplatePlugin (Parser parser) {
        this.parser = parser;
    }

    public void renderNode (int x, int y, Map<String, Object> nodeVal, StringWriter rtt, Node<Map<String, Object>> node, Graph g) {
        HashMap<String, Object> values = new HashMap<String, Object>();

        if (null != nodeVal)
            values.putAll(nodeVal);

        // Added after the copy, so these override any x or y keys in the node's map.
        values.put("x", x);
        values.put("y", y);

        rtt.append((new DefaultTemplateFactory()).make(this.parser, values).fillTemplate());
    }
}
