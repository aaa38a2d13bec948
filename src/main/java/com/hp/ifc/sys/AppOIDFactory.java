// Makes new object ids: rising, from the clock, above the fixed ids of the object model.
package com.hp.ifc.sys;

import com.hp.ifc.types.AppOID;

public final class AppOIDFactory
{
	private static long last;

	private AppOIDFactory() {}

	public static synchronized AppOID create()
	{
		last = Math.max(last + 1, System.currentTimeMillis() << 12);
		return new AppOID(last);
	}
}
