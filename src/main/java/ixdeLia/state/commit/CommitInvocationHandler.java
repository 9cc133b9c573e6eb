/*
 * Intercepts calls on a proxy and runs each one first on a private clone of the target. Calls
 * whose method names were given at construction are then recorded for later, and all other calls
 * are forwarded to the real target. "commit" replays the recorded calls on the target in order,
 * and "rollback" discards them and reclones the target. The clone thus shows pending changes,
 * while the target holds only committed ones.
 */
package ixdeLia.state.commit;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixdeLia.clone.CloneUtil;

final class CommitInvocationHandler<E> implements InvocationHandler, Serializable {
	@SuppressWarnings("hiding")
	private static final Logger logger = LoggerFactory.getLogger(CommitInvocationHandler.class);

	private E dirty;

	private E target;

	private List<String> methodNamesToProxy;

	private static final class Invocation {
		private Method method;

		private Object[] args;

		private Invocation(Method method, Object[] args) {
			super();
			this.method = method;
			this.args = args;
		}

		public Object invoke(Object target) throws Throwable {
			return invokeUnwrapped(method, target, args);
		}

		@Override
		public String toString() {
			return method.getName() + " " + Arrays.toString(args);
		}
	}

	private List<Invocation> invocations = new ArrayList<Invocation>();

	CommitInvocationHandler(E target, List<String> methodNamesToProxy) {
		super();
		this.dirty = CloneUtil.clone(target);
		this.target = target;
		this.methodNamesToProxy = methodNamesToProxy;

	}

	/**
	 * Commit and rollback are matched by method name alone, so a client method with either name is
	 * never run on the client itself.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object retVal;
		if (shouldCommit(method)) {
			commit();
			return null;
		} else if (shouldRollback(method)) {
			rollback();
			return null;
		}

		/**
		 * apply the method to the dirty clone
		 */
		invokeUnwrapped(method, dirty, args);

		/**
		 * if the method shouldn't be proxied, let the real target handle it
		 */
		if (shouldProxy(method)) {
			// A recorded call returns null to the caller whatever the method returns. Because the
			// clone ran it first, a call that threw is never recorded.
			invocations.add(new Invocation(method, args));
			retVal = null;
		} else {
			// Unrecorded calls change both the clone and the target, and the caller gets the
			// target's result.
			retVal = invokeUnwrapped(method, target, args);
		}
		return retVal;
	}

	/**
	 * Rethrows what the called method itself threw, as a direct call would.
	 */
	private static Object invokeUnwrapped(Method method, Object on, Object[] args) throws Throwable {
		try {
			return method.invoke(on, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private void rollback() {
		this.dirty = CloneUtil.clone(target);
		invocations.clear();
	}

	/**
	 * Replays the calls in the order they were recorded. If one throws, the loop stops and the
	 * list is left uncleared.
	 */
	private void commit() throws Throwable {
		for (Invocation inv : invocations) {
			inv.invoke(target);
		}
		invocations.clear();
	}

	private boolean shouldCommit(Method m) {
		return m.getName().equals("commit");
	}

	private boolean shouldRollback(Method m) {
		return m.getName().equals("rollback");
	}

	private boolean shouldProxy(Method m) {
		return methodNamesToProxy.contains(m.getName());
	}

	public E getDirty() {
		return dirty;
	}

	public boolean hasChanged() {
		// True only while recorded calls are pending; calls outside the proxied names never count.
		if (invocations.size() > 0) {
			return true;
		}
		return false;
	}

}
