package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
 * A view of an entity's records: its kind, the fields it shows, and the value its records are
 * filtered on (set by whoever opens it), shown by the viewer its type names.
 */
public interface IAppViewInfo extends com.hp.ifc.rep.IAppInfo
{
	AppEntityInfo getEntityInfo();
	AppAbstractViewInfo.TypeInfo getViewTypeInfo();
	int getType();
	AppFieldInfo[] getFields();
	boolean isCustomizable();
	/** The attribute the records are filtered on, or null. */
	AppOID getFilteredAttributeID();
	Object getFilteredAttributeValue();
	/** The role the view is shown to. */
	void setRole(AppRoleInfo role);
	/** Whether the view can be shown: its entity exists and it has fields. */
	boolean validate();
	/** The name with the entity's text. */
	String toStringEx();
	Object clone() throws CloneNotSupportedException;
}
