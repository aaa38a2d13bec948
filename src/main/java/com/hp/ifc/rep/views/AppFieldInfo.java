package com.hp.ifc.rep.views;

import com.hp.ifc.types.AppOID;

/**
 * A field of a view: an attribute path, shown as a column unless it is hidden.
 */
public class AppFieldInfo implements java.io.Serializable
{
	private final AppOID[] path;
	private boolean visible = true;
	/** 0 left, 1 right, 2 centre. */
	private int alignment;

	public AppFieldInfo(AppOID[] path)
	{
		this.path = path;
	}

	public AppOID[] getPath() { return path; }
	public AppOID[] getAttribute() { return path; }
	public int getAlignment() { return alignment; }
	public void setAlignment(int a) { alignment = a; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean v) { visible = v; }
}
