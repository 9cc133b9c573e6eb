/*
 * Abstract base for template classes, created with or without data.
 */
package ctt.template.nativ;

import ctt.template.AbstractTemplate;

public abstract class CompiledTemplate<E> extends AbstractTemplate<E> {
	public CompiledTemplate(E data) {
		super(data);
	}
	public CompiledTemplate(){}
	
}
