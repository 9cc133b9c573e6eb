/*
 * Static helpers that move whole contents between files, readers, streams, URLs and classpath
 * resources. Writing goes through writeFile, which creates missing parent folders first. Reading
 * funnels into the two copy loops, which pull chunks until read returns -1; readFullyToString
 * turns the bytes into a String. read walks a file line by line through a LineHandler callback,
 * and the classpath methods resolve names through this class's class loader.
 */
package ixdeLia.io;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

import ixdeLia.functional.FunctionalFactory;
import ixdeLia.string.StringUtil;

public class IOUtil {
	private static final int BUFFER_SIZE = 16384;
	
	public static final void overwriteFile(String filename, String content) throws IOException {
		overwriteFile(new File(filename), content);
	}
	
	public static final void overwriteFile(File file, String content) throws IOException {
		writeFile(file, content, false);
	}
	
	public static final void writeFile(File file, String content, boolean append) throws IOException {
		// getParentFile is null for a bare name such as "out.txt", which is written in the current
		// directory without creating any folder.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// With append false an existing file is truncated; with append true the content goes after
		// what is already there.
		Writer os = new BufferedWriter(new FileWriter(file, append));
		os.write(content);
		os.close();
	}
	
	public static final void write(String dir, String file, String content, boolean append) throws IOException {
		File f = new File(dir);
		f.mkdirs();
		f = new File(f, file);
		writeFile(f, content, append);
	}
	
	public static final void write(String dir, String file, String content) throws IOException {
		write(dir, file, content, false);
	}
	
	public static final void write(String file, String content) throws IOException {
		writeFile(new File(file), content, false);
	}
	
	public static final String readFully(String sourceFileName) throws IOException {
		File src = new File(sourceFileName);
		return readFully(src);
	}
	
	public static final String readFully(File src) throws IOException {
		InputStream is = new FileInputStream(src);
		String ret = readFullyToString(is); 
		is.close();
		return ret;
	}
	
	public static final String readFully(Reader r) throws IOException {
		StringWriter sw = new StringWriter(BUFFER_SIZE);
		copy(r, sw);
		sw.flush();
		return sw.toString();
	}
	
	public static final byte[] readFully(InputStream is) throws IOException {
		if (is == null) {
			throw new IOException("Stream is null!");
		}
		// available() only sizes the starting buffer as an estimate; the byte array grows as copy
		// writes more.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());
		copy(is, baos);
		return baos.toByteArray();
	}
	
	public static final String readFullyToString(InputStream is) throws IOException {
		// The bytes are decoded with the platform default charset.
		return new String(readFully(is));
	}
	
	public static final String readURLToString(String url) throws MalformedURLException, IOException {
		URL uUrl = new URL(url);
		URLConnection urlCon = uUrl.openConnection();
		urlCon.connect();
		
		InputStream is = urlCon.getInputStream();
		String content;
		// The whole response body is held in memory, and the stream is closed even if reading
		// fails.
		try {
			content = IOUtil.readFullyToString(is);
		} finally {
			is.close();
		}
		
		return content;
	}
	
	public static final void copy(Reader r, Writer w) throws IOException {
		while (true) {
			int len = BUFFER_SIZE;
			char[] buffer = new char[len];
			// read may fill fewer than BUFFER_SIZE chars, so only the first i are written; -1
			// marks the end of input.
			int i = r.read(buffer);
			if (i == -1) {
				break;
			}
			
			w.write(buffer, 0, i);
		}
	}
	
	public static final void copy(InputStream is, OutputStream os) throws IOException {
		while (true) {
			// The chunk is BUFFER_SIZE unless available() reports more: 100 bytes available gives
			// 16384, while 50000 gives a 50000-byte buffer.
			int len = (is.available() < BUFFER_SIZE) ? BUFFER_SIZE : is.available();
			byte[] buffer = new byte[len];
			int i = is.read(buffer);
			if (i == -1) {
				break;
			}
			
			os.write(buffer, 0, i);
		}
	}
	
	/**
	 * The buffered output must be closed to flush; both streams are closed also if the copy throws.
	 */
	public static final void copy(File src, File dst) throws IOException {
		InputStream is = new FileInputStream(src);
		try {
			OutputStream os = new FileOutputStream(dst);
			os = new BufferedOutputStream(os);
			try {
				copy(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}
	
	public static final void copy(String src, String dst) throws IOException {
		copy(new File(src), new File(dst));
	}
	
	public static final void read(String file, LineHandler handler) throws IOException {
		read(new File(file), handler);
	}
	
	public static final void read(File file, LineHandler handler) throws IOException {
		  BufferedReader br = new BufferedReader(new FileReader(file));
		  try {
			  String line = null;
			  int lineNumber = 0;
			  // Line numbers start at 0, and readLine strips the line terminators.
			  while ((line = br.readLine()) != null) {
				  // Returning false from the handler ends reading early; the finally block still
				  // closes the reader.
				  boolean stop = !handler.handle(lineNumber++, line);
				  if (stop) {
					  break;
				  }
			  }
		  } finally {
			  br.close();
		  }
	}
	
	public interface LineHandler {
		boolean handle(int lineNumber, String line);
	}

	public static final InputStream fromCP(String name) {
		// The class loader resolves name as a slash-separated path from the classpath root, not
		// relative to this package.
		InputStream is = IOUtil.class.getClassLoader().getResourceAsStream(name);
		// A missing resource raises an unchecked exception instead of returning null, so callers
		// always get a stream, which they must close.
		if (is == null) {
			throw new RuntimeException("Resource " + name + " not found in classpath");
		}
		return is;
	}
	
	public static byte[] fullyFromCP(String name) throws IOException {
		return readFully(fromCP(name));
	}
	
	public static String fullyFromCPToString(String name) throws IOException {
		return readFullyToString(fromCP(name));
	}
	
	public static String readfullyFromCP(String packge, String filename) throws IOException {
		if (!StringUtil.isEmpty(packge)) {
			// Dots in the package become folders: package "a.b" with "x.txt" gives "a/b/x.txt".
			// When StringUtil.isEmpty accepts the package, filename is used unchanged.
			filename = packge.replace(".", "/") + "/" + filename;
		}
		
		return fullyFromCPToString(filename);
	}
	
	public static InputStream fromClassPath(String pkg, String filename) throws IOException {
		if (!StringUtil.isEmpty(pkg)) {
			filename = pkg.replace(".", "/") + "/" + filename;
		}
		
		return fromCP(filename);
	}
	
	/**
	 * Shared mapper, created once, that turns each path string into a File for filesFromPaths.
	 */
	private static FileMapper fileMapper = new FileMapper();
	
	public static Collection<File> filesFromPaths(Collection<String> col) {
		return FunctionalFactory.get().mapCollection(col, fileMapper);
	}
}
