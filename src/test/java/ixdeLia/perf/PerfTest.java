/*
 * Checks the timing factory. Enabled instances are per thread and count repeated timeIt calls on
 * each id, while the disabled instance records nothing.
 */
package ixdeLia.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class PerfTest {

	@Test
	public void countsTimedPairsPerThread() throws Exception {
		IPerf perf = PerfFactory.getInstance(true);
		// Clears items left in this thread's instance by earlier tests.
		perf.reset("load");
		perf.reset("save");
		assertSame(perf, PerfFactory.getInstance(true));
		// Three load calls give a count of 2 and two save calls give 1, so each call after the
		// first on an id adds one timing.
		perf.timeIt("load");
		perf.timeIt("load");
		perf.timeIt("load");
		perf.timeIt("save");
		perf.timeIt("save");
		assertEquals(2, perf.getAllItems().size());
		Item load = perf.getAllItems().get(0);
		assertEquals("load", load.getId());
		assertEquals(2, load.getCount());
		assertTrue(load.getTime() >= 0 && load.getMin() <= load.getMax());
		String report = perf.report();
		assertTrue(report.startsWith("load\t count: 2 all: "));
		assertTrue(report.contains("save\t count: 1 all: "));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		perf.report(os);
		// The stream report writes one line per item.
		assertEquals(2, os.toString().split("\n").length);
		perf.reset("load");
		// Resetting an id removes its item.
		assertEquals(1, perf.getAllItems().size());

		final AtomicReference<IPerf> other = new AtomicReference<IPerf>();
		// Another thread receives a different instance.
		Thread t = new Thread(() -> other.set(PerfFactory.getInstance(true)));
		t.start();
		t.join();
		assertNotSame(perf, other.get());
	}

	@Test
	public void blindPerfReportsNothing() {
		// false yields the BlindPerf instance, which ignores timeIt.
		IPerf blind = PerfFactory.getInstance(false);
		blind.timeIt("x");
		blind.timeIt("x");
		assertTrue(blind instanceof BlindPerf);
		assertEquals("", blind.report());
		assertTrue(blind.getAllItems().isEmpty());
	}
}
