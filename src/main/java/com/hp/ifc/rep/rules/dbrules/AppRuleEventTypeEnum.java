package com.hp.ifc.rep.rules.dbrules;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;

/**
 * The events a database rule starts on: 2 a record is inserted, 3 a record is updated, 4 it is
 * started by hand only. (The names of the methods speak of actions; they hold the event types.)
 */
public final class AppRuleEventTypeEnum
{
	private static final int[] TYPES = { 2, 3, 4 };

	private AppRuleEventTypeEnum() {}

	public static int[] getAllRuleActions()
	{
		return TYPES.clone();
	}

	/** The names of the event types, in their order; they are alike for every entity. */
	public static String[] getAllRuleActionNames(AppOID entity)
	{
		String[] names = new String[TYPES.length];
		for (int i = 0; i < names.length; i++)
			names[i] = toString(TYPES[i]);
		return names;
	}

	public static String toString(int type)
	{
		return AppDictionary.getInstance().getLabelText(7000011210L + type);
	}
}
