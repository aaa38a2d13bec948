package com.hp.ifc.rep.forms;

import com.hp.ifc.types.AppOID;

/**
 * An attribute on a form page, with the field class that shows it (null: chosen by the attribute's type).
 */
public class AppPageAttributeInfo implements java.io.Serializable
{
	private final AppOID id;
	private final String fieldClass;
	private final AppOID attributeID;
	private final int height;

	/** height 0 is the field's own height. */
	public AppPageAttributeInfo(AppOID id, String fieldClass, AppOID attributeID, int height)
	{
		this.id = id;
		this.fieldClass = fieldClass;
		this.attributeID = attributeID;
		this.height = height;
	}

	public AppOID getID() { return id; }
	public String getFieldClass() { return fieldClass; }
	public AppOID getAttributeID() { return attributeID; }
	public int getHeight() { return height; }
}
