/*
 * Static pass-throughs to IOUtil for copying a stream and for reading one fully into a byte array.
 */
package ixdeLia.resource.def;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ixdeLia.io.IOUtil;

/**
 * Internal use only!
 */
public final class IO {

	public static final void copy(InputStream is, OutputStream os) throws IOException {
		IOUtil.copy(is,os);
	}
	
	public static final byte[] readFully(InputStream is) throws IOException {
		return IOUtil.readFully(is);
	}
	
}
