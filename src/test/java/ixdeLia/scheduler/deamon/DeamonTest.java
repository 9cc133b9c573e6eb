/*
 * Tests the Deamon base class through Cleaner, whose outcome is set through its fields:
 * executeImpl logs two entries, then throws failure if one is set, or else returns result. The
 * tests check how execute turns that outcome into an error status and stored error, that the
 * status goes back to READY_TO_RUN, how the configuration is validated before executeImpl runs,
 * and how equality is decided.
 */
package ixdeLia.scheduler.deamon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DeamonTest {

	static class Cleaner extends Deamon {
		private final String name;
		/**
		 * Returned by executeImpl when failure is null; a test sets it before execute to choose
		 * the outcome.
		 */
		DeamonErrorStatus result = DeamonErrorStatus.OK;
		Exception failure;

		Cleaner(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return "cleans";
		}

		/**
		 * execute is expected to check the configuration for each key in this map, here only
		 * "dir".
		 */
		public Map<String, String> getRequiredConfigurationProperties() {
			return Collections.singletonMap("dir", "the folder to clean");
		}

		protected DeamonErrorStatus executeImpl(DeamonConfiguration config) throws Exception {
			// One plain entry and one with an exception, both logged before any throw, so every
			// run that reaches this method leaves exactly two entries.
			log("cleaning {}", config.getConfiguration().get("dir"));
			log("odd file", new IllegalStateException("locked"));
			if (failure != null) {
				throw failure;
			}
			return result;
		}
	}

	private static DeamonConfiguration config(String key) {
		Map<String, String> m = new HashMap<String, String>();
		m.put(key, "/tmp");
		return new DeamonConfiguration(m);
	}

	@Test
	public void runsAndCollectsItsLog() {
		Cleaner cleaner = new Cleaner("c");
		cleaner.result = DeamonErrorStatus.WARNING_OCCURED;
		cleaner.execute(config("dir"));
		assertEquals(DeamonErrorStatus.WARNING_OCCURED, cleaner.getErrorStatus());
		assertEquals(DeamonStatus.READY_TO_RUN, cleaner.getStatus());
		List<DeamonLogEntry> log = cleaner.getDeamonLog();
		assertEquals(2, log.size());
		// The entry keeps the message as given; the {} is not filled from the argument.
		assertEquals("cleaning {}", log.get(0).getEntry());
		assertFalse(log.get(0).hasError());
		assertTrue(log.get(1).hasError());
		assertEquals("locked", log.get(1).getError().getMessage());
		assertTrue(log.get(1).toString().endsWith(" odd file Error:locked"));
		// A warning status stores no exception.
		assertNull(cleaner.getError());
	}

	@Test
	public void recordsFailures() {
		Cleaner cleaner = new Cleaner("c");
		cleaner.failure = new Exception("disk");
		cleaner.execute(config("dir"));
		assertEquals(DeamonErrorStatus.FAILED, cleaner.getErrorStatus());
		assertEquals(DeamonStatus.READY_TO_RUN, cleaner.getStatus());
		// The thrown exception is kept as the same object, and the status becomes FAILED, while
		// both entries written before the throw stay in the log.
		assertSame(cleaner.failure, cleaner.getError());
		assertEquals(2, cleaner.getDeamonLog().size());
	}

	@Test
	public void checksItsConfiguration() {
		Cleaner cleaner = new Cleaner("c");
		try {
			cleaner.execute(config("other"));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Configuration missing configuration key(s): [dir]", e.getMessage());
		}
		try {
			cleaner.execute(null);
			fail();
		} catch (NullPointerException expected) {
		}
		// Neither rejected call reached executeImpl, so nothing was logged.
		assertTrue(cleaner.getDeamonLog().isEmpty());
	}

	@Test
	public void equalByClassAndName() {
		assertEquals(new Cleaner("a"), new Cleaner("a"));
		// Equal hash codes for different names, but unequal objects, and an anonymous subclass
		// with the same name is not equal either, so equality needs both the same class and the
		// same name.
		assertEquals(new Cleaner("a").hashCode(), new Cleaner("b").hashCode());
		assertFalse(new Cleaner("a").equals(new Cleaner("b")));
		assertFalse(new Cleaner("a").equals(new Cleaner("a") {
		}));
	}
}
