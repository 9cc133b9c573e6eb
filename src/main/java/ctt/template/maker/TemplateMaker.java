package ctt.template.maker;

import ctt.template.DefaultTemplateFactory;
import ctt.template.StringTemplateFactory;
import ctt.template.parser.DefaultParserFactory;
import ctt.template.parser.ParserFactory;

/**
 * A factory for similiar {@link StringTemplate}s with the same delimiter.
 * 
 * @see StringTemplateFactory
 * @see ParserFactory
 */
public class TemplateMaker<E>{
	/**
	 * Defaults used by the no-argument constructor; the two-argument constructor replaces both.
	 */
	private ParserFactory pf = new DefaultParserFactory();
	private StringTemplateFactory stf = new DefaultTemplateFactory();
	public TemplateMaker(ParserFactory pf, StringTemplateFactory stf){
		this.pf = pf;
		this.stf = stf;
	}
	public TemplateMaker(){}
	/**
	 * Loads a template from the Classpath and creates a {@link UnmutableBuilder}.
	 * 
	 * 
	 * @param packge path to the package that holds the template
	 * @param template name of the template
	 * @param delim definition for the delimiter
	 * @return UnmutableBuilder<E>
	 */
	public UnmutableBuilder<E> makeFromCP(String packge, String template, String delim) {
		// Loader exceptions are wrapped in a RuntimeException so the method needs no throws
		// clause.
		try {
			return new DefaultUnmutableBuilder<E>(pf.loadParser(packge,template, delim),stf);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Parses the template text directly with the given delimiter instead of loading it from the
	 * classpath.
	 */
	public UnmutableBuilder<E> make(String template, String delim){
		try {
			return new DefaultUnmutableBuilder<E>(pf.makeParser(template, delim),stf);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
