/*
 * Opens resources by path from the classpath of the class loader that loaded this object's class;
 * returns null when the resource is absent.
 */
package ixdeLia.resource.def;

import java.io.IOException;
import java.io.InputStream;

import ixdeLia.resource.ResourceDescriptor;
import ixdeLia.resource.ResourceLoader;

public class ClassLoaderResLoader implements ResourceLoader {

	@Override
	public InputStream obtainResource(ResourceDescriptor rd) throws IOException {
		return super.getClass().getClassLoader().getResourceAsStream(rd.getPath());
	}

}
