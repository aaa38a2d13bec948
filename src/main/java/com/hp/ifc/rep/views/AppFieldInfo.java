package com.hp.ifc.rep.views;

import com.hp.ifc.types.AppOID;

/**
 * A field of a view: an attribute path, shown as a column unless it is hidden.
 */
public class AppFieldInfo implements java.io.Serializable
{
	private final AppOID[] path;
	private boolean visible = true;

	public AppFieldInfo(AppOID[] path)
	{
		this.path = path;
	}

	public AppOID[] getPath() { return path; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean v) { visible = v; }
}
