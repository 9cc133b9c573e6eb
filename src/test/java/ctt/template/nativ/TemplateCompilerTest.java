/*
 * Turns header-aware templates into Java sources with TemplateCompiler, builds them with the
 * system Java compiler into a temporary folder, loads them through a URLClassLoader and checks
 * their output by reflection. Each compiled template yields three sources in package "compiled":
 * an interface I<prefix>Data, a class <prefix>Data and a class <prefix>Template, and the javac
 * helper expects all three. Other tests check errors raised while compiling, quoting in generated
 * literals and where a header ends.
 */
package ctt.template.nativ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.net.URLClassLoader;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ctt.template.nativ.gen.GenTestData;
import ctt.template.nativ.gen.GenTestTemplate;
import ctt.template.parser.header.HeaderAwareParserFactory;
import ctt.template.parser.header.HeaderParser;
import ctt.template.parser.header.HeaderReader;
import ixdeLia.cron.CronSchedule;
import ixdeLia.cron.CronTab;

public class TemplateCompilerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatedTemplateWritesWhatTheCheckedInOneWrites() throws Exception {
		File src = tmp.newFolder("src");
		// Arguments are the target folder, the package, the class prefix and the parsed template.
		new TemplateCompiler().compile(src.getPath(), "compiled", "GenTest",
				new HeaderAwareParserFactory().loadParser("ctt.template.nativ.test", "test.tpl", "%"));
		javac(src, "GenTest");

		File[] files = { new File("a.txt"), new File("b.txt") };
		Collection<String> strings = Arrays.asList("x", "y");
		// The second line starts with '#', so the crontab holds one disabled entry next to the
		// enabled one.
		CronTab cron = (CronTab) CronTab.parseFromStream(new ByteArrayInputStream("0 1 * * * one\n# 5 4 * * mon two\n".getBytes()));
		// The expected text comes from the checked-in GenTestTemplate filled with the same data as
		// the freshly built one.
		String expected = new GenTestTemplate(new GenTestData("test", files, strings, cron)).fillTemplate();

		// The test's class loader is the parent, so generated classes resolve CronTab and
		// CompiledTemplate from the test classpath; try-with-resources closes the loader.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { src.toURI().toURL() }, getClass().getClassLoader())) {
			Class<?> dataClass = loader.loadClass("compiled.GenTestData");
			Constructor<?> dataConstructor = dataClass.getConstructor(String.class, File[].class, Collection.class, CronTab.class);
			Object data = dataConstructor.newInstance("test", files, strings, cron);
			// The template constructor takes the generated interface, which must be loaded by name
			// through the same loader.
			Object template = loader.loadClass("compiled.GenTestTemplate").getConstructor(loader.loadClass("compiled.IGenTestData")).newInstance(data);
			StringWriter w = new StringWriter();
			template.getClass().getMethod("fillTemplate", java.io.Writer.class).invoke(template, w);
			assertEquals(expected, w.toString());
			// The generated data class accepts null for its other fields, and its toString starts
			// with "{GenTestData=>var=v;".
			assertTrue(dataConstructor.newInstance("v", null, null, null).toString().startsWith("{GenTestData=>var=v;"));
		}
		assertTrue(expected.contains("Hallo Welttrue"));
	}

	private void javac(File src, String classPrefix) throws Exception {
		File pkg = new File(src, "compiled");
		// Compiles against the location holding CompiledTemplate, so the generated code sees the
		// library classes.
		String classpath = new File(CompiledTemplate.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Null streams make the compiler use the standard streams; a return code of 0 means every
		// source compiled.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", classpath, "-d", src.getPath(),
				new File(pkg, "I" + classPrefix + "Data.java").getPath(), new File(pkg, classPrefix + "Data.java").getPath(),
				new File(pkg, classPrefix + "Template.java").getPath());
		assertEquals(0, rc);
	}

	@Test
	public void quotesBackslashesNullEmptyAndLoopNamesCompileAndFill() throws Exception {
		// Double quotes, backslashes, a quote inside a constant and a nullable String must all
		// survive as Java string literals and compile.
		compile("HEADER:{Interface: {\nwho : String\nlist : java.util.List<Long>\n}}\n"
				+ "say \"hi\" to %who%|C:\\temp\\new %who%|%if who != 'a\"b'%ok%end%|%if ? who%set%else%unset%end%|"
				+ "%who ? : 'nobody'%|%if who == null%none%else%some%end%|"
				+ "%loop list as x : li%%if li.isFirstRow%[%end%%x%%if li.isLastRow%]%else%,%end%%end%");
		javac(tmp.getRoot(), "Bad");
		try (URLClassLoader loader = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, getClass().getClassLoader())) {
			Constructor<?> data = loader.loadClass("compiled.BadData").getConstructor(String.class, List.class);
			Constructor<?> template = loader.loadClass("compiled.BadTemplate").getConstructor(loader.loadClass("compiled.IBadData"));
			StringWriter ann = new StringWriter();
			StringWriter nobody = new StringWriter();
			((CompiledTemplate<?>) template.newInstance(data.newInstance("Ann", Arrays.asList(1L, 2L, 3L)))).fillTemplate(ann);
			((CompiledTemplate<?>) template.newInstance(data.newInstance(null, Arrays.asList()))).fillTemplate(nobody);
			// For "Ann": who differs from 'a"b', "? who" is set, the default is not needed, and
			// isFirstRow and isLastRow wrap 1,2,3 in brackets.
			assertEquals("say \"hi\" to Ann|C:\\temp\\new Ann|ok|set|Ann|some|[1,2,3]", ann.toString());
			// For null who the variable prints nothing, "? who" is false, 'nobody' is the default,
			// who == null holds, and the empty list prints nothing.
			assertEquals("say \"hi\" to |C:\\temp\\new |ok|unset|nobody|none|", nobody.toString());
		}
	}

	@Test
	public void siblingLoopsResolveTheirOwnArrayTypes() throws Exception {
		// Both outer loops bind "it" and loop over "months", but CronSchedule and
		// DateFormatSymbols have different month types, so each inner loop must resolve its own.
		compile("HEADER:{Interface: {\nschedules : java.util.List<ixdeLia.cron.CronSchedule>\nsymbols : java.util.List<java.text.DateFormatSymbols>\n}}\n"
				+ "%loop schedules as it%%loop it.months as m%%m%,%end%%end%|%loop symbols as it%%loop it.months as m%%m%,%end%%end%");
		javac(tmp.getRoot(), "Bad");
		try (URLClassLoader loader = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, getClass().getClassLoader())) {
			Object data = loader.loadClass("compiled.BadData").getConstructor(List.class, List.class).newInstance(
					Arrays.asList(CronSchedule.parseCronSchedule("0 0 1 3,4 *")), Arrays.asList(new DateFormatSymbols(Locale.US)));
			StringWriter w = new StringWriter();
			((CompiledTemplate<?>) loader.loadClass("compiled.BadTemplate").getConstructor(loader.loadClass("compiled.IBadData")).newInstance(data))
					.fillTemplate(w);
			// "0 0 1 3,4 *" gives months 3 and 4, and the US symbols start with January, February.
			assertTrue(w.toString(), w.toString().startsWith("3,4,|January,February,"));
		}
	}

	private void compile(String template) throws Exception {
		new TemplateCompiler().compile(tmp.getRoot().getPath(), "compiled", "Bad",
				new HeaderAwareParserFactory().makeParser(template, "%"));
	}

	@Test(expected = CompileException.class)
	public void undeclaredLoopVariableIsACompileError() throws Exception {
		// "nothing" is not declared in the header, so compiling fails.
		compile("HEADER:{Interface: {\nvar : String\n}}\n%loop nothing%%end%");
	}

	@Test(expected = CompileException.class)
	public void missingGetterIsACompileError() throws Exception {
		// The compiler finds no entries getter on CronTab and fails instead of writing the source.
		compile("HEADER:{Interface: {\ncron : ixdeLia.cron.CronTab\n}}\n%loop cron.entries as e%%end%");
	}

	@Test
	public void headerEndsAtItsOwnBraces() throws Exception {
		// The body itself contains braces, so the header must end at its own closing "}}".
		String template = "HEADER:{Interface: {\nname : String\n}}\nclass %name% { }\n";
		HeaderParser parser = new HeaderParser(template, "%");
		assertEquals(1, parser.getHeader().getDefinedVariables().size());
		assertEquals("String", parser.getHeader().getInterface().get("name").getTypeDef());
		// The header and the newline after it are dropped from the body.
		assertEquals("class %name% { }\n", parser.getTemplateWithoutHeader());
		compile(template);
		String generated = new String(Files.readAllBytes(new File(tmp.getRoot(), "compiled/BadTemplate.java").toPath()));
		// The body's braces and newline end up as an escaped literal in the generated append call.
		assertTrue(generated, generated.contains("append(\" { }\\n\");"));

		HeaderReader reader = new HeaderReader(template);
		// init reads a new text; without a header, containsHeader is false and the text comes back
		// unchanged.
		reader.init("no header { }");
		assertFalse(reader.containsHeader());
		assertEquals("no header { }", reader.getTemplateWithoutHeader());
	}

	@Test(expected = ParseException.class)
	public void headerLineWithoutTypeIsAParseError() throws Exception {
		// "var String" lacks the colon between name and type.
		new HeaderAwareParserFactory().makeParser("HEADER:{Interface: {\nvar String\n}}\nx", "%");
	}
}
