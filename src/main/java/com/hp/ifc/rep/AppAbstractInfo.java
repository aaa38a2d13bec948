package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

/**
 * Base of the repository items: an id, kept when the item is serialized.
 */
public abstract class AppAbstractInfo implements IAppInfo, java.io.Serializable
{
	private AppOID id;

	protected AppAbstractInfo(AppOID id)
	{
		this.id = id;
	}

	public AppOID getID()
	{
		return id;
	}

	public void setID(AppOID id)
	{
		this.id = id;
	}

	public String toString()
	{
		return String.valueOf(id);
	}

	/**
	 * One field that differs between two infos: its name, the value in this info and the value in the other.
	 */
	public static class Delta implements java.io.Serializable
	{
		private final String fieldName;
		private final Object fromValue;
		private final Object toValue;

		public Delta(String fieldName, Object fromValue, Object toValue)
		{
			this.fieldName = fieldName;
			this.fromValue = fromValue;
			this.toValue = toValue;
		}

		public String getFieldName() { return fieldName; }
		public Object getFromValue() { return fromValue; }
		public Object getToValue() { return toValue; }
	}
}
