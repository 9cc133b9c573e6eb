package ixdeLia.string;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import ixdeLia.io.IOUtil;

/**
 * Exposes the contents of a Reader as a CharSequence. Call close() when done.
 */
public class ReaderCharSequenceBridge implements CharSequence {

	private Reader underlyingReader = null;

	private int length = -1;

	private boolean mark = true;

	private int readAhead = Integer.MAX_VALUE;

	public ReaderCharSequenceBridge(Reader reader) throws IOException {
		super();

		// The reader is read once to learn the length; its characters are then read again from
		// the mark for every call.
		String content = IOUtil.readFully(reader);
		this.length = content.length();

		// wrap in a BufferedReader so that mark/reset can be used
		this.underlyingReader = new BufferedReader(new StringReader(content));
		if (!this.underlyingReader.markSupported()) {
			this.mark = false;
		}
		// The mark limit is the full length plus the end of input, so reset() can return to the
		// start after reading everything.
		this.readAhead = this.length + 1;
		if (this.mark) {
			this.underlyingReader.mark(readAhead);
		}
	}

	public ReaderCharSequenceBridge(String s) throws IOException {
		this(new StringReader(s));

		// length() on a string is free so we force it here.
		this.length = s.length();
	}

	public char charAt(int index) {
		System.out.println("charAt" + index);
		try {
			// Each lookup rereads from the mark, so charAt costs time proportional to index.
			this.underlyingReader.reset();
			if (this.mark) {
				this.underlyingReader.mark(this.readAhead);
			}
			for (int i = 0, c;; i++) {
				if ((c = this.underlyingReader.read()) == -1) {
					// Reaching the end before index means the index is past the content.
					throw new IndexOutOfBoundsException();
				}
				if (i == index) {
					return (char) c;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int length() {
		System.out.println("length");
		if (this.length != -1) {
			return this.length;
		}

		try {
			this.length = 0;
			while (-1 != this.underlyingReader.read()) {
				this.length++;
			}
		} catch (Exception t) {
			throw new RuntimeException(t);
		}
		return this.length;
	}

	public CharSequence subSequence(int start, int end) {
		System.out.println("subSeqeunce: " + start + " -> " + end);
		if (start > end) {
			throw new IllegalArgumentException("start > end");
		}
		if (start < 0 || end < 0) {
			throw new IllegalArgumentException("start or end < 0");
		}
		try {
			this.underlyingReader.reset();
			if (this.mark) {
				this.underlyingReader.mark(this.readAhead);
			}
			StringBuilder sb = new StringBuilder();
			// end is exclusive: start 1, end 3 over "abcd" gives "bc".
			for (int i = 0, c; i < end; i++) {
				// An end past the content runs out of characters.
				if ((c = this.underlyingReader.read()) == -1) {
					throw new IndexOutOfBoundsException();
				}
				if (i >= start) {
					sb.append((char) c);
				}
			}
			return sb.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void close() throws IOException {
		this.underlyingReader.close();
	}
}
