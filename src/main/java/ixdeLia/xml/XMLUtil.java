/*
 * Parses XML strings into namespace-aware DOM documents and compiles XPath expressions; the
 * one-argument parse skips validation and replaces external DTDs with empty input.
 */
package ixdeLia.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {
	
	public static Document parse(String xml) throws Exception {
		return parse(xml, false, true);
	}
	
	public static Document parse(String xml, boolean shouldValidate, boolean ignoreDTD) throws Exception {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(shouldValidate);
			dbf.setNamespaceAware(true);
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			DocumentBuilder db = dbf.newDocumentBuilder();
			
			// Every external entity or DTD the parser asks for resolves to empty input, so no
			// outside file is read and its declarations are absent.
			if(ignoreDTD) {
				db.setEntityResolver(new EntityResolver() {
					
					@Override
					public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
						return new InputSource(new StringReader(""));
					}
					
				});
			}
			return db.parse(new InputSource(new StringReader(xml)));
		} catch(Throwable t) {
			// Any failure, including parser configuration errors, reaches the caller as a checked
			// Exception wrapping the cause.
			throw new Exception(t);
		}

	}

	public static XPathExpression compileXPath(String expr) throws XPathExpressionException {  
		// A new factory and XPath object are created on each call, and the compiled expression is
		// returned for the caller to evaluate.
		XPathFactory factory = XPathFactory.newInstance();  
		XPath xpath = factory.newXPath();  
		return xpath.compile(expr);  
	} 
	
}
