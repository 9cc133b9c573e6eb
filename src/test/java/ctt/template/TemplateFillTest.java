/*
 * Exercises template filling from end to end through MapTemplateMaker, TemplateMaker and
 * DefaultTemplate: lookup in maps and beans, loops with loop info, conditions, ternaries, set,
 * includes, output targets, classpath loading, header-aware parsing, strict values and
 * line-numbered parse errors. Most tests go through the builder and fill helpers, which put
 * alternating keys and values into a MapBuilder, use '%' as delimiter unless a test passes its
 * own, and return the filled text.
 */
package ctt.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testutil.Maps.map;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ctt.template.maker.MapBuilder;
import ctt.template.maker.MapTemplateMaker;
import ctt.template.maker.TemplateMaker;
import ctt.template.parser.DefaultParserFactory;
import ctt.template.parser.Parser;
import ctt.template.parser.header.HeaderAwareParserFactory;
import ctt.template.parser.impl.HeaderAwareParser;
import ixdeLia.reflect.Type;

public class TemplateFillTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A bean whose getter is read when a template path names its property, as %user.name% does.
	 */
	public static class User {
		public String getName() {
			return "bean";
		}
	}

	/**
	 * Reads keysAndValues in pairs, so the array must hold an even count, with each key at an even
	 * index and castable to String.
	 */
	private static MapBuilder builder(String template, String delim, Object... keysAndValues) {
		MapBuilder b = new MapTemplateMaker().makeMapBuilder(template, delim);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			b.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return b;
	}

	private static String fill(String template, Object... keysAndValues) {
		return builder(template, "%", keysAndValues).fill();
	}

	@Test
	public void variablesFromMapsAndBeans() {
		// A missing variable prints as nothing, so [%missing%] gives "[]"; m.name reads a map
		// entry and user.name calls getName on the bean.
		assertEquals("a=1, map, bean, []", fill("a=%a%, %m.name%, %user.name%, [%missing%]",
				"a", 1, "m", map("name", "map"), "user", new User()));
	}

	@Test
	public void loopOverMapsWithLoopInfo() {
		// The loop info exposes a 1-based currentRow, the size and first, last and even flags; the
		// expected text shows row 2 of 2 counting as even and last.
		String t = "%loop rows : info%%name%:%info.currentRow%/%info.size% %info.isFirstRow% %info.isLastRow% %info.isEvenRow%;%end%";
		assertEquals("x:1/2 true false false;y:2/2 false true true;",
				fill(t, "rows", Arrays.asList(map("name", "x"), map("name", "y"))));
		// A null list gives no rows and so empty output.
		assertEquals("", fill(t, "rows", null));
	}

	@Test
	public void loopValuesHideOuterOnes() {
		// The rows' own "title" values win over the outer "List" inside the loop, and the loop
		// variable t wins over the outer "T0", giving <x><y>.
		assertEquals("List: a,b, <x><y>", builder("$title$: $loop rows : i$$title$,$end$ $loop tags as t$<$t$>$end$", "$", "title", "List",
				"rows", Arrays.asList(map("title", "a"), map("title", "b")), "tags", Arrays.asList("x", "y"), "t", "T0").fill());
	}

	@Test
	public void foreachLoopOverListAndArray() {
		// The "as it" form binds each element to it; the same template works on a List and on an
		// Integer array, and isLastRow picks '.' over ','.
		String t = "%loop items as it : info%%it%%if info.isLastRow%.%else%,%end%%end%";
		assertEquals("a,b.", fill(t, "items", Arrays.asList("a", "b")));
		assertEquals("1,2,3.", fill(t, "items", new Integer[] { 1, 2, 3 }));
	}

	@Test
	public void conditionsWithEachOperator() {
		// Traced with n = 9: "n % 3" holds since 9 divides by 3, while "n % 2" fails and its else
		// prints "nodiv"; "in list" finds 9 in the list, and "? s" is true for "x" but false for
		// "".
		String t = "$if n == 9$eq$end$ $if n != 9$ne$else$same$end$ $if n < 10$lt$end$ $if n > 10$gt$else$ngt$end$"
				+ " $if n % 3$div$end$ $if n % 2$odd$else$nodiv$end$ $if n in list$in$end$ $if n not in list$out$else$notout$end$"
				+ " $if flag$flag$end$ $if ? s$full$end$ $if ? e$full$else$empty$end$";
		assertEquals("eq same lt ngt div nodiv in notout flag full empty", builder(t, "$", "n", 9, "list", Arrays.asList(1L, 9), "flag", true,
				"s", "x", "e", "").fill());
	}

	@Test
	public void constantsInConditions() {
		// Both 2.5 and 2,5 match the double 2.5; null, empty, false and true are read as
		// constants, and m, never put, equals null.
		String t = "%if d == 2.5%d%end%%if c == 2,5%c%end%%if s == 'x'%s%end%%if m == null%m%end%%if l == empty%l%end%%if f == false%f%end%%if t == true%t%end%";
		assertEquals("dcsmlft", fill(t, "d", 2.5, "c", 2.5, "s", "x", "l", Collections.emptyList(), "f", false, "t", true));
	}

	@Test
	public void ternariesAndSet() {
		// "a == 'b' ? v : 'no'" yields the value of v; "x ?: 'dflt'" falls back because x is
		// unset, while v has a value and is kept.
		assertEquals("val no dflt val", fill("%a == 'b' ? v : 'no'% %c == 'b' ? 'yes' : 'no'% %x ?: 'dflt'% %v ?: 'dflt'%",
				"a", "b", "c", "d", "v", "val"));
		// set binds a number or quoted text for the rest of the template.
		assertEquals("[5][hi]", fill("%set five 5%%set text 'hi'%[%five%][%text%]"));
		// A null result from a ternary or from ?: prints nothing.
		assertEquals("[][v]", fill("[%a == 'b' ? null : 'no'%][%v ?: null%]", "a", "b", "v", "v"));
	}

	@Test
	public void quotedConstantsKeepTheirBlanks() throws Exception {
		// Quoted constants keep their inner space, both when set and when compared.
		assertEquals("[hello world] match", builder("$set g 'hello world'$[$g$] $if name == 'Ann Lee'$match$else$nomatch$end$", "$",
				"name", "Ann Lee").fill());
		try {
			// A set with no value is rejected while parsing.
			new DefaultParserFactory().makeParser("$set x $", "$");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void includesFromClasspathAndFile() throws Exception {
		// The included classpath resource is filled with the same data, so "who" reaches it.
		assertEquals("<part you>", fill("<%include classpath=tpl.part ext=txt%>", "who", "you"));
		File f = tmp.newFile("inc.txt");
		Files.write(f.toPath(), "from $who$".getBytes());
		// delim=$ parses the included file with '$'; without delim, as in the next include, '%' is
		// used.
		assertEquals("<from me>", fill("<%include file=" + f.getPath() + " delim=$%>", "who", "me"));
		Files.write(f.toPath(), "plain %who%".getBytes());
		assertEquals("<plain me>", fill("<%include file=" + f.getPath() + "%>", "who", "me"));
	}

	@Test
	public void fillsWriterStreamAndUnmutableBuilder() throws Exception {
		StringWriter w = new StringWriter();
		builder("[%a%]", "%", "a", "w").fill(w);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		builder("[%a%]", "%", "a", "s\u00fc").fill(os);
		// The stream bytes are decoded as UTF-8 and must still hold the umlaut.
		assertEquals("[w][s\u00fc]", w + os.toString("UTF-8"));
		MapBuilder b = builder("[%a%]", "%", "a", "\u00fcnce");
		assertEquals("[\u00fcnce]", b.fill());
		// A second fill of the same builder gives "[]", so the values put before the first fill no
		// longer apply.
		assertEquals("[]", b.fill());
		assertEquals("[d]", new TemplateMaker<Map<String, Object>>().make("[%a%]", "%").withData(map("a", "d")).fillTemplate());
	}

	@Test
	public void loadsTemplatesFromTheClasspath() throws Exception {
		// loadParser takes a classpath package, a file name and the delimiter.
		Parser<String> p = new DefaultParserFactory().loadParser("tpl", "hello.tpl", "%");
		assertEquals("Hi A, [1][2]", new DefaultTemplate(p, map("name", "A", "items", Arrays.asList(1, 2))).fillTemplate());
		// Without items the loop part of the resource prints nothing.
		assertEquals("Hi B, ", new TemplateMaker<Map<String, Object>>().makeFromCP("tpl", "hello.tpl", "%").fill(map("name", "B")));
		assertEquals("Hi C, [x]", new MapTemplateMaker().makeMapBuilderFromCP("tpl", "hello.tpl", "%").put("name", "C")
				.put("items", new String[] { "x" }).fill());
		try {
			new MapTemplateMaker().makeMapBuilderFromCP("tpl", "none.tpl", "%");
			fail();
		} catch (RuntimeException e) {
			// A missing resource surfaces as a RuntimeException whose cause names the path
			// tpl/none.tpl.
			assertTrue(e.getCause().getMessage().contains("tpl/none.tpl"));
		}
	}

	@Test
	public void headerAwareTemplates() throws Exception {
		// The header declares typed variables between "HEADER:{Interface: {" and "}}", including
		// nested generics and an array type.
		String text = "HEADER:{Interface: {\n name : String\n list : java.util.List<java.util.Map<String>>\n files : java.io.File[]\n}}\nHi %name%";
		HeaderAwareParser<String> p = new HeaderAwareParserFactory().makeParser(text, "%");
		assertTrue(p.containsHeader());
		Map<String, Type> types = p.getHeader().getInterface();
		// The interface map keeps the declaration order.
		assertEquals(Arrays.asList("name", "list", "files"), Arrays.asList(types.keySet().toArray()));
		Type list = types.get("list");
		// The first generic of List<Map<String>> is the Map type, and its own first generic is
		// String.
		assertEquals("java.util.Map", list.getGenericFromIndex(0).getClassName());
		assertEquals("String", list.getGenericFromIndex(0).getGenericFromIndex(0).getTypeDef());
		assertTrue(types.get("files").isArray());
		assertEquals("files", p.getHeader().getDefinedVariables().get(2).getName());
		TemplateMaker<Map<String, Object>> maker = new TemplateMaker<Map<String, Object>>(new HeaderAwareParserFactory(), new DefaultTemplateFactory());
		assertEquals("Hi Bo", maker.make(text, "%").fill(map("name", "Bo")));
		// A template without a header still fills through the header-aware factory.
		assertEquals("plain text", maker.make("plain %name%", "%").fill(map("name", "text")));
	}

	@Test
	public void strictValues() throws Exception {
		Parser<String> var = new DefaultParserFactory().makeParser("[%x%]", "%");
		Parser<String> loop = new DefaultParserFactory().makeParser("[%loop x as i%%end%]", "%");
		// By default a missing variable and a missing loop list both print nothing.
		assertEquals("[][]", new DefaultTemplate(var, map()).fillTemplate() + new DefaultTemplate(loop, map()).fillTemplate());
		for (Parser<String> p : Arrays.asList(var, loop)) {
			DefaultTemplate t = new DefaultTemplate(p, map());
			DefaultTemplateFiller filler = new DefaultTemplateFiller();
			// In strict mode the same missing x throws IllegalArgumentException, for the variable
			// and for the loop.
			filler.setValueStrict(true);
			t.setTemplateFiller(filler);
			try {
				t.fillTemplate(new StringWriter());
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void parseErrorsNameTheLine() {
		String[] bad = { "a\n%if x%", "a\n%loop x%", "a\nb%end%", "a\n%if x ~ y%%end%", "a\n%", "a\n%include classpath=tpl.none ext=txt%" };
		for (String t : bad) {
			try {
				new DefaultParserFactory().makeParser(t, "%");
				fail(t);
			} catch (ParseException e) {
				assertTrue(t + ": " + e.getMessage(), e.getMessage().startsWith("[Line:2|"));
			}
		}
		for (String[] lineAndTemplate : new String[][] { { "3", "top\n\n$end$" }, { "4", "x\n\n\ny $loop q$" } }) {
			try {
				new DefaultParserFactory().makeParser(lineAndTemplate[1], "$");
				fail(lineAndTemplate[1]);
			} catch (ParseException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("[Line:" + lineAndTemplate[0] + "|"));
			}
		}
	}
}
