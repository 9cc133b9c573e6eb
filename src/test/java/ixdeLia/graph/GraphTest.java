/*
 * Tests a graph that holds values at integer coordinates with edges between positions, and the
 * plain grid it is built on. It also renders a graph into nested HTML divs through a template
 * plugin, grouped by rows or by columns.
 */
package ixdeLia.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import ctt.template.parser.DefaultParser;

public class GraphTest {

	private static Map<String, Object> node(String name) {
		return Collections.<String, Object> singletonMap("name", name);
	}

	@Test
	public void addsFindsAndDeletes() {
		Graph<String, String> g = new Graph<String, String>();
		// One call places node "a" at 0,0 and an edge e1 from 0,0 to 2,1; no node exists at 2,1.
		g.add(0, 0, 2, 1, "e1", "a");
		g.addNode(2, 3, "b");
		g.addEdge(2, 3, 0, 0, "e2");
		// An edge between positions that have no nodes is still stored, so three edges are
		// counted.
		g.addEdge(5, 5, 0, 0, "loose");
		assertEquals("a", g.getNode(0, 0).getValue());
		// Node a reports one attached edge, even though both e1 and e2 touch 0,0.
		assertEquals(1, g.getNode(0, 0).getAttachedEdges().size());
		assertTrue(g.exists(2, 3));
		assertFalse(g.exists(1, 1));
		// The largest coordinates come from node b at 2,3, not from edge ends such as 5,5.
		assertEquals(2, g.getLargestX());
		assertEquals(3, g.getLargestY());
		assertEquals(3, g.getEdges().size());
		// An edge prints as its start x.y, an arrow, its end x.y, then = and its value.
		assertEquals("edge(0.0->2.1)=e1", g.getEdges().get(0).toString());

		// Delete returns the removed value, and deleting the same position again returns null.
		assertEquals("b", g.delete(2, 3));
		assertNull(g.delete(2, 3));
		// Deleting b also removes e2, which starts at b, leaving e1 and loose.
		assertEquals(2, g.getEdges().size());
		assertEquals(1, g.getLargestX());
		assertEquals(0, g.getLargestY());
		assertEquals(1, g.getCountNodes());
		assertNull(g.getNode(4, 4));
	}

	@Test
	public void gridReplacesAndIgnoresNull() {
		Grid<String> grid = new Grid<String>();
		// set returns the value previously held at that cell.
		assertNull(grid.set("a", 3, 1));
		assertEquals("a", grid.set("b", 3, 1));
		// Setting null creates no node, as the final count of one shows.
		assertNull(grid.set(null, 0, 0));
		assertEquals("b", grid.get(3, 1));
		// Columns are looked up by x and then by row y.
		assertEquals("b", grid.getColumn(3).get(1).getValue());
		assertNull(grid.get(1, 1));
		assertEquals(1, grid.getCountNodes());
	}

	@Test
	public void rendersRowsAndColumnsThroughATemplate() throws Exception {
		Graph<Map<String, Object>, String> g = new Graph<Map<String, Object>, String>();
		g.add(0, 0, 1, 1, "down", node("a"));
		g.addNode(1, 0, node("b"));
		g.addNode(1, 1, node("c"));
		// The node template fills in name from the node's map and x,y from its position, with % as
		// the delimiter. renderEdge prints the edge value and its target.
		TemplatePlugin<String> plugin = new TemplatePlugin<String>(new DefaultParser("[%name%@%x%,%y%]", "%")) {
			public void renderEdge(int x1, int y1, int x2, int y2, String edge, StringWriter rtt, Edge<String> e, Graph g) {
				rtt.append("(" + edge + "->" + x2 + "," + y2 + ")");
			}
		};
		HTMLRenderer<Map<String, Object>, String> html = new HTMLRenderer<Map<String, Object>, String>(plugin);
		// Grouped by row: row 0 holds a, with its edge drawn right after it, then b; row 1 holds
		// c.
		assertEquals("<div><div>[a@0,0](down->1,1)[b@1,0]</div><div>[c@1,1]</div></div>",
				new GraphWalkRenderer<Map<String, Object>, String, StringWriter>(html, GraphWalkRenderer.GroupType.ROW).render(g).toString());
		// Grouped by column: column 0 holds a and its edge, and column 1 holds b then c in y
		// order.
		assertEquals("<div><div>[a@0,0](down->1,1)</div><div>[b@1,0][c@1,1]</div></div>",
				new GraphWalkRenderer<Map<String, Object>, String, StringWriter>(html, GraphWalkRenderer.GroupType.COLUMN).render(g).toString());
	}
}
