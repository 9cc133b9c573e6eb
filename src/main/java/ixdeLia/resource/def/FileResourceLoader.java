/*
 * Opens a resource by treating its descriptor path as a file-system path; a missing file throws
 * FileNotFoundException.
 */
package ixdeLia.resource.def;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ixdeLia.resource.ResourceDescriptor;
import ixdeLia.resource.ResourceLoader;

public class FileResourceLoader implements ResourceLoader {

	@Override
	public InputStream obtainResource(ResourceDescriptor rd) throws IOException {
		return new FileInputStream(rd.getPath());
	}

}
