package ixdeLia.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies raw streams that the manager reads fully into bytes.
 */
public interface ResourceLoader  {

	/**
	 * Obtain a stream to the given resource. May potentially return null if the resource can not be found.
	 * Content of the stream depends completely on implementation
	 */
	InputStream obtainResource(ResourceDescriptor rd) throws IOException;
	
}
