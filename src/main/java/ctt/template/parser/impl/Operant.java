/*
 * Holds one side of a template condition: a tag saying whether the value is a variable or a
 * constant, the raw value, and a namespace. The nested EmptyOperant is a single shared marker that
 * counts as equal to any value this code treats as empty.
 */
package ctt.template.parser.impl;

import java.util.Collection;

public final class Operant{

	public static enum OperantType{
		VARIABLE,
		CONSTANT
	}
	private OperantType operantType;
	private Object value;
	private String namespace;

	public Operant(OperantType operantType, Object value) {
		// Uses an empty namespace when none is given.
		this(operantType, "", value);
	}

	public Operant(OperantType operantType, String namespace, Object value) {
		this.operantType = operantType;
		this.value = value;
		this.namespace = namespace;
	}

	public String toString(){
		return operantType+" "+value;
	}

	@SuppressWarnings("javadoc")
	public OperantType getOperantType() {
		return operantType;
	}

	@SuppressWarnings("javadoc")
	public Object getValue() {
		return value;
	}
	
	@SuppressWarnings("javadoc")
	public String getNamespace() {
		return namespace;
	}
	
	public static class EmptyOperant{
		
		/**
		 * The instance
		 * dont use the constructor
		 */
		public static EmptyOperant EmptyOperant = new EmptyOperant();
		
		private EmptyOperant(){}
		
		@Override
		public boolean equals(Object o) {
			if (o == null){
				return true;
			}
			else if (o instanceof EmptyOperant){
				return true;
			}
			else if(o instanceof String && "".equals(o)){
				return true;
			}
			else if(o instanceof Collection && ((Collection<?>)o).isEmpty() ){
				return true;
			}
			else if(o instanceof Object[] && ((Object[])o).length==0 ){
				return true;
			}
			return false;
		}
		@Override
		public String toString() {
			return "EMPTY";
		}
	}
}
