/*
 * Binary predicates for template conditions, each implementing perform on two raw values. The
 * negated constants call their positive counterparts. EQ, GREATER and LESS rely on the shared
 * compare, which handles null, the empty marker, enum/String coercion, numbers, same-class
 * Comparables and collections before falling back to equals.
 */
package ctt.template.parser.impl;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixdeLia.reflect.ReflectionUtils;

public enum Operator{
	IN{
		private Collection toCollection(Object value){
			if(value==null)
				return null;
			if(value instanceof Collection){
				return (Collection)value;
			}
			else if(value instanceof Object[]){
				return Arrays.asList((Object[])value);
			}
			return null;
		}
		@Override
		public boolean perform(Object left, Object right) {
			Object item = null;
			Collection col = toCollection(left);
			if (col != null){
				item = right;
			}
			else {
				col = toCollection(right);
				if(col==null)
					return false;
				item = left;
			}
			return col.contains(item);
		}
	},
	NOTIN{
		@Override
		public boolean perform(Object left, Object right) {
			return ! IN.perform(left, right);
		}
	},
	EQ{
		@Override
		public boolean perform(Object left, Object right) {
			if(compare(left, right) == 0)
				return true;
			return false;
		}
	},
	NOTEQ {
		@Override
		public boolean perform(Object left, Object right){
			return !EQ.perform(left, right);
		}
		
	},
	GREATER {
		@Override
		public boolean perform(Object left, Object right) {
			if(compare(left, right)>0)
				return true;
			return false;
		}
	},
	LESS {
		@Override
		public boolean perform(Object left, Object right) {
			if(compare(left, right)<0)
				return true;
			return false;
		}
	},
	DIVISIBLE{
		@Override
		public boolean perform(Object left, Object right){
			
			if (left == null || right == null)
				return false;
			if (left instanceof Number && right instanceof Number){
				// Uses the floating-point remainder, so 9 and 3 give 0.0 and true, while 7 and 2
				// give 1.0 and false.
				if (0.0 == ((Number)left).doubleValue() % ((Number)right).doubleValue())
					return true;
				return false;
			}
			return false;
		}
	};

	private static Logger logger = LoggerFactory.getLogger(Operator.class);
	private static Operant.EmptyOperant empty = Operant.EmptyOperant.EmptyOperant;
	
	public abstract boolean perform(Object left, Object right);
	
	/**
	 * The empty marker is tested before null, so compare(empty, null) gives 0, while a plain null
	 * ranks below any non-null value.
	 */
	public int compare(Object o1, Object o2) {
		if(o1==null&&o2 == null) {
			return 0;
		}
		// empty is a special operant
		if(o1 == empty){
			if(empty.equals(o2))
				return 0;
			return -1;
		}
		if(o2 == empty){
			if(empty.equals(o1))
				return 0;
			return 1;
		}
		
		if(o1 == null) {
			// currently null is always treated as smaller then not null
			// EMPTY and NULL are not treated the same
			return -1;
		}
		if(o2 == null) {
			return +1;
		}
		// Coercion runs in both directions, so an enum on either side turns a String on the other
		// side into that enum's constant; an unknown name makes Enum.valueOf throw
		// IllegalArgumentException.
		o2=coerceToEnumValueIfisEnum(o1, o2);
		o1=coerceToEnumValueIfisEnum(o2, o1);
		
		if (o1 instanceof Number && o2 instanceof Number){
			return compare((Number)o1, (Number)o2);
		}
		else if (o1.getClass().equals(o2.getClass()) && o1 instanceof Comparable){
			return ((Comparable)o1).compareTo(o2);
		}
		else if(o1 instanceof Collection && o2 instanceof Collection){
			Collection colO1 = (Collection)o1;
			Collection colO2 = (Collection)o2;
			// Equal sizes plus containsAll count as equal regardless of order; e.g. [1,2] and
			// [2,1] give 0.
			if(colO1.size() == colO2.size() && colO1.containsAll(colO2)){
				return 0;
			}
			// incase of different datatype
			// go on to return unequal
		}
		
		if(ReflectionUtils.isEnumValue(o1) && ReflectionUtils.getEnumClassOfValueOrNull(o1) == ReflectionUtils.getEnumClassOfValueOrNull(o2)){
			//both values are enums of one type
			return ((Comparable)o1).compareTo(o2);
		}
		
		if (o1.equals(o2)){
			return 0;
		}
				
		// Values that match no rule report 1, so GREATER is true for them.
		return 1;
	}

	private Object coerceToEnumValueIfisEnum(Object o1, Object o2) {
		Class enumClass = ReflectionUtils.getEnumClassOfValueOrNull(o1);
		// change o2 to the enumclass given by o1 to provide better comparison between enum / String or Enum / Enum
		if(enumClass!= null && o2 instanceof String){
			o2=Enum.valueOf(enumClass, o2.toString());
		}
		return o2;
	}

	/**
	 * Compares as doubles, so Integer 3 and Double 3.0 are equal.
	 */
	public int compare(Number o1, Number o2) {
		return Double.valueOf(o1.doubleValue()).compareTo(o2.doubleValue());
	}
}
