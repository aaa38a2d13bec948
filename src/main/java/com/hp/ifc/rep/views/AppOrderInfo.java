package com.hp.ifc.rep.views;

/**
 * A field a view sorts or groups its rows by, with the direction: 1 ascending, -1 descending.
 */
public class AppOrderInfo implements java.io.Serializable
{
	private final AppFieldInfo field;
	private final int direction;

	/** The last argument (a place among the keys) is given by the order of the keys. */
	public AppOrderInfo(AppFieldInfo field, int direction, int place)
	{
		this.field = field;
		this.direction = direction;
	}

	public AppFieldInfo getFieldInfo() { return field; }
	public int getDirection() { return direction; }
}
