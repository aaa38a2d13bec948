package com.hp.ifc.rep;

import java.util.ArrayList;
import java.util.List;

/**
 * E-mail address lists.
 */
public final class AppMailAccount
{
	private AppMailAccount() {}

	/**
	 * The list in standard form: the addresses separated by "," (a ";" also separates, except
	 * inside a quoted display name), each trimmed, empty ones left out; null stays null.
	 */
	public static String toStandardMailAddress(String list)
	{
		if (list == null)
			return null;
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (char c : list.toCharArray()) {
			if (c == '"')
				quoted = !quoted;
			if (!quoted && (c == ',' || c == ';')) {
				parts.add(cur.toString());
				cur.setLength(0);
			} else
				cur.append(c);
		}
		parts.add(cur.toString());
		List<String> out = new ArrayList<>();
		for (String p : parts)
			if (!p.isBlank())
				out.add(p.trim());
		return String.join(",", out);
	}
}
