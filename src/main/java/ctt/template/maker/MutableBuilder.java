package ctt.template.maker;

import java.io.OutputStream;
import java.io.Writer;

/**
 * A builder for one delimiter and one template file with flexible data
 * <p/>
 * Easy Life is here: Creating and using Templates in one line 
 */

public interface MutableBuilder<E>{
	/**
	 * Data to be filled in; implementations may hand out a copy.
	 */
	E getData();
	void fill(OutputStream os);
	void fill(Writer w);
	/**
	 * Each fill uses the data collected so far.
	 */
	String fill();
}
