/*
 * Follows an exception's cause chain. getCauseHierachy collects t and each successive cause, and
 * rootCause recurses down to the deepest cause.
 */
package ixdeLia.exception;

import java.util.Collection;

import ixdeLia.collection.AList;

public class ExceptionUtil {

	public static Collection<Throwable> getCauseHierachy(Throwable t) {
		Collection<Throwable> ret = new AList<>();
		while (t != null) {
			ret.add(t);
			t = t.getCause();
		}
		return ret;
	}
	
	public static Throwable rootCause(Throwable t){
		if(t.getCause()==null){
			return t;
		}
		return rootCause(t.getCause());
	}

}
