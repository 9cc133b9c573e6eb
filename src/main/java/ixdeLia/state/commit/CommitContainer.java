/*
 * Pairs a dynamic proxy with its commit handler, giving out the proxy either as the client type or
 * as Commitable, along with the handler's uncommitted copy and its pending-change flag.
 */
package ixdeLia.state.commit;

import java.io.Serializable;

public class CommitContainer<E> implements Serializable {
	private CommitInvocationHandler<E> invocationHandler;

	private Object proxy;

	CommitContainer(CommitInvocationHandler<E> invocationHandler, Object proxy) {
		this.invocationHandler = invocationHandler;
		this.proxy = proxy;
	}

	public Commitable getCommitable() {
		return (Commitable) proxy;
	}

	@SuppressWarnings("unchecked")
	public E getClient() {
		return (E) proxy;
	}

	public E getDirty() {
		return invocationHandler.getDirty();
	}

	public boolean hasChanged() {
		return invocationHandler.hasChanged();
	}
}
