// Stand-in for the WFC toolkit's Utils: static helpers.
package com.ms.wfc.util;

import java.util.Objects;

public final class Utils {
	private Utils() {}

	/** True when both are null or a.equals(b). */
	public static boolean equals(Object a, Object b) { return Objects.equals(a, b); }
}
