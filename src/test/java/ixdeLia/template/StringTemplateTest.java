/*
 * Tests StringTemplate: each template has its own placeholder delimiter, and its placeholders are
 * filled from values put on a mutable template or from a map passed to fillTemplate. Templates
 * come from a string, the classpath or a file, and instances are shared.
 */
package ixdeLia.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringTemplateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Map<String, Object> who(String who) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("who", who);
		return values;
	}

	@Test
	public void putClearAndFill() throws Exception {
		// Name and extension are passed apart; loadsFromAFile shows them joined with a dot.
		IMutableStringTemplate t = StringTemplate.loadTemplate("tpl.part", "txt", "%");
		t.put("who", "put");
		assertEquals("part put", t.fillTemplate());
		// Values put on the template win over the map passed in.
		assertEquals("part put", t.fillTemplate(who("map")));
		t.clear();
		// clear removes the put values, after which a placeholder with no value fills as empty
		// text.
		assertEquals("part map", t.fillTemplate(who("map")));
		assertEquals("part ", t.fillTemplate());
		t.setData(who("data"));
		assertEquals("part data", t.fillTemplate());
		// Data from setData also wins over the passed map.
		assertEquals("part data", t.fillTemplate(Collections.singletonMap("who", "fixed")));
	}

	@Test
	public void aFillInsideAFillKeepsItsOwnValues() throws Exception {
		// The value for a fills the same template with another map while the outer fill is
		// running, and the outer fill must still use its own b, giving "[[x][inner]][outer]".
		final IStringTemplate t = StringTemplate.getInstance("[$a$][$b$]", "$");
		Map<String, Object> inner = new HashMap<String, Object>();
		inner.put("a", "x");
		inner.put("b", "inner");
		Map<String, Object> outer = new HashMap<String, Object>();
		outer.put("a", new Object() {
			public String toString() {
				return t.fillTemplate(inner);
			}
		});
		outer.put("b", "outer");
		assertEquals("[[x][inner]][outer]", t.fillTemplate(outer));
	}

	@Test
	public void instancesAreSharedPerTextAndDelimiter() throws Exception {
		IStringTemplate a = StringTemplate.getInstance("[%x%]", "%");
		// Instances are cached by text and delimiter together: the same text with another
		// delimiter gives another instance.
		assertSame(a, StringTemplate.getInstance("[%x%]", "%"));
		assertNotSame(a, StringTemplate.getInstance("[%x%]", "$"));
	}

	@Test
	public void loadsFromAFile() throws Exception {
		File f = new File(tmp.getRoot(), "page.tpl");
		Files.write(f.toPath(), "file $x$".getBytes("UTF-8"));
		IMutableStringTemplate t = StringTemplate.loadTemplate(new File(tmp.getRoot(), "page").getPath(), "tpl", "$");
		t.put("x", 1);
		assertEquals("file 1", t.fillTemplate());
		File plain = new File(tmp.getRoot(), "plain");
		Files.write(plain.toPath(), "plain $who$".getBytes("UTF-8"));
		// The two-argument form takes the whole path with no extension.
		assertEquals("plain 2", StringTemplate.loadTemplate(plain.getPath(), "$").fillTemplate(who("2")));
	}

	@Test
	public void strictValuesFailOnAMissingVariable() throws Exception {
		IMutableStringTemplate t = StringTemplate.loadTemplate("tpl.part", "txt", "%");
		// Strict mode turns a placeholder with no value into an IllegalArgumentException instead
		// of empty text.
		t.setValueStrict(true);
		try {
			t.fillTemplate();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
