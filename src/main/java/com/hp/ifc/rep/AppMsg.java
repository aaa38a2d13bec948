package com.hp.ifc.rep;

/**
 * A message of the dictionary with its parameters, thrown where the user is to be told.
 */
public class AppMsg extends RuntimeException
{
	private final long id;

	private AppMsg(long id, String text)
	{
		super(text);
		this.id = id;
	}

	/** The message of the id; the parameters fill %1, %2... */
	public static AppMsg create(long id, Object... params)
	{
		return new AppMsg(id, AppDictionary.getInstance().getMessageText(id, strings(params)));
	}

	/** The text of the message of the id; the three parameters fill %1, %2 and %3. */
	public static String translate(long id, Object param1, Object param2, Object param3)
	{
		return AppDictionary.getInstance().getMessageText(id, strings(new Object[] { param1, param2, param3 }));
	}

	static String[] strings(Object[] params)
	{
		String[] s = new String[params == null ? 0 : params.length];
		for (int i = 0; i < s.length; i++)
			s[i] = params[i] == null ? null : params[i].toString();
		return s;
	}

	public long getID()
	{
		return id;
	}
}
