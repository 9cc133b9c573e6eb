/*
 * Keeps an insertion-ordered map from each key to a list of values, where add appends one value at
 * a time and creates the key's list on first use.
 */
package ixdeLia.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupMaps<E, Y> extends LinkedHashMap<E, List<Y>> {
	public List<Y> put(E key, List<Y> value){
		// Replacing a whole list is refused; values go in one at a time through add.
		throw new UnsupportedOperationException("Put not valid operation. Use get() to obtain a list reference!");
	}

	public int add(E key, Y value){
		if(!super.containsKey(key)){
			super.put(key, new ArrayList<Y>());
		}
		super.get(key).add(value);
		// Returns the list's size after the add, so the first value for a key yields 1.
		return super.get(key).size();
	}
	
	public boolean containsKey(Object key){
		
		// A key counts as present only when its list holds at least one value, so a key mapped to
		// an empty list reports false.
		if((super.get(key) != null) && (super.get(key).size() > 0)){
			return true;
		}
		
		return false;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();		
		buffer.append("[GroupMaps:");
		buffer.append(" { ");

		for(E key : this.keySet()){
			buffer.append(" Group: ");
			buffer.append(key);
			buffer.append(" [ ");
			buffer.append(this.get(key));
			buffer.append(" ] ");
		}
		buffer.append(" } ");
		
		return buffer.toString();
	}
}
