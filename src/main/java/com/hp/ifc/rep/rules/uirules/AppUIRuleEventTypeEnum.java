package com.hp.ifc.rep.rules.uirules;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;

/**
 * The events of a data window that UI rules start on: 0 a field changes, 2 the window opens,
 * 3 the record is saved, 4 a console action runs.
 */
public final class AppUIRuleEventTypeEnum
{
	public static final int FIELD_CHANGED = 0, OPENED = 2, SAVED = 3, ACTION = 4;
	private static final int[] TYPES = { FIELD_CHANGED, OPENED, SAVED, ACTION };

	private AppUIRuleEventTypeEnum() {}

	public static int[] getEventTypes()
	{
		return TYPES.clone();
	}

	/** The names of the event types, in their order; they are alike for every entity. */
	public static String[] getEventTypeNames(AppOID entity)
	{
		String[] names = new String[TYPES.length];
		for (int i = 0; i < names.length; i++)
			names[i] = toString(TYPES[i]);
		return names;
	}

	public static String toString(int type)
	{
		return AppDictionary.getInstance().getLabelText(7000011200L + type);
	}
}
