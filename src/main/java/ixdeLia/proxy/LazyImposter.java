package ixdeLia.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Make a new Implementation of an interface which does nothing.
 * Each method executes nothing and simply returns null
 */
public class LazyImposter implements InvocationHandler {

	/**
	 * Make a new Implementation of an interface which does nothing.
	 * Each method executes nothing and simply returns null
	 * 
	 * @param interfac the interface to imposter
	 * @return an imposter instance
	 */
	public static <E> E make(Class<E> interfac) {
		// The proxy implements only the given interface and uses that interface's class loader.
		// The cast is unchecked, so passing a class rather than an interface fails here and not at
		// the call site.
		return (E) (Proxy.newProxyInstance(interfac.getClassLoader(), new Class<?>[]{interfac}, new LazyImposter()));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Methods returning a primitive type will throw a NullPointerException when the proxy
		// returns null, so only reference or void return types are usable.
		return null;
	}

}
