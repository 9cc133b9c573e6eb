/*
 * Tests time series of states: DefaultTimeSeries records a state with its date and rejects
 * successors its constraint forbids, and CommitableTimeSeries holds changes until commit. Each
 * kind of constraint is covered. An enum allows any other constant, a Boolean must flip, a plain
 * String is unconstrained, and a SelfDescribingState decides for itself. The last test checks
 * CommitableUtil's container, which holds changes made through an interface until commit, and
 * CloneUtil's copying of Serializable objects.
 */
package ixdeLia.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import ixdeLia.clone.CloneUtil;
import ixdeLia.state.commit.CommitContainer;
import ixdeLia.state.commit.CommitableUtil;
import ixdeLia.state.timeseries.CommitableTimeSeries;
import ixdeLia.state.timeseries.DefaultTimeSeries;

public class StateTest {
	enum Light {
		RED, GREEN, YELLOW
	}

	/**
	 * Allows only the one successor whose name equals next, while getValidSuccessors lists none,
	 * so its refusal message shows an empty list.
	 */
	static class Phase implements SelfDescribingState<Phase> {
		private final String name;
		private final String next;

		Phase(String name, String next) {
			this.name = name;
			this.next = next;
		}

		public Collection<Phase> getValidSuccessors() {
			return Collections.emptyList();
		}

		public boolean isValidSuccessor(Phase followon) {
			return followon.name.equals(next);
		}

		public boolean isSuccessorConstrained() {
			return true;
		}

		public String toString() {
			return name;
		}
	}

	public interface Counter {
		void add(int n);

		int total();
	}

	/**
	 * Serializable so CloneUtil can copy it, unlike a plain Object, which it refuses.
	 */
	public static class SimpleCounter implements Counter, Serializable {
		private int total;

		public void add(int n) {
			total += n;
		}

		public int total() {
			return total;
		}
	}

	/**
	 * Passes only if r throws IllegalArgumentException with exactly this message; returning
	 * normally fails the test.
	 */
	private static void refused(Runnable r, String message) {
		try {
			r.run();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void enumSeriesAcceptsAnyOtherConstant() {
		Date d1 = new Date(1000), d2 = new Date(2000), d3 = new Date(3000);
		final DefaultTimeSeries<Light> series = new DefaultTimeSeries<Light>(Light.RED, d1);
		assertTrue(series.isInInitialState());
		series.setState(Light.YELLOW, d2).setState(Light.RED, d3);
		// Back at RED after YELLOW still counts as the initial state, so the check looks at the
		// current state rather than at whether the series ever changed.
		assertTrue(series.isInInitialState());
		assertEquals(d3, series.getDate());
		// For an enum the valid successors are every other constant in declaration order, and the
		// current one is refused.
		assertEquals(Arrays.asList(Light.GREEN, Light.YELLOW), series.getCurrentValidSuccessors());
		assertFalse(series.isValidSuccessor(Light.RED));
		refused(() -> series.setState(Light.RED, d3), "RED can not succeed RED must be one of [GREEN, YELLOW]");
		DefaultTimeSeries<Light> copy = CloneUtil.clone(series);
		// The clone is independent: changing it leaves the original at RED, and the original
		// compares below the copy that moved on.
		copy.setState(Light.GREEN, d3);
		assertEquals(Light.RED, series.getCurrentState());
		assertTrue(series.compareTo(copy) < 0);
		copy.setState(Light.RED, new Date(4000));
		assertEquals(d3, series.getDate());
		// Series built from the enum class alone have no state or date, and two of them compare
		// equal.
		assertEquals(0, new DefaultTimeSeries<Light>(Light.class).compareTo(new DefaultTimeSeries<Light>(Light.class)));
	}

	@Test
	public void booleanPlainAndSelfDescribingConstraints() {
		final DefaultTimeSeries<Boolean> flag = new DefaultTimeSeries<Boolean>(Boolean.TRUE, new Date());
		flag.setState(Boolean.FALSE, new Date());
		// For a Boolean the only valid successor is its negation.
		assertEquals(Arrays.asList(Boolean.TRUE), flag.getCurrentValidSuccessors());
		refused(() -> flag.setState(Boolean.FALSE, new Date()), "false can not succeed false must be one of [true]");
		// Taking the first valid successor twice flips to TRUE and back to FALSE, so a further
		// FALSE, given here as an autoboxed literal, is refused with the same message.
		flag.setState(flag.getCurrentValidSuccessors().iterator().next(), new Date());
		flag.setState(flag.getCurrentValidSuccessors().iterator().next(), new Date());
		refused(() -> flag.setState(false, new Date()), "false can not succeed false must be one of [true]");

		DefaultTimeSeries<String> text = new DefaultTimeSeries<String>("a", new Date());
		// Strings accept any next value, even a repeat, and offer no successor list.
		text.setState("a", new Date()).setState("b", new Date());
		assertFalse(text.isCurrentConstrained());
		assertTrue(text.getCurrentValidSuccessors().isEmpty());

		final Phase one = new Phase("one", "two"), two = new Phase("two", "one");
		// With StateConstraintForSelfDescribing, isValidSuccessor on the current Phase decides:
		// two may follow one, but two may not follow two.
		final DefaultTimeSeries<Phase> phases = new DefaultTimeSeries<Phase>(one, new Date(), new StateConstraintForSelfDescribing<Phase>());
		phases.setState(two, new Date());
		refused(() -> phases.setState(two, new Date()), "two can not succeed two must be one of []");
		assertNull(new DefaultTimeSeries<Light>(Light.class).getDate());
	}

	@Test
	public void commitableSeriesDefersSetState() {
		CommitableTimeSeries<Light> series = new CommitableTimeSeries<Light>(Light.RED, new Date());
		series.setState(Light.GREEN, new Date());
		// setState only stages the change: getCurrentState shows the committed RED while
		// getLatestState already shows GREEN.
		assertEquals(Light.RED, series.getCurrentState());
		assertEquals(Light.GREEN, series.getLatestState());
		series.commit();
		assertEquals(Light.GREEN, series.getCurrentState());
		series.setState(Light.YELLOW, new Date());
		// rollback drops the staged YELLOW; GREEN stays, since it was committed, and the next
		// state is checked against it.
		series.rollback();
		assertEquals(Light.GREEN, series.getLatestState());
		assertFalse(series.isInInitialState());
		refused(() -> series.setState(Light.GREEN, new Date()), "GREEN can not succeed GREEN must be one of [RED, YELLOW]");
	}

	@Test
	public void commitContainerOnAnyInterface() {
		// "add" names the method that changes state; calls through getClient reach a staged copy,
		// seen through getDirty, while getClient's reads show the committed state until commit.
		CommitContainer<Counter> container = CommitableUtil.createCommitableContainer(Counter.class, new SimpleCounter(), "add");
		container.getClient().add(2);
		assertEquals(0, container.getClient().total());
		assertEquals(2, container.getDirty().total());
		assertTrue(container.hasChanged());
		container.getCommitable().commit();
		assertEquals(2, container.getClient().total());
		assertFalse(container.hasChanged());

		SimpleCounter counter = new SimpleCounter();
		counter.add(5);
		SimpleCounter cloned = CloneUtil.clone(counter);
		assertNotSame(counter, cloned);
		assertEquals(5, cloned.total());
		try {
			CloneUtil.clone(new Object());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
