package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppInteger;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a custom field: the entity it belongs to, its label, its type (a record of the data
 * types) and, for text, its length. OK keeps it as a record of the attribute definitions (104),
 * makes it an attribute of the entity (not active yet) and refreshes the owner's grid.
 */
public class UICustomFieldCreateDialog extends AppDialog
{
	/** Attribute definitions and their attributes; data types and their name. */
	static final long DEFINITION = 104L, OWNER = 1043L, LABEL = 236781571L, TEXT = 281478465519712L, TYPE = 281478372131283L,
		ACTIVE = 1080295428L, CUSTOM = 1080295425L, REMOVED = 1047L, LENGTH = 7000001301L, DATA_TYPE = 7000001310L, TYPE_NAME = 1062L;

	private final AppTableView owner;
	private final AppComboBoxField entity = new AppComboBoxField();
	private final AppEditField label = new AppEditField();
	private final AppComboBoxField type = new AppComboBoxField();
	private final AppEditField length = new AppEditField();
	private AppAttributeInfo field;

	public UICustomFieldCreateDialog(AppTableView owner)
	{
		this.owner = owner;
		setText(AppUtilities.capitalizeAllWords(AppUIManager.getCaptionText(633318800294007L, false)));
		addRow(entity, 22).setText(AppUIManager.getLabelText(1000030L));
		List<AppComboBoxField.ListItem> l = new ArrayList<>();
		for (AppEntityInfo e : AppObjectModel.getAllAuthorizableEntities())
			l.add(new AppComboBoxField.ListItem(e.getText(), e));
		entity.setListItems(l.toArray(new AppComboBoxField.ListItem[0]));
		entity.selectFirstItem();
		addRow(label, 22).setText(AppUIManager.getLabelText(7000014034L));
		addRow(type, 22).setText(AppUIManager.getLabelText(7000014031L));
		IAppEntitySet types = AppUIManager.getSession().getEntityHome(DATA_TYPE).find(new AppAttributeSelection(TYPE_NAME), null);
		AppRecordset rs = types.getRecordset();
		l.clear();
		for (AppOID id : types.getIdList()) {
			l.add(new AppComboBoxField.ListItem(rs.getField(0).getString(), id));
			rs.moveNext();
		}
		type.setListItems(l.toArray(new AppComboBoxField.ListItem[0]));
		type.selectFirstItem();
		addRow(length, 22).setText(AppUIManager.getLabelText(7000014032L));
		length.setDataType(AppDataTypes.get(AppInteger.class));
		fitRows();
	}

	/** Makes a field of the entity only, with no owner grid. */
	public UICustomFieldCreateDialog(AppEntityInfo e)
	{
		this((AppTableView) null);
		entity.setValue(e);
		entity.setReadonly(true);
	}

	/** The custom field made, or null. */
	public AppAttributeInfo getCustomField()
	{
		return field;
	}

	protected void onOKClick(Event e)
	{
		if (!label.validate() || !length.validate() || !check(label.getValue() != null, label.getText()))
			return;
		IAppEntity r = AppUIManager.getSession().getEntityHome(DEFINITION).openNew(null);
		r.setValue(OWNER, ((AppEntityInfo) entity.getValue()).getID());
		r.setValue(LABEL, r.getID());
		r.setValue(TEXT, label.getValue());
		r.setValue(TYPE, type.getValue());
		r.setValue(LENGTH, length.getValue());
		r.setValue(ACTIVE, Boolean.FALSE);
		r.setValue(CUSTOM, Boolean.TRUE);
		r.setValue(REMOVED, Boolean.FALSE);
		r.saveEdit();
		AppUIManager.getSession().defineCustomField(r.getID());
		field = AppObjectModel.getAttributeInfo(r.getID());
		if (owner != null)
			owner.refresh();
		super.onOKClick(e);
	}
}
