package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * The base of the views: the entity whose records it shows (at first the one of its id), its
 * fields, a name, and the value its records are filtered on. Its type info, which names the
 * viewer, is the nested class TypeInfo of its class or of the nearest class above it that has one.
 */
public abstract class AppAbstractViewInfo extends AppAbstractInfo implements IAppViewInfo, Cloneable
{
	private AppOID entityID;
	private final AppOID defTypeID;
	private String name;
	private AppFieldInfo[] fields = new AppFieldInfo[0];
	private AppOID filteredAttributeID;
	private Object filteredAttributeValue;
	private final AppFilterInfo filter = new AppFilterInfo();
	private AppOrderInfo[] sortKeys = new AppOrderInfo[0], groups = new AppOrderInfo[0];

	/** A view with the id, of the entity of that id; defTypeID names its caption label unless it is the id. */
	protected AppAbstractViewInfo(AppOID id, AppOID defTypeID)
	{
		super(id);
		this.entityID = id;
		this.defTypeID = defTypeID;
	}

	public AppEntityInfo getEntityInfo() { return AppObjectModel.getEntityInfo(entityID); }
	public AppFieldInfo[] getFields() { return fields; }
	public void setFields(AppFieldInfo[] f) { fields = f; }
	public void setName(String n) { name = n; }
	public AppFilterInfo getFilterInfo() { return filter; }
	public AppOrderInfo[] getSortKeys() { return sortKeys; }
	public void setSortKeys(AppOrderInfo[] k) { sortKeys = k; }
	/** The fields the rows are grouped by, before the sort keys. */
	public AppOrderInfo[] getGroups() { return groups; }
	public void setGroups(AppOrderInfo[] g) { groups = g; }
	public boolean isCustomizable() { return true; }
	public AppOID getFilteredAttributeID() { return filteredAttributeID; }
	public Object getFilteredAttributeValue() { return filteredAttributeValue; }

	/** Filters the records on the attribute's value (the attribute may be null when the viewer knows it). */
	public void setFilteredAttribute(AppOID attribute, Object value)
	{
		filteredAttributeID = attribute;
		filteredAttributeValue = value;
	}

	public TypeInfo getViewTypeInfo()
	{
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
			try {
				return (TypeInfo) Class.forName(c.getName() + "$TypeInfo").getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				// the class above may have one
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		return null;
	}

	/** The name, else the caption label, else the entity's text. */
	public String toString()
	{
		if (name != null)
			return name;
		return defTypeID.equals(getID()) ? getEntityInfo().getText() : AppDictionary.getInstance().getLabelText(defTypeID.longValue());
	}

	/** What a type of view is shown by. */
	public abstract static class TypeInfo
	{
		public abstract Class getViewerClass();
	}
}
