package com.hp.ifc.rep.views;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;

/**
 * A condition of a view's filter on an attribute: operator 9 (IN) keeps the records whose value is
 * one of the values of an array; any other operator keeps those whose value equals the value.
 */
public class AppConditionInfo implements java.io.Serializable
{
	public static final int IN = 9;

	private final AppOID[] path;
	private final int operator;
	private final Object value;

	public AppConditionInfo(AppOID[] path, int operator, Object value)
	{
		this.path = path;
		this.operator = operator;
		this.value = value;
	}

	/** The condition as a criterium of a load (on the path's first attribute). */
	public AppCriterium toCriterium()
	{
		return new AppCriterium(path[0].longValue(), operator == IN || !(value instanceof Object[]) ? value : new Object[] { value });
	}
}
