package com.hp.ifc.util.marshal;

import java.util.ArrayList;

/**
 * The condition of a load: criteria that must all hold (AND).
 */
public class AppWhere implements java.io.Serializable
{
	public static final int AND = 1;

	private final ArrayList<AppCriterium> criteria = new ArrayList<>();

	public AppWhere() {}

	public AppWhere(int capacity)
	{
		criteria.ensureCapacity(capacity);
	}

	public AppWhere(int capacity, int operator)
	{
		this(capacity);
		check(operator);
	}

	/** The attribute equals the value, or is one of the values of an array. */
	public AppWhere(long attribute, Object value)
	{
		criteria.add(new AppCriterium(attribute, value));
	}

	private static void check(int operator)
	{
		if (operator != AND)
			throw new IllegalArgumentException("Only AND (1) joins criteria: " + operator);
	}

	/** Appends a criterium that must hold too. */
	public void putValue(int operator, AppCriterium criterium)
	{
		check(operator);
		criteria.add(criterium);
	}

	/** Appends the other's criteria. */
	public void merge(AppWhere other)
	{
		if (other != null)
			criteria.addAll(other.criteria);
	}

	public AppCriterium[] getCriteria()
	{
		return criteria.toArray(new AppCriterium[0]);
	}
}
