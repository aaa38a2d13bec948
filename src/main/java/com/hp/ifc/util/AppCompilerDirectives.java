// Build-time switches.
package com.hp.ifc.util;

public final class AppCompilerDirectives
{
	/**
	 * When false, AppDebug prints nothing to the error stream.
	 */
	public static final boolean DEBUG = false;

	private AppCompilerDirectives() {}
}
