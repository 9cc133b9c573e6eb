/*
 * Fills a template parsed by the impl Parser to check that names beginning with or containing set,
 * if and loop are read as plain variables, and that a null ternary result prints nothing.
 */
package ctt.template.parser.impl;

import static org.junit.Assert.assertEquals;
import static testutil.Maps.map;

import java.io.StringWriter;

import org.junit.Test;

import ctt.template.DefaultTemplateFiller;
import ctt.template.parser.DefaultTokenStream;

public class ParserTest {
	@Test
	public void keywordsCountOnlyAsTheFirstWordAndNullPrintsNothing() throws Exception {
		StringWriter w = new StringWriter();
		new DefaultTemplateFiller().fillTemplate(w,
				new DefaultTokenStream(new Parser().parse("[$settings$][$iffy$][$flooped$][$on ? 'a' : null$][$off ? 'a' : null$]", "$")),
				map("settings", "S", "iffy", "I", "flooped", "L", "on", true, "off", false));
		assertEquals("[S][I][L][a][]", w.toString());
	}
}
