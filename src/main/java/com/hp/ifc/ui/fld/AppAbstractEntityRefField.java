package com.hp.ifc.ui.fld;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Control;

/**
 * The base of fields that show a referenced record's own fields in place: it knows the referenced
 * entity, listens to the record and counts as changed when one of its values changes.
 */
public abstract class AppAbstractEntityRefField extends AppAbstractDataField implements IAppEntityListener
{
	private AppEntityInfo entityInfo;

	/** The referenced entity follows the attribute's target. */
	public void setAttributeInfo(AppAttributeInfo info)
	{
		super.setAttributeInfo(info);
		if (info != null && info.getEntityToInfo() != null)
			setEntityInfo(info.getEntityToInfo());
	}

	public void setEntityInfo(AppEntityInfo info)
	{
		entityInfo = info;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entityInfo;
	}

	/** The controls the tab key moves through. */
	public Control[] getTabFields()
	{
		return getDelegate() == null ? new Control[0] : new Control[] {getDelegate()};
	}

	/** The attributes of the referenced record the form loads with the page attribute: its default-show attribute. */
	public AppAttributeSelection getSubSelection(AppAttributeInfo pageAttribute)
	{
		AppEntityInfo to = pageAttribute.getEntityToInfo();
		return to == null || to.getDefaultShowAttributeID() == null ? null : new AppAttributeSelection(to.getDefaultShowAttributeID());
	}

	public void entityEvent(IAppEntity entity, AppEntityEvent event)
	{
		if (event.reason == AppEntityEvent.VALUE_CHANGED)
			setChanged(true);
	}

	/** Opens the referenced record. */
	protected abstract void onButtonClick(Event e);

	/** Shows the list of records to choose from. */
	public abstract void activateList();
}
