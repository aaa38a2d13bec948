package com.hp.ifc.rep;

/**
 * A checked error with a message of the dictionary (or a text of its own).
 */
public class AppException extends Exception
{
	private final long id;

	/** The message of the id; the parameters fill %1, %2... */
	public AppException(long id, Object... params)
	{
		super(AppDictionary.getInstance().getMessageText(id, AppMsg.strings(params)));
		this.id = id;
	}

	public AppException(String message)
	{
		super(message);
		this.id = 0;
	}

	public long getID()
	{
		return id;
	}
}
