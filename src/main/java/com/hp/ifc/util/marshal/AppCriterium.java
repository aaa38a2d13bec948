package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;
import java.util.Arrays;

/**
 * One criterium of a where clause: the attribute equals the value, or is one of the values of
 * an array (IN); negated, it must not.
 */
public class AppCriterium implements java.io.Serializable
{
	/** The most values getChunk puts in one criterium. */
	public static final int CHUNK = 100;

	private final long attribute;
	private final Object value;
	private boolean negator;

	public AppCriterium(long attribute, Object value)
	{
		this.attribute = attribute;
		this.value = value;
	}

	public long getAttribute() { return attribute; }
	public Object getValue() { return value; }
	public boolean getNegator() { return negator; }
	public void setNegator(boolean negator) { this.negator = negator; }

	/** The i-th piece (0-based) of the ids, CHUNK at most, or null past the end. */
	public static AppOID[] getChunk(AppOID[] ids, int i)
	{
		int from = i * CHUNK;
		return ids == null || from >= ids.length ? null : Arrays.copyOfRange(ids, from, Math.min(ids.length, from + CHUNK));
	}
}
