package com.hp.ifc.rep;

import java.util.HashMap;
import java.util.Map;

/**
 * The general settings, read at start from settings.tsv (lines "key value"): numbered
 * settings of the program and the named ones user, role and server.
 */
public final class AppGeneralSettings
{
	private static final Map<String, String> values = new HashMap<>();

	static
	{
		for (String[] c : AppObjectModel.readData("settings.tsv"))
			values.put(c[0].trim(), c.length > 1 ? c[1].trim() : "");
	}

	private AppGeneralSettings() {}

	/** The value of the setting, or null when it is not set. */
	public static String getValue(String key)
	{
		return values.get(key);
	}

	public static boolean getValueAsBoolean(long id)
	{
		String v = values.get(Long.toString(id));
		return v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1"));
	}
}
