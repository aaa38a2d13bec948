/*
 * Wraps a long as an immutable object id whose equality, hash, order and text all come from that
 * long alone, so ids serve as map keys and sort numerically.
 */
package com.hp.ifc.types;

/**
 * Object identifier: a long, written as its decimal digits.
 */
public final class AppOID implements java.io.Serializable, Comparable
{
	private final long value;

	public AppOID(long value)
	{
		this.value = value;
	}

	/**
	 * Trims first, so " 42 " gives 42; other text throws NumberFormatException.
	 */
	public AppOID(String value)
	{
		this.value = Long.parseLong(value.trim());
	}

	public long longValue()
	{
		return value;
	}

	public boolean equals(long other)
	{
		return value == other;
	}

	public boolean equals(Object other)
	{
		return (other instanceof AppOID) && ((AppOID)other).value == value;
	}

	public static boolean equals(AppOID a, AppOID b)
	{
		return (a == null) ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		return Long.hashCode(value);
	}

	public int compareTo(Object other)
	{
		return Long.compare(value, ((AppOID)other).value);
	}

	public String toString()
	{
		return Long.toString(value);
	}
}
