/*
 * Wraps a clonable client in a proxy that holds back the named methods until commit, and returns
 * the proxy and its handler in one container.
 */
package ixdeLia.state.commit;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;

import ixdeLia.clone.CloneUtil;
import ixdeLia.collection.AList;

public class CommitableUtil {
	public static <E> CommitContainer<E> createCommitableContainer(Class<E> intrface, E client,
			String... commitableMethodNames) {
		CloneUtil.checkClonable(client);
		CommitInvocationHandler<E> invocationHandler = new CommitInvocationHandler<E>(client, Arrays
				.asList(commitableMethodNames));
		Object proxy = Proxy.newProxyInstance(client.getClass().getClassLoader(), makeIFArray(client),
				invocationHandler);
		return new CommitContainer<E>(invocationHandler, proxy);
	}

	private static Class[] makeIFArray(Object client) {
		// The proxy implements Commitable plus only the interfaces declared directly by the
		// client's own class, not those of its superclasses. Commitable is removed first so it is
		// not listed twice.
		Collection<Class> clss = new AList<Class>(client.getClass().getInterfaces());
		clss.remove(Commitable.class);
		return new AList<Class>(new Class[] { Commitable.class }).addCols(clss).toArray(Class.class);
	}
}
