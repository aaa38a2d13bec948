package com.hp.ifc.rep.forms;

import com.hp.ifc.types.AppOID;

/**
 * An element of a form page: an attribute, with the field class that shows it (null: chosen by the
 * attribute's type), or (kind 1 to 4, no attribute) an empty space of that many rows.
 */
public class AppPageAttributeInfo implements java.io.Serializable
{
	private final AppOID id;
	private final String fieldClass;
	private final AppOID attributeID;
	private final int kind;

	/** Kind 0 is an attribute's field. */
	public AppPageAttributeInfo(AppOID id, String fieldClass, AppOID attributeID, int kind)
	{
		this.id = id;
		this.fieldClass = fieldClass;
		this.attributeID = attributeID;
		this.kind = kind;
	}

	public AppOID getID() { return id; }
	public String getFieldClass() { return fieldClass; }
	public AppOID getAttributeID() { return attributeID; }
	public int getKind() { return kind; }

	/** The attribute's caption, or the empty space's text. */
	public String toString()
	{
		return attributeID != null ? com.hp.ifc.rep.AppObjectModel.getPathText(new AppOID[] { attributeID })
			: com.hp.ifc.rep.AppDictionary.getInstance().getLabelText(7000014060L, new String[] { String.valueOf(kind) });
	}
}
