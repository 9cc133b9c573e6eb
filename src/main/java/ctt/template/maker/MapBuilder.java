/*
 * Collects named values in a map and renders them through an UnmutableBuilder. Each fill hands
 * over a copy of the map and then clears it, so the next round starts empty.
 */
package ctt.template.maker;

import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class MapBuilder implements MutableBuilder<Map<String,Object>>{
	private Map<String,Object> valueMap = new HashMap();
	private UnmutableBuilder ub;
	public MapBuilder(UnmutableBuilder ub) {
		this.ub = ub;
	}
	public MapBuilder put(String key, Object value){
		valueMap.put(key, value);
		return this;
	}
	@Override
	public Map<String, Object> getData() {
		return new HashMap(valueMap);
	}

	@Override
	public void fill(OutputStream os) {
		ub.fill(os, this.getData());
		// This is not reached if the fill throws, so in that case the values stay for a retry.
		valueMap.clear();
	}

	@Override
	public void fill(Writer w) {
		ub.fill(w, this.getData());
		valueMap.clear();
	}

	@Override
	public String fill() {
		String ret = ub.fill(this.getData());
		valueMap.clear();
		return ret;
	}
	public MapBuilder putAll(Map<? extends String,? extends Object> m){
		valueMap.putAll(m);
		return this;
	}
}
