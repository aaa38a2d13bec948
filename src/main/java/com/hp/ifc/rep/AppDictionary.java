package com.hp.ifc.rep;

import java.util.HashMap;
import java.util.Map;

/**
 * Labels and messages by id, read at start from texts.tsv (lines "L id text" and "M id text").
 * Parameters %1, %2... of a text are filled in; an unknown id shows as "[id]".
 */
public final class AppDictionary
{
	private static AppDictionary instance;

	private final Map<Long, String> labels = new HashMap<>();
	private final Map<Long, String> messages = new HashMap<>();

	private AppDictionary()
	{
		for (String[] c : AppObjectModel.readData("texts.tsv"))
			(c[0].equals("M") ? messages : labels).put(Long.parseLong(c[1]), c.length > 2 ? c[2] : "");
	}

	public static synchronized AppDictionary getInstance()
	{
		if (instance == null)
			instance = new AppDictionary();
		return instance;
	}

	/** The label's text as it stands, its placeholders (%1...) left for the caller. */
	public String getLabelText(long id)
	{
		return labels.containsKey(id) ? labels.get(id) : getLabelText(id, null);
	}

	public String getLabelText(long id, String[] params)
	{
		return fill(labels.get(id), id, params);
	}

	public String getMessageText(long id, String[] params)
	{
		return fill(messages.get(id), id, params);
	}

	private static String fill(String text, long id, String[] params)
	{
		if (text == null)
			return "[" + id + "]";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int n = c == '%' && i + 1 < text.length() ? Character.digit(text.charAt(i + 1), 10) : -1;
			if (n > 0) {
				sb.append(params != null && n <= params.length && params[n - 1] != null ? params[n - 1] : "");
				i++;
			} else
				sb.append(c);
		}
		return sb.toString();
	}
}
