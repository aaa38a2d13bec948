package com.hp.ifc.rep;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells the client caches (kept per entity or repository id) that their data must be read again.
 */
public final class AppCacheManager
{
	private static final Set<Long> unFresh = new HashSet<>();

	private AppCacheManager() {}

	public static synchronized void setAsUnFresh(long id)
	{
		unFresh.add(id);
	}

	/** Whether the cache of the id is still fresh; a cache that reads its data again calls setFresh. */
	public static synchronized boolean isFresh(long id)
	{
		return !unFresh.contains(id);
	}

	public static synchronized void setFresh(long id)
	{
		unFresh.remove(id);
	}
}
