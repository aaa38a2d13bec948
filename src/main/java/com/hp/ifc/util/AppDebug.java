// Debug output: shown on the error stream when debugging is compiled in; stack traces also go to the log.
package com.hp.ifc.util;

public final class AppDebug
{
	private AppDebug() {}

	public static void println(String text)
	{
		if (AppCompilerDirectives.DEBUG)
			System.err.println(text);
	}

	public static void printStackTrace(Throwable t)
	{
		AppLog.log("Debug", t);
		if (AppCompilerDirectives.DEBUG)
			t.printStackTrace();
	}
}
