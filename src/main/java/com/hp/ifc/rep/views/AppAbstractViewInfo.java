package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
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
	private transient AppRoleInfo role;

	/** A view with the id, of the entity of that id; defTypeID names its caption label unless it is the id. */
	protected AppAbstractViewInfo(AppOID id, AppOID defTypeID)
	{
		super(id);
		this.entityID = id;
		this.defTypeID = defTypeID;
	}

	public AppEntityInfo getEntityInfo() { return AppObjectModel.getEntityInfo(entityID); }
	protected void setEntityID(AppOID entity) { entityID = entity; }
	public void setRole(AppRoleInfo r) { role = r; }
	public AppRoleInfo getRole() { return role; }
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

	public boolean validate()
	{
		return getEntityInfo() != null && fields.length > 0;
	}

	/** The fields' paths, after the entity's primary key: what a load of the view selects. */
	public AppAttributeSelection toAttributeSelection()
	{
		AppAttributeSelection s = new AppAttributeSelection(getEntityInfo().getPrimaryKeyID());
		for (AppFieldInfo f : fields)
			s.putValue(f.getAttribute());
		return s;
	}

	/** The place (from 1) of the field of the path among the fields, or 0. */
	public int getColumnIndexForAttribute(AppOID[] path)
	{
		for (int i = 0; i < fields.length; i++)
			if (java.util.Arrays.equals(fields[i].getAttribute(), path))
				return i + 1;
		return 0;
	}

	/** A deep copy (the same id). */
	public Object clone() throws CloneNotSupportedException
	{
		AppAbstractViewInfo v = (AppAbstractViewInfo) AppUtilities.clone(this);
		v.role = role;
		return v;
	}

	/** A copy for another entity (a view derived for it, under its id). */
	public Object clone(AppEntityInfo entity) throws CloneNotSupportedException
	{
		AppAbstractViewInfo v = (AppAbstractViewInfo) clone();
		v.setID(entity.getID());
		v.entityID = entity.getID();
		return v;
	}

	public String toStringEx()
	{
		return getEntityInfo().getText() + " - " + this;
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
