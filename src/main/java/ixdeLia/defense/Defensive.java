/*
 * Static argument checks and null helpers. The assertion methods throw IllegalArgumentException
 * carrying the caller's message at the first failing value. equals, isAnyNull and defaultIfNull
 * answer null questions without throwing.
 */
package ixdeLia.defense;

import ixdeLia.string.StringUtil;

public class Defensive {
	/**
	 * Two nulls count as equal, and a single null equals nothing.
	 */
	public static boolean equals(Object obj1,Object obj2){
		if(obj1 == null && obj2 == null){
			return true;
		}
		if(obj1 == null || obj2 ==null){
			return false;
		}
		return obj1.equals(obj2);
	}
	public static void notNull(String errormessage,Object...objects){
		for(Object o:objects){
			if(o == null){
				throw new IllegalArgumentException(errormessage);
			}
		}
	}
	/**
	 * Each string is judged by StringUtil.isTrimedEmpty. If no strings are passed, nothing is
	 * checked.
	 */
	public static void notEmpty(String errormessage,String...strings){
		for(String s:strings){
			if(StringUtil.isTrimedEmpty(s)){
				throw new IllegalArgumentException(errormessage);
			}
		}
	}
	public static void isTrue(String errormessage,boolean cond){
		if(!cond){
			throw new IllegalArgumentException(errormessage);
		}
	}
	public static void isFalse(String error,boolean condition){
		isTrue(error,!condition);
	}
	public static boolean isAnyNull(Object...args){
		for(Object arg:args){
			if(arg == null){
				return true;
			}
		}
		return false;
	}
	public static <T> T defaultIfNull(T val,T default_){
		if(val == null){
			return default_;
		}
		return val;
	}
}
