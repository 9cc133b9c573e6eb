/*
 * Renders one fixed template with data given per call, to a stream, a writer or a string.
 */
package ctt.template.maker;

import ctt.template.StringTemplate;

import java.io.OutputStream;
import java.io.Writer;

public interface UnmutableBuilder<E>{
	StringTemplate withData(E data);
	void fill(OutputStream os, E data);
	void fill(Writer w, E data);
	String fill(E data);
}
