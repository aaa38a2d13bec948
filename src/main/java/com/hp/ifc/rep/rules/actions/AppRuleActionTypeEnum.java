package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppDictionary;

/**
 * The kinds of rule actions: 1, 2 and 5 start a console action (through AppRuleActionRefInfo),
 * 3 external update, 4 print, 6 command line, 7 data update, 8 limit field value, 9 e-mail,
 * 10 user notification, 11 limit field value by relations, 12 dynamic form by relations.
 */
public final class AppRuleActionTypeEnum
{
	private static final int[] UI_TYPES = { 1, 2, 5, 3, 6, 7, 8, 10, 11, 12 };
	private static final int[] DB_TYPES = { 3, 6, 7, 9 };

	private AppRuleActionTypeEnum() {}

	/** The name of the type. */
	public static String toString(int type)
	{
		long label = type == 11 ? 633318789283920L : type == 12 ? 281478295519309L : 7000011100L + type;
		return AppDictionary.getInstance().getLabelText(label);
	}

	private static String[] names(int[] types)
	{
		String[] s = new String[types.length];
		for (int i = 0; i < s.length; i++)
			s[i] = toString(types[i]);
		return s;
	}

	public static int[] getAllUIRuleActionTypes() { return UI_TYPES.clone(); }
	public static String[] getAllUIRuleActionTypeNames() { return names(UI_TYPES); }
	public static int[] getAllDBRuleActionTypes() { return DB_TYPES.clone(); }
	public static String[] getAllDBRuleActionTypeNames() { return names(DB_TYPES); }
}
