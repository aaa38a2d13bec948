// One shared AppOID per number, for ids the code names as constants.
package com.hp.ifc.util;

import com.hp.ifc.types.AppOID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppOIDPool
{
	private static final ConcurrentHashMap<Long, AppOID> pool = new ConcurrentHashMap<>();

	private AppOIDPool() {}

	public static AppOID getOID(long value)
	{
		return pool.computeIfAbsent(value, AppOID::new);
	}
}
