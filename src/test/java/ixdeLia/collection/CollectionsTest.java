/*
 * Checks the collection helpers: AList chaining and copying, GroupMaps, InfiniteList,
 * InsistingMap, ListOfMapsSorter, StateMachine and CollectionUtils index helpers.
 */
package ixdeLia.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testutil.Maps.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CollectionsTest {
	enum Mode {
		OFF, ON, AUTO
	}

	@Test
	public void aListChainsAndCopies() {
		AList<String> list = new AList<String>("a", "b");
		// add and addCols change the list and return it, so it now holds a to e.
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), list.add("c", "d").addCols(Arrays.asList("e")));
		// delete removes a and c from the list itself.
		assertEquals(Arrays.asList("b", "d", "e"), list.delete("a", "c"));
		assertEquals(Arrays.asList("b", "d", "e", "x", "y"), list.concat(Arrays.asList("x"), Arrays.asList("y")));
		assertEquals(Arrays.asList("b", "d", "e", "x"), list.concat("x"));
		assertEquals(Arrays.asList("b", "d", "e", "x", "y"), list.concatWithElements(Arrays.asList("x"), "y"));
		assertEquals(Arrays.asList("b", "d", "e", "x", "y"), list.concat(new String[] { "x" }, Arrays.asList("y")));
		// Every concat worked on a copy, so the list still holds b, d, e.
		assertEquals(Arrays.asList("b", "d", "e"), list);
		AList<String> copy = list.copy();
		copy.reverse();
		assertEquals(Arrays.asList("e", "d", "b"), copy);
		// Reversing the copy leaves the original order untouched.
		assertEquals(Arrays.asList("b", "d", "e"), list);
		String[] array = list.toArray(String.class);
		assertArrayEquals(new String[] { "b", "d", "e" }, array);
		// A single null argument becomes one null element.
		assertEquals(Arrays.asList((Object) null), new AList<Object>((Object) null));
		// Casting to Object[] spreads the three enum constants as separate elements.
		assertEquals(3, new AList<Mode>((Object[]) Mode.class.getEnumConstants()).size());
		assertTrue(new AList<String>().isEmpty());
	}

	@Test
	public void groupMapsCountAndRefusePut() {
		GroupMaps<String, Integer> groups = new GroupMaps<String, Integer>();
		// add returns the size of the key's list after adding.
		assertEquals(1, groups.add("odd", 1));
		assertEquals(2, groups.add("odd", 3));
		assertEquals(Arrays.asList(1, 3), groups.get("odd"));
		groups.get("odd").clear();
		// Clearing a key's list makes the key count as absent.
		assertFalse(groups.containsKey("odd"));
		try {
			// put is refused, so lists enter only through add.
			groups.put("even", new ArrayList<Integer>());
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void infiniteListGrowsWithTheCallback() {
		InfiniteList<String> list = new InfiniteList<String>(() -> "-");
		// get past the end pads with callback values: get(2) on an empty list fills indexes 0 to
		// 2, leaving size 3.
		assertEquals("-", list.get(2));
		assertEquals(3, list.size());
		list.set(4, "x");
		// set(4) pads indexes 3 and 4; add(6) pads index 5 and then inserts, giving seven
		// elements.
		list.add(6, "y");
		assertEquals(Arrays.asList("-", "-", "-", "-", "x", "-", "y"), new ArrayList<String>(list));
		// An index out of range gives null instead of throwing.
		assertNull(list.remove(10));
		assertEquals("x", list.remove(4));
	}

	@Test
	public void insistingMapThrowsOnAMissingKey() throws Exception {
		InsistingMap<String, Object> m = new InsistingMap<String, Object>(new HashMap<String, Object>());
		// A key mapped to null still counts as present.
		m.put("k", null);
		assertNull(m.get("k"));
		try {
			m.get("missing");
			fail();
		} catch (RuntimeException e) {
			// The missing key surfaces as a RuntimeException whose cause message names it.
			assertEquals("Map  does not contain missing", e.getCause().getMessage());
		}
	}

	@Test
	public void sortsMapsBySeveralKeys() {
		List<Map<String, ? extends Object>> rows = new ArrayList<Map<String, ? extends Object>>(Arrays.asList(map("a", "2", "b", "x"),
				map("a", "1", "b", "z"), map("a", "2", "b", "a"), map("b", "q")));
		// Ascending: the row without "a" sorts first, then rows by a, and ties on a by b, so
		// "2","a" precedes "2","x".
		Collections.sort(rows, new ListOfMapsSorter(false, "a", "b"));
		assertEquals(Arrays.asList(map("b", "q"), map("a", "1", "b", "z"), map("a", "2", "b", "a"), map("a", "2", "b", "x")), rows);
		// true reverses the whole order.
		Collections.sort(rows, new ListOfMapsSorter(true, "a", "b"));
		assertEquals(map("a", "2", "b", "x"), rows.get(0));
		assertEquals(map("b", "q"), rows.get(3));
	}

	@Test
	public void stateMachineKeepsHistory() {
		StateMachine<Mode> sm = new StateMachine<Mode>(Mode.OFF);
		// setState returns the previous state, so setting ON twice returns ON the second time.
		assertEquals(Mode.OFF, sm.setState(Mode.ON));
		assertEquals(Mode.ON, sm.setState(Mode.ON));
		// null is ignored: it returns null and the state stays ON.
		assertNull(sm.setState(null));
		assertEquals(Mode.ON, sm.getState());
		// The history holds OFF and ON once each, so neither the repeated ON nor null was added.
		assertEquals(Arrays.asList(Mode.OFF, Mode.ON), sm.getStateHistory());
		// Without a start state the state is null.
		assertNull(new StateMachine<Mode>().getState());
	}

	@Test
	public void collectionUtilsIndexes() {
		List<String> one = Arrays.asList("x");
		// isValid is true only for 0 to size - 1.
		assertTrue(CollectionUtils.isValid(0, one));
		assertFalse(CollectionUtils.isValid(1, one));
		assertFalse(CollectionUtils.isValid(-1, one));
		assertEquals("b", CollectionUtils.getByIndex(1, Arrays.asList("a", "b", "c")));
		assertEquals("a", CollectionUtils.firstOf(Arrays.asList("a", "b")));
		assertEquals("b", CollectionUtils.lastOf(Arrays.asList("a", "b")));
		// lastOf on an empty list returns null.
		assertNull(CollectionUtils.lastOf(Collections.emptyList()));
	}
}
