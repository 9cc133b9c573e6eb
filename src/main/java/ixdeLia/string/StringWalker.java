/*
 * Splits text into lines and passes each to a handler until the handler returns false. The lines
 * handled so far are joined without separators as the walked text, and the remaining lines are
 * gathered as the rest. All work happens in the constructor, so the getters only report its
 * results.
 */
package ixdeLia.string;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import ixdeLia.io.IOUtil;

public class StringWalker {

	private int linesWalked;

	private int totalLines;

	private String walked;

	private String rest;

	// CONSTRUCTORS

	public StringWalker(String string, IOUtil.LineHandler lineHandler) {
		this.walk(string, lineHandler);
	}

	/**
	 * Example: for "a\nb\nc" with a handler that returns false on "b", walked is "ab", linesWalked
	 * is 2, totalLines is 3, and rest is "c" plus a line separator. Empty input leaves walked null
	 * and rest empty.
	 */
	private void walk(String string, IOUtil.LineHandler lineHandler) {
		// WORKING STATE
		StringWriter sw = new StringWriter();

		// READERS/WRITERS
		BufferedReader br = new BufferedReader(new StringReader(string));
		BufferedWriter wr = new BufferedWriter(sw);

		// FLAGS
		boolean shouldNotify = true;

		try {
			String line = null;
			while ((line = br.readLine()) != null) {
				this.totalLines++;
				if (shouldNotify) {
					shouldNotify = lineHandler.handle(this.linesWalked, line);
					this.walked = this.walked == null ? line : this.walked + line;
					this.linesWalked++;
					continue;
				}
				// lines after the handler stops are collected as the rest, one per line
				wr.write(line);
				wr.newLine();
			}
			wr.flush();
			this.rest = sw.toString();
		} catch (IOException e) {
			throw new RuntimeException("IOException in StringReader. Yeah, I know.", e);
		} finally {
			try {
				br.close();
			} catch (Throwable t) {
				// ignored
			}
		}

	}

	// GETTERS

	public int getLinesWalked() {
		return this.linesWalked;
	}

	public int getTotalLines() {
		return this.totalLines;
	}

	public String getWalked() {
		return this.walked;
	}

	public String getRest() {
		return this.rest;
	}
}
