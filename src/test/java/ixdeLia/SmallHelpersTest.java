/*
 * Checks small helpers: date formatting and parsing, elapsed-time checks, Defensive argument
 * checks, walking exception cause chains and LazyImposter proxies.
 */
package ixdeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ixdeLia.date.DateUtil;
import ixdeLia.defense.Defensive;
import ixdeLia.exception.ExceptionUtil;
import ixdeLia.proxy.LazyImposter;
import ixdeLia.thread.ThreadUtils;
import ixdeLia.time.TimeUtil;

public class SmallHelpersTest {

	/**
	 * One value method and one void method for LazyImposter to implement.
	 */
	interface Service {
		String name();

		void run();
	}

	@Test
	public void formatsAndParsesDates() throws Exception {
		// The German date-time pattern reads the time first, then day, month and year.
		Date d = DateUtil.parse(DateUtil.SIMPLE_DATETIME_DE, "13:45:10 24.12.2023");
		// TIMESTAMP writes year, month, day, hour, minute and second as one run of digits.
		assertEquals("20231224134510", DateUtil.format(DateUtil.TIMESTAMP, d));
		assertEquals("24.12.2023", DateUtil.format(DateUtil.SIMPLE_DATE_DE, d));
		try {
			// Unparseable text throws java.text.ParseException.
			DateUtil.parse(DateUtil.SIMPLE_DATE_DE, "yesterday");
			fail();
		} catch (java.text.ParseException expected) {
		}
	}

	@Test
	public void measuresTimeAndSleeps() {
		long start = System.currentTimeMillis();
		ThreadUtils.sleep(20);
		// passedTimeSince returns milliseconds since start, so a 20 ms sleep gives at least 20.
		assertTrue(TimeUtil.passedTimeSince(start) >= 20);
		// A start 5000 ms in the past is over a duration of one second.
		assertTrue(TimeUtil.isOverDuration(start - 5000, 1, TimeUnit.SECONDS));
		assertFalse(TimeUtil.isOverDuration(System.currentTimeMillis(), 1, TimeUnit.HOURS));
	}

	/**
	 * Runs a check that must throw IllegalArgumentException with exactly the given message; the
	 * AssertionError from fail is not caught, so a check that does not throw fails the test.
	 */
	private static void refused(Runnable check, String message) {
		try {
			check.run();
			fail(message);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void defensiveChecks() {
		refused(() -> Defensive.notNull("null given", "a", null), "null given");
		// notEmpty also refuses " ", so white space alone counts as empty.
		refused(() -> Defensive.notEmpty("empty given", "a", " "), "empty given");
		refused(() -> Defensive.isTrue("not true", false), "not true");
		refused(() -> Defensive.isFalse("not false", true), "not false");
		Defensive.notNull("fine", "a");
		Defensive.notEmpty("fine", "a");
		Defensive.isTrue("fine", true);
		Defensive.isFalse("fine", false);
		assertTrue(Defensive.equals(null, null));
		assertFalse(Defensive.equals("a", null));
		assertTrue(Defensive.equals("a", "a"));
		assertTrue(Defensive.isAnyNull("a", null));
		assertFalse(Defensive.isAnyNull("a"));
		assertEquals("d", Defensive.defaultIfNull(null, "d"));
		assertEquals("v", Defensive.defaultIfNull("v", "d"));
	}

	@Test
	public void walksCauseChains() {
		Exception root = new IllegalStateException("root");
		Exception top = new RuntimeException(new Exception(root));
		// The chain lists the top exception first and the root last, three entries here.
		List<Throwable> chain = new ArrayList<Throwable>(ExceptionUtil.getCauseHierachy(top));
		assertEquals(3, chain.size());
		assertSame(top, chain.get(0));
		assertSame(root, chain.get(2));
		assertSame(root, ExceptionUtil.rootCause(top));
		assertSame(root, ExceptionUtil.rootCause(root));
		// A null exception gives an empty chain.
		assertTrue(ExceptionUtil.getCauseHierachy(null).isEmpty());
	}

	@Test
	public void lazyImposterDoesNothing() {
		// Proxy methods do nothing and return null, so even list.get(0) returns null instead of
		// throwing.
		Service s = LazyImposter.make(Service.class);
		assertNull(s.name());
		s.run();
		List<?> list = LazyImposter.make(List.class);
		assertNull(list.get(0));
	}
}
