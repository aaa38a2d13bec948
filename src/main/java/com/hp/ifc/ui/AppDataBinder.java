package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.wf.IAppEntity;
import java.util.Vector;

/**
 * Joins fields to a record: shows the record's values in them and hands their changes back.
 */
public class AppDataBinder
{
	private final Vector fields = new Vector();
	private IAppEntity entity;
	private boolean readonly;

	public void add(AppAbstractDataField field)
	{
		fields.addElement(field);
		field.setBinder(this);
	}

	public AppAbstractDataField[] getFields()
	{
		return (AppAbstractDataField[]) fields.toArray(new AppAbstractDataField[0]);
	}

	/** The field of the attribute, or null. */
	public AppAbstractDataField getField(AppOID attribute)
	{
		for (AppAbstractDataField f : getFields())
			if (attribute.equals(f.getAttributeInfo().getID()))
				return f;
		return null;
	}

	public IAppEntity getEntity()
	{
		return entity;
	}

	/** Shows the record's values in the fields, read-only when asked. */
	public void setEntity(IAppEntity entity, boolean readonly)
	{
		this.entity = entity;
		setFieldsReadonly(readonly);
		for (AppAbstractDataField f : getFields())
			f.setValue(entity == null ? null : entity.getValue(f.getAttributeInfo().getID()));
	}

	public void setFieldsReadonly(boolean readonly)
	{
		this.readonly = readonly;
		for (AppAbstractDataField f : getFields())
			f.setReadonly(readonly || f.getAttributeInfo().isComputed());
	}

	/** Reads every field's input; false when one is not valid. */
	public boolean validate()
	{
		for (AppAbstractDataField f : getFields())
			if (!f.validate())
				return false;
		return true;
	}

	/** Hands the field's new value to the record; an entity set is edited in place. */
	public void fieldChanged(AppAbstractDataField field)
	{
		AppAttributeInfo a = field.getAttributeInfo();
		if (entity != null && !field.getReadonly() && a.getSystemType() != AppAttributeInfo.ENTITY_SET)
			entity.setValue(a.getID().longValue(), field.getValue());
		field.setChanged(false);
	}

	public void clear()
	{
		setEntity(null, readonly);
	}

	public void dispose()
	{
		fields.removeAllElements();
		entity = null;
	}
}
