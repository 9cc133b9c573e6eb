/*
 * Copies an object either by calling its public clone method through reflection or by writing it
 * to an in-memory object stream and reading it back. clone picks the clone route whenever the
 * object is Cloneable. Checked failures from either route come back wrapped in a RuntimeException.
 */
package ixdeLia.clone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;

public class CloneUtil {
	private CloneUtil(){
		
	}
	
	public static <T> void checkClonable(T client){
		if(!(client instanceof Cloneable) && !(client instanceof Serializable)){
			throw new IllegalArgumentException("client is neither cloneable nor serializable. Must be either.");
		}		
	}
	
	public static <T> T clone(T client){
		// A Cloneable object is never tried by serialization, even if it is also Serializable, so
		// a failing clone method is not retried another way.
		if(client instanceof Cloneable)
			return cloneByClone(client);
		if(client instanceof Serializable)
			return cloneBySerialization(client);
		
		throw new IllegalArgumentException("client is neither cloneable nor serializable. Must be either.");
	}
	
	public static <T> T cloneByClone(T client){
		if(!(client instanceof Cloneable)){
			throw new IllegalArgumentException("client must be cloneable");
		}
		 
		try{
			// getMethod finds only public methods, so a Cloneable class that keeps clone protected
			// ends up in the catch below.
			Method m = client.getClass().getMethod("clone");
			return (T)m.invoke(client);
		} catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	public static <T> T cloneBySerialization(T client){
		if(!(client instanceof Serializable)){
			throw new IllegalArgumentException("client must be serialiazable");
		}
		 
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(client);
			// Closing the output stream before reading its bytes flushes the buffered object data
			// into baos.
			oos.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			
			T ret = (T)ois.readObject();
			ois.close();
			return ret;
		} catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
}
