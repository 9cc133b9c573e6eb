package ctt.template;

import ctt.template.parser.Parser;

/**
 * The TemplateFactory is responsible creating a {@link StringTemplate}.<br>
 * It is an abstract implementation for all sorts of {@link StringTemplate}.
 * 
 * Since a {@link StringTemplate} is just simple text, and does not have a
 * strongly typed hierarchy, there is no need for an IOC, to create a factory.
 * 
 * So default implementations of this {@link StringTemplateFactory} is the
 * default factory.
 * 
 * 
 * 
 * @see StringTemplate
 * @see TemplateFiller
 * @see TokenStream
 * 
 * @param <D>
 *            The data type that is filled in to the {@link StringTemplate}.
 * @param <E>
 *            The actual implementation of {@link StringTemplate} that should be
 *            returned to the caller.
 */
public interface StringTemplateFactory<D, E extends StringTemplate> {

	/**
	 * Create a simple {@link StringTemplate}.<br>
	 * 
	 * The template implementation E holds in it the template string, the token
	 * stream parser, and the data object D, which it will always use to fill in
	 * to the template that is generated.
	 * 
	 * @param parser
	 *            The Parser implementation to use to parse the template.
	 * @param data
	 *            The data to always fill into the template.
	 * @return Returns {@link StringTemplate} template that can be used.
	 */
	public E make(Parser parser, D data);
}
