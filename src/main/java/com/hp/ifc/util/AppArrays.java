// Array helpers: sorting by IAppComparable, Comparable, or else by caption (toString).
package com.hp.ifc.util;

import java.text.Collator;
import java.util.Arrays;

public final class AppArrays
{
	private AppArrays() {}

	@SuppressWarnings("unchecked")
	public static void sort(Object[] items)
	{
		Collator collator = Collator.getInstance();
		Arrays.sort(items, (a, b) -> {
			// Nulls go last: a null a gives 1 - 0 = 1, after b; two nulls give 0.
			if (a == null || b == null)
				return (a == null ? 1 : 0) - (b == null ? 1 : 0);
			if (a instanceof IAppComparable)
				return ((IAppComparable)a).compareTo(b);
			// Strings fall through to the locale collator; other Comparables compare only with b
			// of a's own class.
			if (a instanceof Comparable && !(a instanceof String) && a.getClass().isInstance(b))
				return ((Comparable<Object>)a).compareTo(b);
			return collator.compare(a.toString(), b.toString());
		});
	}
}
