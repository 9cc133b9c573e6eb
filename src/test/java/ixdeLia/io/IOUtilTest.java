/*
 * Tests the file, stream, classpath and URL helpers against a temporary folder, test resources and
 * a local HTTP server on a free port. It also tests the recursive file resolver with and without a
 * filter.
 */
package ixdeLia.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class IOUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesReadsAndCopiesFiles() throws Exception {
		String root = tmp.getRoot().getPath();
		// The missing parent folders a/b are created; the true flag on the next call appends
		// instead of overwriting.
		IOUtil.write(root + "/a/b", "f.txt", "one");
		IOUtil.write(root + "/a/b", "f.txt", "\ntwo", true);
		assertEquals("one\ntwo", IOUtil.readFully(root + "/a/b/f.txt"));
		// overwriteFile also creates the missing folder c.
		IOUtil.overwriteFile(root + "/c/g.txt", "x");
		IOUtil.write(root + "/c/h.txt", "y");
		assertEquals("x", IOUtil.readFully(new File(root, "c/g.txt")));
		// Copying onto the existing file replaces its content "x".
		IOUtil.copy(root + "/a/b/f.txt", root + "/c/g.txt");
		try (InputStream is = new FileInputStream(new File(root, "c/g.txt"))) {
			assertEquals("one\ntwo", IOUtil.readFullyToString(is));
		}
		assertEquals("text", IOUtil.readFully(new StringReader("text")));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		IOUtil.copy(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), os);
		assertArrayEquals(new byte[] { 1, 2, 3 }, os.toByteArray());

		final List<String> lines = new ArrayList<String>();
		// The callback receives a line number counted from 0 and the line. Its result is false
		// here (the add succeeds but n < 0 fails), and only the first line is collected, so
		// returning false stops reading.
		IOUtil.read(root + "/a/b/f.txt", (n, line) -> lines.add(n + line) && n < 0);
		assertEquals(Arrays.asList("0one"), lines);
		assertEquals(Arrays.asList(new File("p"), new File("q")), new ArrayList<File>(IOUtil.filesFromPaths(Arrays.asList("p", "q"))));
	}

	@Test
	public void readsFromTheClasspath() throws Exception {
		// Needs the test resource tpl/part.txt, containing exactly "part %who%"; all four loaders
		// must read it the same way.
		assertEquals("part %who%", IOUtil.fullyFromCPToString("tpl/part.txt"));
		assertEquals("part %who%", IOUtil.readfullyFromCP("tpl", "part.txt"));
		assertEquals("part %who%", new String(IOUtil.fullyFromCP("tpl/part.txt"), "UTF-8"));
		assertEquals("part %who%", IOUtil.readFullyToString(IOUtil.fromClassPath("tpl", "part.txt")));
		try {
			// A missing resource raises an unchecked exception that names the path.
			IOUtil.fromCP("tpl/none.txt");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Resource tpl/none.txt not found in classpath", e.getMessage());
		}
	}

	@Test
	public void readsAUrl() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", exchange -> {
			byte[] body = "hello there".getBytes("UTF-8");
			// The content length is set to the body's exact byte count before the body is written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			assertEquals("hello there", IOUtil.readURLToString("http://127.0.0.1:" + server.getAddress().getPort() + "/hello"));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void resolvesFolderTrees() throws Exception {
		String root = tmp.getRoot().getPath();
		IOUtil.write(root + "/t/x", "a.txt", "");
		IOUtil.write(root + "/t/x/y", "b.log", "");
		IOUtil.write(root + "/t", "c.txt", "");
		// Without a filter, all three files under t are returned, and the folders themselves are
		// left out.
		Collection<File> all = new FileResolver().mapToMany(new File(root, "t"));
		assertEquals(3, all.size());
		// Folders must pass the filter for the resolver to descend into them; b.log is then
		// rejected.
		FileFilter txt = f -> f.isDirectory() || f.getName().endsWith(".txt");
		TreeSet<String> names = new TreeSet<String>();
		for (File f : new FileResolver(txt).mapToMany(new File(root, "t"))) {
			names.add(f.getName());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "c.txt")), names);
		// A start file that fails the filter gives an empty result.
		assertTrue(new FileResolver(txt).mapToMany(new File(root, "t/x/y/b.log")).isEmpty());
	}
}
