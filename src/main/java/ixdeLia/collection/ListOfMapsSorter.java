package ixdeLia.collection;

import java.util.Comparator;
import java.util.Map;

import ixdeLia.string.StringUtil;

/**
 * Compares maps key by key on the values' string forms; the first differing key decides.
 */
public class ListOfMapsSorter implements Comparator<Map<String, ? extends Object>>{
	private String[] sortKeys = null;
	private boolean asc=false;
	
	/**
	 * 
	 * @param asc if true the comparison order is reversed
	 * @param strings the map keys to compare by, in order
	 */
	public ListOfMapsSorter(boolean asc, String...strings){
		this.sortKeys = strings;
		this.asc=asc;
	}

	@Override
	public int compare(Map<String, ? extends Object> o1, Map<String, ? extends Object> o2) {
		
		// Swapping the arguments reverses the whole ordering.
		if(asc){
			Map<String, ? extends Object> temp = o1;
			o1 = o2;
			o2 = temp;
		}
		
		int ret = 0;
		
		for(String key : sortKeys){
			// Missing or null values sort as the empty string. Comparison is textual, so "10"
			// sorts before "9".
			String val1 = StringUtil.nullToEmpty(o1.get(key)==null?"":o1.get(key).toString());
			String val2 = StringUtil.nullToEmpty(o2.get(key)==null?"":o2.get(key).toString());
			
			ret = val1.compareTo(val2);
			if(ret != 0){
				break;
			}
		}
		
		return ret;
	}
}
