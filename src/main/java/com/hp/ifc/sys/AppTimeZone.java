// The user's time zone: the current time in UTC, and listeners told when the zone changes.
package com.hp.ifc.sys;

import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppTimeZone
{
	private static final CopyOnWriteArrayList<IAppTimeZoneListener> listeners = new CopyOnWriteArrayList<>();

	private AppTimeZone() {}

	public static UTCTime getCurrentUTC()
	{
		return new UTCTime(System.currentTimeMillis());
	}

	public static void addListener(IAppTimeZoneListener l) { listeners.addIfAbsent(l); }
	public static void removeListener(IAppTimeZoneListener l) { listeners.remove(l); }

	public static void setTimeZone(TimeZone zone)
	{
		TimeZone.setDefault(zone);
		for (IAppTimeZoneListener l : listeners)
			l.timeZoneChanged();
	}

	/** A point in time in UTC. */
	public static final class UTCTime
	{
		private final long millis;

		UTCTime(long millis)
		{
			this.millis = millis;
		}

		/** Milliseconds since 1970-01-01 UTC. */
		public long toLong()
		{
			return millis;
		}

		public String toString()
		{
			return java.time.Instant.ofEpochMilli(millis).toString();
		}
	}
}
