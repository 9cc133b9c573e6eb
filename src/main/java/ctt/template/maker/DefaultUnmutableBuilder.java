/*
 * Binds one parsed template to a template factory and renders it with data supplied by the caller.
 * Every call asks the factory for a fresh template built from the same parser and the given data.
 */
package ctt.template.maker;

import ctt.template.StringTemplate;
import ctt.template.StringTemplateFactory;
import ctt.template.parser.Parser;

import java.io.OutputStream;
import java.io.Writer;

public class DefaultUnmutableBuilder<E> implements UnmutableBuilder<E>{
	private Parser p;
	private StringTemplateFactory stf;
	public DefaultUnmutableBuilder(Parser p, StringTemplateFactory stf) {
		this.p = p;
		this.stf = stf;
	}
	@Override
	public StringTemplate withData(E data) {
		return stf.make(p,data);
	}

	@Override
	public void fill(OutputStream os, E data) {
		try{
			stf.make(p,data).fillTemplate(os);
		}catch(Exception e){
			// Checked failures while writing are rethrown as unchecked exceptions that keep the
			// cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void fill(Writer w, E data) {
		try{
			stf.make(p,data).fillTemplate(w);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public String fill(E data) {
		return stf.make(p,data).fillTemplate();
	}

}
