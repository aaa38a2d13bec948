package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppBooleanField;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.DialogResult;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits custom fields: the label and whether the field is active (a field of its entity's data
 * windows). Opened on a field, or on an entity to choose among its custom fields. OK keeps the
 * changes in the fields' records and in the object model.
 */
public class UICustomFieldsDialog extends AppDialog
{
	private final AppComboBoxField fields = new AppComboBoxField();
	private final AppEditField label = new AppEditField();
	private final AppBooleanField active = new AppBooleanField();
	/** Per field shown so far: the label and the active flag as edited. */
	private final Map<AppAttributeInfo, Object[]> edits = new LinkedHashMap<>();
	private AppAttributeInfo current;
	private AppEntityInfo entity;

	public UICustomFieldsDialog(AppEntityInfo entity)
	{
		this(entity.getText(), entity.getCustomFieldAttributes());
		this.entity = entity;
		AppButton create = AppUIManager.createAppButton(2246L);
		create.addOnClick(new EventHandler(this, "createClick"));
		addButtons(create);
		fitRows();
	}

	public UICustomFieldsDialog(AppAttributeInfo field)
	{
		this(field.getEntityInfo().getText(), new AppAttributeInfo[] { field });
	}

	private UICustomFieldsDialog(String title, AppAttributeInfo[] list)
	{
		setText(AppUIManager.getLabelText(1083310084L) + " - " + title);
		addRow(fields, 22).setText(AppUIManager.getLabelText(1083310084L));
		AppComboBoxField.ListItem[] items = new AppComboBoxField.ListItem[list.length];
		for (int i = 0; i < list.length; i++)
			items[i] = new AppComboBoxField.ListItem(list[i].getText(), list[i]);
		fields.setListItems(items);
		fields.getComboBox().addOnSelectedIndexChanged(new EventHandler(this, "fieldChanged"));
		addRow(label, 22).setText(AppUIManager.getLabelText(7000014034L));
		addRow(active, 22).setText(AppUIManager.getLabelText(7000014033L));
		fitRows();
		fields.selectFirstItem();
		fieldChanged(null, null);
	}

	/** Keeps the edits of the field shown and shows the one chosen. */
	private void fieldChanged(Object sender, Event e)
	{
		keep();
		current = (AppAttributeInfo) fields.getValue();
		Object[] v = current == null ? null : edits.computeIfAbsent(current, a -> new Object[] { a.getText(), a.isCustomFieldActivate() });
		label.setValue(v == null ? null : v[0]);
		active.setValue(v == null ? null : v[1]);
	}

	/** Makes a custom field of the entity and shows it, to edit with the others. */
	private void createClick(Object sender, Event e)
	{
		UICustomFieldCreateDialog d = new UICustomFieldCreateDialog(entity);
		if (d.showDialog() == DialogResult.OK)
			fields.setSelectedIndex(fields.getComboBox().addItem(new AppComboBoxField.ListItem(d.getCustomField().getText(), d.getCustomField())));
		d.dispose();
	}

	private void keep()
	{
		if (current != null && label.validate() && active.validate())
			edits.put(current, new Object[] { label.getValue(), Boolean.TRUE.equals(active.getValue()) });
	}

	protected void onOKClick(Event e)
	{
		keep();
		for (Object[] v : edits.values())
			if (!check(v[0] != null, label.getText()))
				return;
		for (Map.Entry<AppAttributeInfo, Object[]> f : edits.entrySet()) {
			IAppEntity r = AppUIManager.getSession().getEntityHome(UICustomFieldCreateDialog.DEFINITION).open(f.getKey().getID());
			r.setValue(UICustomFieldCreateDialog.TEXT, f.getValue()[0]);
			r.setValue(UICustomFieldCreateDialog.ACTIVE, f.getValue()[1]);
			r.saveEdit();
			AppUIManager.getSession().defineCustomField(r.getID());
		}
		super.onOKClick(e);
	}
}
