package com.hp.ifc.ui.cpl.ald;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppGridPaneField;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Label;

/**
 * A grid of attribute values: each row, a record of the values entity, names an attribute of the
 * authorization entity and a value for it, with flags (required, make empty, relative date). The
 * subclass gives the row's attributes and their places among the grid's columns, which follow
 * getSubSelection (from 1; -1 for a column it has not). New asks for the attribute, the value and
 * the flags; the rows are kept with the record that holds them.
 */
public abstract class AppAttributeValuesField extends AppGridPaneField
{
	protected abstract long getEntIDValues();
	protected abstract AppEntityInfo getEntityInfoAuthorization();
	protected abstract short getPositionAttribute();
	protected abstract long getAttrIDAttribute();
	protected abstract short getPositionValue();
	protected abstract long getAttrIDValue();
	protected abstract short getPositionRequired();
	protected abstract AppOID getAttrIDRequired();
	protected abstract short getPositionMakeEmpty();
	protected abstract AppOID getAttrIDMakeEmpty();
	protected abstract short getPositionUseRelativeDate();
	protected abstract AppOID getAttrIDUseRelativeDate();
	protected abstract short getPositionAttributeAggr();
	protected abstract long getAggrAttrIDAttribute();
	protected abstract short getPositionObjectID();
	protected abstract short getPositionShowAttribute();
	protected abstract short getPositionShowValue();

	/** The attributes of a row, in the order of the grid's columns. */
	public abstract AppAttributeSelection getSubSelection(AppAttributeInfo pageAttribute);

	public AppAttributeValuesField()
	{
		setButtonsVisible(true, true, true, false, false, false, false);
		updateControls();
	}

	/** The rows; the columns of the attribute's id, the stored value, the holder and the object show not. */
	protected void onFormat(Event e)
	{
		oEntitySet = getValue() instanceof IAppEntitySet ? (IAppEntitySet) getValue() : null;
		AppGridView grid = (AppGridView) oField;
		grid.setEntitySet(oEntitySet, getSubSelection(getAttributeInfo()));
		for (short p : new short[] { getPositionAttribute(), getPositionValue(), getPositionAttributeAggr(), getPositionObjectID() })
			if (p > 0 && oEntitySet != null)
				grid.getColumns().ItemByPosition(p).setVisible(false);
		enableButtons();
	}

	/** New: a row for the attribute, value and flags the user gives. */
	protected void onNewRow(Event e)
	{
		ComboBox attribute = new ComboBox();
		attribute.setStyle(2);
		AppEntityInfo source = getEntityInfoAuthorization();
		for (AppAttributeInfo a : source.getAttributes())
			if (a.isShowInFieldSelector() && a.getSystemType() != AppAttributeInfo.ENTITY_SET && AppUIManager.getSession().getRoleInfo().viewAllowed(source, a))
				attribute.addItem(a);
		Edit value = new Edit();
		CheckBox[] flags = { new CheckBox(), new CheckBox(), new CheckBox() };
		short[] places = { getPositionRequired(), getPositionMakeEmpty(), getPositionUseRelativeDate() };
		AppOID[] ids = { getAttrIDRequired(), getAttrIDMakeEmpty(), getAttrIDUseRelativeDate() };
		AppOID[][] columns = getSubSelection(getAttributeInfo()).getPaths();
		AppDialog d = new AppDialog() {
			{
				setText(AppObjectModel.getEntityInfo(getEntIDValues()).getText());
				addRow(new Label(), 16).setText(AppObjectModel.getAttributeInfo(columns[getPositionShowAttribute() - 1][0]).getText());
				addRow(attribute, 22);
				addRow(new Label(), 16).setText(AppObjectModel.getAttributeInfo(columns[getPositionShowValue() - 1][0]).getText());
				addRow(value, 22);
				for (int i = 0; i < flags.length; i++)
					if (places[i] > 0)
						addRow(flags[i], 22).setText(AppObjectModel.getAttributeInfo(ids[i]).getText());
				fitRows();
			}
		};
		if (d.showDialog() == DialogResult.OK && attribute.getSelectedItem() != null) {
			AppAttributeInfo a = (AppAttributeInfo) attribute.getSelectedItem();
			IAppEntity row = oEntitySet.addNew(getSubSelection(getAttributeInfo()));
			row.setValue(getAttrIDAttribute(), a.getID().longValue());
			row.setValue(columns[getPositionShowAttribute() - 1][0].longValue(), a.getText());
			row.setValue(getAttrIDValue(), value.getText());
			row.setValue(columns[getPositionShowValue() - 1][0].longValue(), value.getText());
			row.setValue(getAggrAttrIDAttribute(), oEntitySet.getParent());
			for (int i = 0; i < flags.length; i++)
				if (places[i] > 0)
					row.setValue(ids[i].longValue(), flags[i].getChecked());
			((AppGridView) oField).reload();
			((AppGridView) oField).moveToID(row.getID());
		}
		d.dispose();
	}
}
