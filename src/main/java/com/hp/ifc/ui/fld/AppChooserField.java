package com.hp.ifc.ui.fld;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppQuickFind;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppChooser;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;

/**
 * A reference field: an edit showing the referenced record and a "..." button that opens a chooser
 * of the target entity's records; the record chosen becomes the value.
 */
public class AppChooserField extends AppAbstractDataField
{
	private final Edit edit = new Edit();
	private final Button button = new Button();
	private AppWhere limit;

	public AppChooserField()
	{
		setDelegate(edit);
		edit.setReadOnly(true);
		edit.setAnchor(13);
		int h = getHeight();
		edit.setWidth(edit.getWidth() - h - 2);
		button.setText("...");
		button.setBounds(getWidth() - h, 0, h, h);
		button.setAnchor(9);
		button.addOnClick(new EventHandler(this, "buttonClick"));
		add(button);
	}

	/** The edit that shows the referenced record. */
	public Edit getEdit()
	{
		return edit;
	}

	/** The chooser the "..." button opens. */
	protected IAppChooser getChooser()
	{
		return new AppQuickFind(getText());
	}

	/** Lets the chooser offer only the records with the ids; null offers any again. */
	public void setLimitedValues(AppOID[] ids)
	{
		limit = ids == null ? null : new AppWhere(getEntityInfo().getPrimaryKeyID().longValue(), ids);
	}

	private void buttonClick(Object sender, Event e)
	{
		IAppChooser c = getChooser();
		try {
			c.setEntityInfo(getEntityInfo());
			if (limit != null)
				c.setWhere(limit);
			if (c.showDialog() == DialogResult.OK) {
				AppOID[] ids = c.removeSelectedItems();
				if (ids != null && ids.length > 0) {
					putValue(ids[0]);
					onFormat(Event.EMPTY);
					validate();
				}
			}
		} finally {
			c.dispose();
		}
	}

	public void setReadonly(boolean value)
	{
		super.setReadonly(value);
		button.setEnabled(!value);
	}

	/** The id of the referenced record; null for none or for a list of ids. */
	public AppOID getValueAsOID()
	{
		Object v = getValue();
		return v instanceof IAppEntity ? ((IAppEntity) v).getID() : v instanceof AppOID ? (AppOID) v : null;
	}

	/** Shows the referenced record's default-show text (its id when it has none). */
	protected void onFormat(Event e)
	{
		Object v = getValue();
		AppEntityInfo info = getEntityInfo();
		if (v instanceof AppOID && info != null)
			v = AppUIManager.getSession().getEntityHome(info.getID()).open((AppOID) v);
		String s = v instanceof IAppEntity ? show((IAppEntity) v) : null;
		edit.setText(s != null ? s : v instanceof IAppEntity ? String.valueOf(((IAppEntity) v).getID()) : v == null ? "" : v.toString());
	}

	private static String show(IAppEntity e)
	{
		AppOID a = e.getEntityInfo().getDefaultShowAttributeID();
		return a == null ? null : e.getValueAsString(a);
	}

	/** The default-show text of the record's parent (the owner of its set, if it is in one), or null. */
	public static String getParentRep(IAppEntity entity)
	{
		Object p = entity == null ? null : entity.getParent();
		if (p instanceof IAppEntitySet)
			p = ((IAppEntitySet) p).getParent();
		return p instanceof IAppEntity ? show((IAppEntity) p) : null;
	}
}
