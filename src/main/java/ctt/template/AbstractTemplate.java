package ctt.template;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * A AbstractTemplate is the main template which is returned by a
 * {@link StringTemplateFactory}.<br>
 * 
 * 
 * The template simply has information about which data to fill into the
 * template. The data may be any kind of object.
 * 
 * And the template has different ways to fill itself.
 * 
 * 
 * @see StringTemplate
 * 
 * @param <D>
 */
public abstract class AbstractTemplate<D> implements StringTemplate<D> {

	private D data;

	public AbstractTemplate() {
		super();
	}

	public AbstractTemplate(D data) {
		this.data = data;
	}

	/**
	 * @see StringTemplate#setData(D)
	 */
	public void setData(D data) {
		this.data = data;
	}

	/**
	 * Get the string template data.
	 * 
	 * @return Returns the {@link StringTemplate} data.
	 */
	protected D getData() {
		return data;
	}

	/**
	 * @see StringTemplate#fillTemplate()
	 */
	public String fillTemplate() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {

			// call fillTemplate again
			fillTemplate(baos);

			// Decodes the bytes written by fillTemplate(OutputStream). Any failure, checked or
			// not, is wrapped in a RuntimeException, so this method declares no exceptions.
			return baos.toString("UTF-8");
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * @see StringTemplate#fillTemplate(OutputStream)
	 */
	public void fillTemplate(OutputStream os) throws IOException {

		// Otherwise the stream is used as given.
		if (os instanceof BufferedOutputStream) {
			os = new BufferedOutputStream(os);
		}

		// The Writer overload must flush the writer itself, or buffered characters never reach the
		// stream; DefaultTemplateFiller flushes after filling. UTF-8, as fillTemplate() decodes it.
		fillTemplate(new OutputStreamWriter(os, "UTF-8"));
	}

}
