/*
 * Collection helpers. join folds elements pairwise through a Joiner, and its string variants
 * format each element and insert a separator. iter drives an Iteration through the before, each
 * and after or _else hooks. flatten concatenates nested collections into one AList.
 */
package ixdeLia.functional;

import java.util.Collection;
import java.util.LinkedList;

import ixdeLia.collection.AList;

public class Lists {

	public static interface Joiner<J>{
		J join(Object one,Object two);
	}

	public static <J> J join(Collection<J> col,Joiner<J> joiner){
		// The fold starts from the first element, so ["a","b","c"] joined with "," gives "a,b,c".
		// An empty collection returns null. A null element in the result position is replaced by
		// the next element.
		J result = null;
		for(J j : col){
			if(result == null){
				result = j;
				continue;
			}
			result = joiner.join(result, j);
		}
		return result ;
	}

	public static String join(Collection<String> stringCol,final String sep){
		return join(stringCol,new Joiner<String>(){
			public String join(Object one, Object two) {
				return one+sep+two;
			}
		});
	}

	public static String join(Collection col, String format,String sep){
		LinkedList<String> strings = new LinkedList<>();
		for(Object obj : col){
			strings.add(String.format(format,obj));
		}
		return join(strings,sep);
	}

	public static String join(Collection col){
		return join(col,"%s","\n");
	}

	public static abstract class Iteration<T>{
		public abstract boolean each(int index,T entry);
		public boolean before(){return true;};
		public void after(){}
		public void _else(){}
	}

	public static <T> int iter(Collection<T> col,Iteration<T> impl){
		int done=0;
		if(!impl.before()){
			return done;
		}
		for(T entry:col){
			// When each returns false, the count including that entry is returned and after and
			// _else are skipped. Stopping on the second entry returns 2.
			if(!impl.each(done,entry)){
				return done+1;
			}
			done++;
		}
		// _else runs only when the collection was empty and before allowed the loop to start.
		if(done == 0){
			impl._else();
		}else{
			impl.after();
		}
		return done;
	}
	
	public static <T> Collection<T> flatten(Collection<Collection<T>> tOfTs){
		AList<T> ret = new AList<>();
		for(Collection<T> col:tOfTs){
			for(T t : col){
				ret.add(t);
			}
		}
		return ret;
	}
}
