/*
 * Checks the collection helpers obtained from the factory together with several mappers and
 * filters. It also covers the static helpers for joining, iterating, flattening and membership.
 * Mapped results are copied into lists before comparison, so their order is asserted as well.
 */
package ixdeLia.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ixdeLia.io.FileMapper;

public class FunctionalTest {

	@Test
	@SuppressWarnings("unchecked")
	public void mapsAndFiltersCollections() {
		Functional f = FunctionalFactory.get();
		// FileMapper turns each path string into a File and keeps the input order.
		assertEquals(Arrays.asList(new File("a"), new File("b/c")), new ArrayList<File>(f.mapCollection(Arrays.asList("a", "b/c"), new FileMapper())));
		Map<String, Integer> numbers = new HashMap<String, Integer>();
		numbers.put("one", 1);
		numbers.put("two", 2);
		// A key missing from the map yields null in its place, so the output keeps the input's
		// length and order.
		assertEquals(Arrays.asList(2, null, 1),
				new ArrayList<Integer>(f.mapCollection(Arrays.asList("two", "six", "one"), new MapperWrapper<String, Integer>(new MapMapper<String, Integer>(numbers)))));
		// Null entries pass through IdentityManyMapper unchanged.
		assertEquals(Arrays.asList("x", null), new ArrayList<String>(f.mapCollection(Arrays.asList("x", null), new IdentityManyMapper<String>())));
		Filter<Integer> even = n -> n % 2 == 0;
		// An entry is kept only when every filter given accepts it.
		assertEquals(Arrays.asList(2, 4), f.filter(Arrays.asList(1, 2, null, 3, 4), Filter.NOT_NULL, even));
		assertEquals(Arrays.asList(1, 3), f.filter(Arrays.asList(1, null, 3), Filter.NOT_NULL));
	}

	@Test
	public void simpleMapperMapsValuesByPosition() {
		Map<Integer, String> in = new HashMap<Integer, String>();
		in.put(7, "a");
		in.put(9, "b");
		// The original keys 7 and 9 are replaced by positions 0 and 1, and the whole input becomes
		// a single map in the result.
		Collection<Map<Integer, File>> out = new FileMapper().map(in);
		Map<Integer, File> expected = new HashMap<Integer, File>();
		expected.put(0, new File("a"));
		expected.put(1, new File("b"));
		assertEquals(Arrays.asList(expected), new ArrayList<Map<Integer, File>>(out));
	}

	@Test
	public void joinsIteratesAndFlattens() {
		assertEquals("a, b, c", Lists.join(Arrays.asList("a", "b", "c"), ", "));
		// Each entry is inserted into the format before the separator is added.
		assertEquals("[1]-[2]", Lists.join(Arrays.asList(1, 2), "[%s]", "-"));
		// The separator defaults to a newline.
		assertEquals("1\n2", Lists.join(Arrays.asList(1, 2)));
		// The two-argument function folds entries from left to right: 1+2 gives 3, then 3+3 gives
		// 6.
		assertEquals(Integer.valueOf(6), Lists.join(Arrays.asList(1, 2, 3), (a, b) -> (Integer) a + (Integer) b));
		// An empty list joins to null, not to an empty string.
		assertNull(Lists.join(Collections.<String> emptyList(), ","));

		final List<String> calls = new ArrayList<String>();
		// One iteration object is reused across three lists, so calls collects all their runs.
		Lists.Iteration<String> it = new Lists.Iteration<String>() {
			public boolean each(int index, String entry) {
				calls.add(index + entry);
				return !"stop".equals(entry);
			}

			public void after() {
				calls.add("after");
			}

			public void _else() {
				calls.add("else");
			}
		};
		// iter returns the number of each calls, and after runs when every entry returned true.
		assertEquals(2, Lists.iter(Arrays.asList("a", "b"), it));
		// Returning false at "stop" ends the loop: "c" is never seen, _else runs instead of after,
		// and the count of 2 includes the stopping entry.
		assertEquals(2, Lists.iter(Arrays.asList("a", "stop", "c"), it));
		// An empty list triggers neither after nor _else, since nothing is added to calls.
		assertEquals(0, Lists.iter(Collections.<String> emptyList(), it));
		assertEquals(Arrays.asList("0a", "1b", "after", "0a", "1stop", "else"), calls);
		// before returning false skips every entry, giving 0.
		assertEquals(0, Lists.iter(Arrays.asList("a"), new Lists.Iteration<String>() {
			public boolean before() {
				return false;
			}

			public boolean each(int index, String entry) {
				throw new AssertionError();
			}
		}));
		List<Collection<Integer>> nested = Arrays.<Collection<Integer>> asList(Arrays.asList(1, 2), Collections.<Integer> emptyList(), Arrays.asList(3));
		// Empty inner collections add nothing to the flattened result.
		assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(Lists.flatten(nested)));
	}

	@Test
	public void isInAndNotIn() {
		assertTrue(Is.in("b", "a", "b"));
		assertFalse(Is.in("c", "a", "b"));
		// Membership checks also match null.
		assertTrue(Is.in(null, "a", null));
		assertTrue(Is.notIn(3, 1, 2));
	}
}
