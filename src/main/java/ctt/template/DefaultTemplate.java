package ctt.template;

import ctt.template.parser.Parser;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * The default implementation of a {@link StringTemplate}<br>
 * 
 * It is a simple template which can setup the main {@link Parser} and the main
 * {@link TemplateFiller}.<br>
 * It also has the methods to init the {@link StringTemplate} with the parser
 * and the data so that the template can render the data according to the
 * parser.
 * 
 * @see ctt.template.AbstractTemplate
 * @see ctt.template.DefaultTemplateFactory
 * @see ctt.template.DefaultTemplateFiller
 */
public class DefaultTemplate extends AbstractTemplate<Map<String, Object>> {

	/**
	 * Can parse a string in arbitrary different stringtemplate formats. And can
	 * generate a parse tree.
	 */
	private Parser parser;

	/**
	 * Default template is to use a DefaultTemplateFiller which can fill the
	 * default template.
	 */
	private TemplateFiller<Map<String, Object>> templateFiller = new DefaultTemplateFiller();

	/**
	 * Constructor is for setting the internal parser and internal data of the
	 * template.
	 * 
	 * @param parser
	 *            The main parser for the template.
	 * @param data
	 *            The template data. The template will then fill this template
	 *            data into the template which it contains.
	 */
	public DefaultTemplate(Parser parser, Map<String, Object> data) {
		super();
		// Uses the same setters as a later init() call, so both routes leave the template in the
		// same state.
		init(parser, data);
	}

	/**
	 * Leaves parser and data null. Call init() before any fill, or fillTemplate(Writer) throws
	 * IllegalStateException.
	 */
	public DefaultTemplate() {
		super();
	}

	/**
	 * Initialize the parser and template data explicitly.
	 * 
	 * @param parser
	 *            The main parser for the template.
	 * @param data
	 *            The template data. The template will then fill this template
	 *            data into the template which it contains.
	 */
	public void init(Parser parser, Map<String, Object> data) {
		setData(data);
		setParser(parser);
	}

	/**
	 * Set the main parser for this template.
	 * 
	 * 
	 * @param parser
	 */
	public void setParser(Parser parser) {
		this.parser = parser;
	}

	/**
	 * Template Filler is similar to a Velocity Context. Template Filler has the
	 * job to fill the template data given to it.<br>
	 * For example - Template Filler can fill a hashmap into variables of a
	 * template.<br>
	 * 
	 * Parsing is different from modifying a template.
	 * 
	 * So they can parse and supply the parser to fill the template.
	 * 
	 * @param filler
	 */
	public void setTemplateFiller(TemplateFiller<Map<String, Object>> filler) {
		// Applies to every later fill of this template. Each template starts with its own
		// DefaultTemplateFiller.
		this.templateFiller = filler;
	}

	/**
	 * @see StringTemplate#fillTemplate(Writer)
	 */
	public void fillTemplate(Writer w) throws IOException {
		// Both parser and data must be set before filling, through the constructor or init(). The
		// token stream is fetched from the parser on every call, so the same template can be
		// filled again after setData.
		if (this.parser != null && getData() != null) {

			// call the template filler
			this.templateFiller.fillTemplate(w, parser.getTokenStream(),
					getData());
		} else {
			throw new IllegalStateException(
					"Parser or data is null. Please call init() with appropriate params");
		}
	}

}
