// Stand-in for the toolkit's Delegate: a method of a target bound by name and called by reflection; delegates combine into lists.
package com.ms.lang;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class Delegate implements Cloneable {
	private final Object target;
	private final Method method;
	private Delegate[] list; // set on a combined delegate: its members, called in order

	/** Binds the method whose parameters are those of this delegate's invoke method. */
	protected Delegate(Object target, String name) { this(target, name, null); }

	/** Binds the method with the given JVM descriptor, e.g. "(Ljava/lang/Object;)V". */
	protected Delegate(Object target, String name, String signature) {
		this.target = target;
		Class<?>[] types = null;
		if (signature == null)
			for (Method m : getClass().getMethods())
				if (m.getName().equals("invoke") && m.getDeclaringClass() != Delegate.class) types = m.getParameterTypes();
		method = find(target.getClass(), name, types, signature);
	}

	private static Method find(Class<?> c, String name, Class<?>[] types, String sig) {
		for (int pass = 0; pass < 2; pass++) // exact parameter types first, then assignable ones
			for (Class<?> k = c; k != null; k = k.getSuperclass())
				for (Method m : k.getDeclaredMethods())
					if (m.getName().equals(name) && fits(m, types, sig, pass == 1)) {
						m.setAccessible(true);
						return m;
					}
		throw new IllegalArgumentException("No method " + name + " in " + c.getName());
	}

	private static boolean fits(Method m, Class<?>[] types, String sig, boolean loose) {
		Class<?>[] p = m.getParameterTypes();
		if (sig != null) return MethodType.methodType(m.getReturnType(), p).toMethodDescriptorString().equals(sig);
		if (types == null) return true;
		if (p.length != types.length) return false;
		for (int i = 0; i < p.length; i++)
			if (loose ? !p[i].isAssignableFrom(types[i]) : p[i] != types[i]) return false;
		return true;
	}

	/** Calls the bound method (each member's in turn for a combined delegate) and returns the last result. */
	public final Object invokeHelper(Object[] args) {
		if (list != null) {
			Object r = null;
			for (Delegate d : list) r = d.invokeHelper(args);
			return r;
		}
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw Delegate.<RuntimeException>rethrow(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T { throw (T) t; }

	private Delegate[] members() { return list != null ? list : new Delegate[] {this}; }

	private Delegate with(ArrayList<Delegate> l) {
		if (l.isEmpty()) return null;
		if (l.size() == 1) return l.get(0);
		try {
			Delegate d = (Delegate) clone();
			d.list = l.toArray(new Delegate[0]);
			return d;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Delegate combine(Delegate a, Delegate b) {
		if (a == null || b == null) return a == null ? b : a;
		ArrayList<Delegate> l = new ArrayList<>(Arrays.asList(a.members()));
		l.addAll(Arrays.asList(b.members()));
		return a.with(l);
	}

	/** Removes the last member equal to b. */
	public static Delegate remove(Delegate a, Delegate b) {
		if (a == null || b == null) return a;
		ArrayList<Delegate> l = new ArrayList<>(Arrays.asList(a.members()));
		for (int i = l.size() - 1; i >= 0; i--)
			if (l.get(i).equals(b)) {
				l.remove(i);
				break;
			}
		return a.with(l);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Delegate)) return false;
		Delegate d = (Delegate) o;
		if (list != null || d.list != null) return Arrays.equals(members(), d.members());
		return target == d.target && method.equals(d.method);
	}

	public int hashCode() {
		return list != null ? Arrays.hashCode(list) : System.identityHashCode(target) * 31 + method.hashCode();
	}
}
