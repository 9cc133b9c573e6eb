/*
 * Checks control-break grouping: a Group splits items by one or more Splitters into keyed data and
 * nested sub-groups, offers an "all" group across keys, and refuses map changes.
 */
package ixdeLia.controlBreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GroupTest {

	/** Groups words by the letter at one position. */
	static class LetterSplitter implements Splitter<String, String> {
		private final int position;

		LetterSplitter(int position) {
			this.position = position;
		}

		/**
		 * The key is the single letter at position, and the whole word is the value.
		 */
		public Entry<String, String> split(Group<String, String> owner, String item) {
			return new Entry<String, String>(item.substring(position, position + 1), item);
		}

		/**
		 * The ID names the position, e.g. "letter0".
		 */
		public String getGroupID() {
			return "letter" + position;
		}
	}

	private static final List<String> WORDS = Arrays.asList("ant", "ape", "bee", "bat", "asp");

	@Test
	public void groupsByOneSplitter() {
		Group<String, String> g = new Group<String, String>(new LetterSplitter(0), WORDS);
		assertEquals("letter0", g.getGroupID());
		// Words with the same letter keep their input order.
		assertEquals(Arrays.asList("ant", "ape", "asp"), g.getGroupedData().get("a"));
		// With one splitter there are no sub-groups, so isEmpty is true although the grouped data
		// holds every word.
		assertTrue(g.isEmpty());
		assertFalse(g.hasParent());
		List<String> all = new ArrayList<String>();
		for (String w : g) {
			all.add(w);
		}
		// Iterating yields every word in input order.
		assertEquals(WORDS, all);
	}

	@Test
	public void groupsBySeveralSplitters() {
		@SuppressWarnings("unchecked")
		Group<String, String> g = new Group<String, String>(new Splitter[] { new LetterSplitter(0), new LetterSplitter(1) }, WORDS);
		// Keys follow first appearance, a before b.
		assertEquals(Arrays.asList("a", "b"), new ArrayList<String>(g.keySet()));
		Group<String, String> a = g.get("a");
		// Each sub-group points back to g and uses the second splitter.
		assertSame(g, a.getParent());
		assertEquals("letter1", a.getGroupID());
		assertEquals(Arrays.asList("ant"), a.getGroupedData().get("n"));
		assertFalse(a.hasSubGroup("n"));
		// The all group splits every word by the second splitter across both first letters, so
		// "bat" lands under "a" and "ape" under "p".
		assertTrue(g.getAll().isAllGroup());
		assertEquals(Arrays.asList("ape"), g.getAll().getGroupedData().get("p"));
		assertEquals(Arrays.asList("bat"), g.getAll().getGroupedData().get("a"));
		// The all group of a sub-group has a null ID.
		assertNull(a.getAll().getGroupID());
		// put, remove and clear all throw UnsupportedOperationException.
		for (Runnable r : new Runnable[] { () -> g.put("c", null), () -> g.remove("a"), () -> g.clear() }) {
			try {
				r.run();
				fail();
			} catch (UnsupportedOperationException expected) {
			}
		}
	}
}
