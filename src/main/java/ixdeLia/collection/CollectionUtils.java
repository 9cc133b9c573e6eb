/*
 * Looks up elements of any Collection by position by walking its iterator, and checks whether a
 * position lies within its size.
 */
package ixdeLia.collection;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {
	
	/**
	 * Returns null for an index outside the collection; follows the collection's own iteration order.
	 */
	public static <E> E getByIndex(int idx, Collection<E> col){
		Iterator<E> colIter = col.iterator();
		E val = null;
		int i = 0;
		while(colIter.hasNext()){
			val = colIter.next();
			if(i == idx){
				return val;
			}
			i++;
		}
		
		return null;
	}
	
	public static boolean isValid(int idx, Collection col){
		if(idx >= 0 && idx < col.size()){
			return true;
		}
		return false;
	}
	
	public static <E> E lastOf(Collection<E> col){
		// On an empty collection this asks for index -1, which no element matches, so the result
		// is null.
		return getByIndex(col.size()-1, col);
	}
	
	public static <E> E firstOf(Collection<E> col){
		return getByIndex(0, col);
	}
}
