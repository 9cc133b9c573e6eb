/*
 * Tests StringUtil both directly and through callers in other packages. It also covers
 * StringWalker, which walks text line by line until its handler returns false, TokenDispenser's
 * single-use tokens, and ReaderCharSequenceBridge, which presents a String or a Reader as a
 * CharSequence.
 */
package ixdeLia.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import ixdeLia.date.Timestamp;
import ixdeLia.defense.Defensive;
import ixdeLia.reflect.Type;
import ixdeLia.reflect.Variable;

public class StringsTest {

	@Test
	public void stringUtilRulesThroughTheirCallers() throws Exception {
		assertTrue(Timestamp.generateFileTimestamp().matches("\\w+"));
		// The dot, the space, the colon and the hyphen each become an underscore, so ":-" turns
		// into two of them.
		assertEquals("a_b_c__d", StringUtil.stringToDBString("a.b c:-d"));
		assertEquals("Name", new Variable("name", Type.fromClassDeclaration("String")).getCapitalizedName());
		assertEquals("", StringUtil.changeFirstLetterToUpperCase(""));
		// Null, empty and whitespace-only input are all refused with the given message, while
		// StringUtil.isEmpty counts a lone space as not empty.
		for (String blank : new String[] { null, "", " \t" }) {
			try {
				Defensive.notEmpty("blank", "ok", blank);
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals("blank", e.getMessage());
			}
		}
		assertTrue(StringUtil.isEmpty(null) && StringUtil.isEmpty("") && !StringUtil.isEmpty(" "));
		assertEquals("", StringUtil.nullToEmpty(null));
		assertEquals("x", StringUtil.trimNullToEmpty(" x "));
		assertEquals("", StringUtil.trimNullToEmpty(null));
	}

	@Test
	public void walksUntilTheHandlerStops() {
		// With n < 1 the walk ends after two lines, "one" and "two", joined with no separator,
		// while the rest ends every line, the last one too, with the system line separator.
		StringWalker w = new StringWalker("one\ntwo\nthree\nfour", (n, line) -> n < 1);
		assertEquals(2, w.getLinesWalked());
		assertEquals("onetwo", w.getWalked());
		assertEquals("three" + System.lineSeparator() + "four" + System.lineSeparator(), w.getRest());
		assertEquals(4, w.getTotalLines());
		StringWalker all = new StringWalker("a\nb", (n, line) -> true);
		assertEquals("", all.getRest());
		assertEquals(2, all.getTotalLines());
		// Empty input walks nothing, and getWalked is then null rather than "".
		assertNull(new StringWalker("", (n, line) -> true).getWalked());
	}

	@Test
	public void tokensAreValidOnce() {
		String token = TokenDispenser.dispense();
		// Tokens are lowercase hex of at most 64 digits; clear succeeds only once, after which the
		// token is no longer valid.
		assertTrue(token.matches("[0-9a-f]{1,64}"));
		assertNotEquals(token, TokenDispenser.dispense());
		assertTrue(TokenDispenser.isValid(token));
		assertTrue(TokenDispenser.clear(token));
		assertFalse(TokenDispenser.clear(token));
		assertFalse(TokenDispenser.isValid(token));
	}

	@Test
	public void readerBridgeAnswersFromTheReader() throws Exception {
		// Both constructors must behave the same on every check below.
		for (CharSequence s : new CharSequence[] { new ReaderCharSequenceBridge("abcdef"), new ReaderCharSequenceBridge(new StringReader("abcdef")) }) {
			assertEquals(6, s.length());
			assertEquals('c', s.charAt(2));
			assertEquals('a', s.charAt(0));
			assertEquals("bc", s.subSequence(1, 3).toString());
			assertEquals("abcdef", s.subSequence(0, 6).toString());
			assertEquals("", s.subSequence(2, 2).toString());
			assertEquals('f', s.charAt(5));
			// Reversed or negative bounds give IllegalArgumentException, while an end past the
			// length and charAt at the length give IndexOutOfBoundsException.
			for (int[] bad : new int[][] { { 3, 1 }, { -1, 2 } }) {
				try {
					s.subSequence(bad[0], bad[1]);
					fail();
				} catch (IllegalArgumentException expected) {
				}
			}
			try {
				s.subSequence(2, 7);
				fail();
			} catch (IndexOutOfBoundsException expected) {
			}
			try {
				s.charAt(6);
				fail();
			} catch (IndexOutOfBoundsException expected) {
			}
			((ReaderCharSequenceBridge) s).close();
		}
	}
}
