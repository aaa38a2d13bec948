package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.data.Recordset;
import com.ms.wfc.ui.Edit;
import java.util.ArrayList;

/**
 * A dialog in which the user finds records of an entity by a text their default show value contains, and
 * chooses one or more of them. OK, or a double click on a row, keeps the chosen ids for removeSelectedItems.
 */
public class AppAdvancedFind extends AppDialog implements IAppChooser
{
	private final Edit text = new Edit();
	private final AppButton find = AppUIManager.createAppButton(7000014005L);
	private final AppTableView table = new AppTableView();
	private AppEntityInfo entity;
	private AppWhere where;
	private AppOID[] chosen;

	public AppAdvancedFind()
	{
		setBorderStyle(4);
		setClientSize(520, 360);
		text.setBounds(8, 8, 420, 23);
		text.setAnchor(13);
		find.setBounds(436, 8, 76, 23);
		find.setAnchor(9);
		find.addOnClick(new EventHandler(this, "find_click"));
		table.setBounds(8, 39, 504, 280);
		table.setAnchor(15);
		table.addOnDoubleClick(new EventHandler(this, "table_doubleClick"));
		add(text);
		add(find);
		add(table);
		setAcceptButton(find);
	}

	/** The entity whose records are offered; its text is the title unless the dialog has one. */
	public void setEntityInfo(AppEntityInfo entity)
	{
		this.entity = entity;
		table.setEntityInfo(entity);
		Object[] fields = entity.getStandardSearchSelection();
		if (fields != null && fields.length > 0) { // the columns of the entity's standard search
			AppTableViewInfo view = new AppTableViewInfo(entity.getID(), entity.getID(), AppUIManager.getSession().getRoleInfo());
			view.setFields(java.util.Arrays.copyOf(fields, fields.length, AppFieldInfo[].class));
			table.setViewInfo(view);
		}
		if (getText().length() == 0)
			setText(entity.getText());
	}

	public void setWhere(AppWhere where)
	{
		this.where = where;
	}

	public void setMultiSelect(boolean value)
	{
		table.setMultiSelect(value);
	}

	protected void onLoad(Event e)
	{
		super.onLoad(e);
		find();
	}

	private void find_click(Object sender, Event e)
	{
		find();
	}

	/** Shows the records of the where clause whose default show value contains the text, ignoring case. */
	private void find()
	{
		AppWhere w = new AppWhere();
		w.merge(where);
		String t = text.getText().trim().toLowerCase();
		if (t.length() > 0 && entity.getDefaultShowAttributeID() != null) {
			AppAttributeSelection sel = new AppAttributeSelection(entity.getPrimaryKeyID());
			sel.putValue(entity.getDefaultShowAttributeID());
			Recordset rs = AppUIManager.getSession().getEntityHome(entity.getID()).load(sel, w);
			ArrayList<AppOID> ids = new ArrayList<>();
			for (rs.moveFirst(); !rs.getEOF(); rs.moveNext()) {
				String s = rs.getField(1).getString();
				if (s != null && s.toLowerCase().contains(t))
					ids.add(AppOIDPool.getOID(rs.getField(0).getLong()));
			}
			w.putValue(AppWhere.AND, new AppCriterium(entity.getPrimaryKeyID().longValue(), ids.toArray(new AppOID[0])));
		}
		table.load(w);
	}

	private void table_doubleClick(Object sender, Event e)
	{
		if (table.getSelectedID() != null)
			onOKClick(e);
	}

	protected void onOKClick(Event e)
	{
		chosen = table.getItems(2);
		super.onOKClick(e);
	}

	/** The ids chosen with OK; the chooser keeps none after. */
	public AppOID[] removeSelectedItems()
	{
		AppOID[] r = chosen == null ? new AppOID[0] : chosen;
		chosen = null;
		return r;
	}
}
