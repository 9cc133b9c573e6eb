/*
 * Runs an embedded Jetty server on a free local port with one servlet that prints the map from
 * ServletUtil.getParameterMap, and checks that map through real HTTP requests. A repeated
 * parameter keeps its first value, and an empty one maps to an empty string.
 */
package ixdeLia.servlet;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class ServletUtilTest {

	public static class ParameterServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// Copying into a TreeMap sorts the keys, so the printed text is stable enough to
			// compare as a string.
			resp.getWriter().print(new TreeMap<String, String>(ServletUtil.getParameterMap(req)));
		}
	}

	private static String get(int port, String query) throws IOException {
		try (InputStream is = new URL("http://127.0.0.1:" + port + "/params" + query).openStream()) {
			return new String(is.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void mapsTheFirstValueOfEachParameter() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, which is read back after start through
		// getLocalPort.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new ParameterServlet()), "/params");
		server.setHandler(context);
		server.start();
		try {
			int port = connector.getLocalPort();
			// a is sent twice, as 1 and then 3, and only 1 is expected.
			assertEquals("{a=1, b=two, c=}", get(port, "?a=1&b=two&a=3&c="));
			assertEquals("{}", get(port, ""));
		} finally {
			server.stop();
		}
	}
}
