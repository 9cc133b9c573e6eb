package ctt.template;

import ctt.template.parser.Parser;

import java.util.Map;

/**
 * Create the default template.
 * 
 * TODO Need the constructor or something to inject a different default Stream
 * Filler.
 * 
 */
public class DefaultTemplateFactory implements
		StringTemplateFactory<Map<String, Object>, StringTemplate> {

	/**
	 * @see StringTemplateFactory#make(Parser, Object)
	 */
	public StringTemplate make(Parser parser, Map<String, Object> data) {
		// Each call builds a new template with its own default filler. Parser and data are not
		// checked here; a null only fails when the template is filled.
		return new DefaultTemplate(parser, data);
	}

}
