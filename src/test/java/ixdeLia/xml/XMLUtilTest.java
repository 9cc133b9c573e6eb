/*
 * Tests XMLUtil's parsing of XML strings, its namespace handling, its compiled XPath expressions,
 * when it reads an external DTD and how it reports malformed input.
 */
package ixdeLia.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.xml.xpath.XPathConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XMLUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesWithNamespacesAndEvaluatesXPath() throws Exception {
		Document doc = XMLUtil.parse("<r xmlns:p='urn:p'><p:item n='1'>a</p:item><p:item n='2'>b</p:item></r>");
		// Parsing is namespace aware: the prefixed element reports its URI and the local name
		// without the prefix.
		assertEquals("urn:p", doc.getDocumentElement().getFirstChild().getNamespaceURI());
		assertEquals("item", doc.getDocumentElement().getFirstChild().getLocalName());
		// Evaluated without a return type, the expression yields the matched element's text; with
		// NODESET it yields every item.
		assertEquals("b", XMLUtil.compileXPath("/r/*[@n='2']").evaluate(doc));
		assertEquals(2, ((NodeList) XMLUtil.compileXPath("//*[local-name()='item']").evaluate(doc, XPathConstants.NODESET)).getLength());
	}

	@Test
	public void readsTheDtdOnlyWhenAsked() throws Exception {
		File dtd = tmp.newFile("r.dtd");
		Files.write(dtd.toPath(), "<!ELEMENT r EMPTY><!ATTLIST r kind CDATA 'fromDtd'>".getBytes("UTF-8"));
		String xml = "<!DOCTYPE r SYSTEM '" + dtd.toURI() + "'><r/>";
		// Only parse(xml, false, false) applies the DTD's default attribute; the one-argument
		// parse and parse(xml, false, true) leave kind empty.
		assertEquals("fromDtd", XMLUtil.parse(xml, false, false).getDocumentElement().getAttribute("kind"));
		assertEquals("", XMLUtil.parse(xml).getDocumentElement().getAttribute("kind"));
		assertEquals("", XMLUtil.parse(xml, false, true).getDocumentElement().getAttribute("kind"));
		// The default parse must succeed even though the DTD's address on the local host is not
		// expected to answer, as it does when the DTD is never fetched.
		assertEquals("r", XMLUtil.parse("<!DOCTYPE r SYSTEM 'http://127.0.0.1:1/r.dtd'><r/>").getDocumentElement().getTagName());
	}

	@Test
	public void wrapsMalformedInput() {
		try {
			XMLUtil.parse("<r><unclosed></r>");
			fail();
		} catch (Exception e) {
			// Parse failures come out wrapped, with the SAXParseException as the cause.
			assertTrue(e.getCause() instanceof org.xml.sax.SAXParseException);
		}
	}
}
