/*
 * Wraps another Map and forwards each call to it, except that get insists the key be present and
 * fails instead of returning null.
 */
package ixdeLia.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

@SuppressWarnings(value = { "unchecked" })
public class InsistingMap<X, Y> implements Map<X, Y> {

	private String mapName = "";
	private Map<X, Y> client = null;

	public InsistingMap(Map<X, Y> client) {
		this.client = client;
	}

	public Map<X, Y> getClient() {
		return client;
	}

	public void clear() {
		client.clear();
	}

	public boolean containsKey(Object key) {
		return client.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return client.containsValue(value);
	}

	public Set<Entry<X, Y>> entrySet() {
		return client.entrySet();
	}

	public boolean equals(Object o) {
		// equals and hashCode come from the wrapped map, so the wrapper compares like the map it
		// holds.
		return client.equals(o);
	}
	
	public Y checkedGet(Object key) throws Exception{
		// Presence is judged by containsKey, so a key mapped to null still returns null here
		// rather than throwing.
		if(!containsKey(key)){
			throw new Exception("Map " + mapName + " does not contain " + key);
		}
		
		return client.get(key);
	}

	public Y get(Object key) {
		try{
			return checkedGet(key) ;
		} catch(Throwable t){
			// Wrapping keeps get within the Map signature; a missing key surfaces as a
			// RuntimeException whose cause is the Exception from checkedGet.
			throw new RuntimeException(t);
		}
	}

	public int hashCode() {
		return client.hashCode();
	}

	public boolean isEmpty() {
		return client.isEmpty();
	}

	public Set<X> keySet() {
		return client.keySet();
	}

	public Y put(X key, Y value) {
		return client.put(key, value);
	}

	public void putAll(Map t) {
		client.putAll(t);
	}

	public Y remove(Object key) {
		return client.remove(key);
	}

	public int size() {
		return client.size();
	}

	public Collection<Y> values() {
		return client.values();
	}

	public String toString(){
		return client.toString();
	}
	
}
