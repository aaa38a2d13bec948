package com.hp.ifc.ui.fld;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppAdvancedFind;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.AppDataObject;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.app.Clipboard;
import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.DialogResult;
import java.util.Arrays;

/**
 * The field of an entity-set attribute: the set's records in a grid, and under the caption the buttons
 * New, Open, Delete, Relate, Unrelate, Copy and Paste. The set is edited in place (records opened from it
 * only hand their changes to it); the record that holds the set writes it when saved.
 */
public class AppGridPaneField extends AppAbstractDataField
{
	/** The grid, an AppGridView. */
	protected Object oField = new AppGridView();
	/** The set shown: the value. */
	protected IAppEntitySet oEntitySet;
	private final AppButton[] buttons = { AppUIManager.createAppButton(2246L), AppUIManager.createAppButton(7000014001L),
		AppUIManager.createAppButton(7000014002L), AppUIManager.createAppButton(1000036L, "..."), AppUIManager.createAppButton(1000037L),
		AppUIManager.createAppButton(7000014003L), AppUIManager.createAppButton(7000014004L) };
	private final boolean[] shown = { true, true, true, true, true, false, false };
	private final IAppEntityListener watcher = this::recordChanged;

	public AppGridPaneField()
	{
		setHeight(160);
		AppGridView grid = (AppGridView) oField;
		setDelegate(grid);
		grid.addOnDoubleClick(new EventHandler(this, "grid_doubleClick"));
		grid.addOnSelectionChange(new EventHandler(this, "grid_selectionChange"));
		for (AppButton b : buttons) {
			b.addOnClick(new EventHandler(this, "button_click"));
			add(b);
		}
		updateControls();
	}

	/** Which buttons show: New, Open, Delete, Relate, Unrelate, Copy, Paste; updateControls applies it. */
	public void setButtonsVisible(boolean newRow, boolean open, boolean delete, boolean relate, boolean unrelate, boolean copy, boolean paste)
	{
		boolean[] v = { newRow, open, delete, relate, unrelate, copy, paste };
		System.arraycopy(v, 0, shown, 0, v.length);
	}

	/** Puts the buttons that show one below the other under the caption, and enables them. */
	public void updateControls()
	{
		int y = AppUIManager.DEFAULT_LABEL_SIZE.y + 6;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setVisible(shown[i]);
			if (shown[i]) {
				buttons[i].setBounds(0, y, AppUIManager.DEFAULT_LABEL_SIZE.x - 8, 23);
				y += 26;
			}
		}
		if (y > getHeight())
			setHeight(y);
		enableButtons();
	}

	/** Enables the buttons that can act now: on the set, the selected rows, the role's rights and the read-only state. */
	public void enableButtons()
	{
		boolean edit = oEntitySet != null && !getReadonly(), selected = ((AppGridView) oField).getItems(2).length > 0;
		boolean[] on = { edit && AppUIManager.getSession().getRoleInfo().insertAllowed(oEntitySet.getEntityInfo()), selected,
			edit && selected && AppUIManager.getSession().getRoleInfo().deleteAllowed(oEntitySet.getEntityInfo()), edit, edit && selected,
			selected, edit };
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setEnabled(on[i]);
	}

	public void setReadonly(boolean value)
	{
		super.setReadonly(value);
		((AppGridView) oField).setReadOnly(value);
		enableButtons();
	}

	protected void onFormat(Event e)
	{
		oEntitySet = getValue() instanceof IAppEntitySet ? (IAppEntitySet) getValue() : null;
		((AppGridView) oField).setEntitySet(oEntitySet);
		enableButtons();
	}

	private void grid_selectionChange(Object sender, Event e)
	{
		enableButtons();
		if (getForm() instanceof AppDataForm)
			((AppDataForm) getForm()).updateActions();
	}

	private void grid_doubleClick(Object sender, Event e)
	{
		button_click(buttons[1], e);
	}

	private void button_click(Object sender, Event e)
	{
		AppGridView grid = (AppGridView) oField;
		try {
			switch (Arrays.asList(buttons).indexOf(sender)) {
			case 0:
				onNewRow(e);
				break;
			case 1:
				AppOID id = grid.getSelectedID();
				if (id != null)
					open(AppUIManager.createDataWindow(oEntitySet.getEntityInfo(), id), oEntitySet.open(id));
				break;
			case 2:
				AppOID[] ids = grid.getItems(2);
				if (AppUIManager.showMessageBox(155020L, getText(), 36, null, null, String.valueOf(ids.length)) == DialogResult.YES) {
					for (int i = 0; i < ids.length; i++)
						oEntitySet.delete(ids[i]);
				}
				break;
			case 3:
				onRelateRow(e);
				break;
			case 4:
				onUnrelateRow(e);
				break;
			case 5:
				Clipboard.setDataObject(new AppDataObject(oEntitySet, grid.getItems(2)));
				break;
			default:
				IDataObject d = Clipboard.getDataObject();
				Object o = d == null ? null : d.getData("WFCPersistentObject");
				if (o instanceof AppDataObject && ((AppDataObject) o).getEntitySet().getEntityInfo().getID().equals(oEntitySet.getEntityInfo().getID()))
					for (AppOID i : ((AppDataObject) o).getIDs())
						oEntitySet.addEntity(i, oEntitySet.getAttributeSelection());
			}
		} catch (Throwable t) {
			AppUIManager.showErrorBox(t, getText());
		}
		enableButtons();
	}

	/** New: a new record of the set, opened in its data window. */
	protected void onNewRow(Event e)
	{
		IAppDataWindow w = AppUIManager.createDataWindow(oEntitySet.getEntityInfo());
		if (w != null) {
			IAppEntity n = oEntitySet.addNew(w.getAttributeSelection());
			((AppGridView) oField).moveToID(n.getID());
			open(w, n);
		}
	}

	/** Opens the record of the set in the window; the grid follows the record's changes. */
	private void open(IAppDataWindow w, IAppEntity e)
	{
		if (w == null || e == null)
			return;
		e.removeEntityListener(watcher);
		e.addEntityListener(watcher);
		w.setOnlyTransferChangesWhenSave(true);
		w.open(e, getReadonly());
	}

	private void recordChanged(IAppEntity e, AppEntityEvent ev)
	{
		((AppGridView) oField).reload();
	}

	/** Relate: adds the records the user chooses in a find dialog (those not in the set yet) to the set. */
	protected void onRelateRow(Event e)
	{
		if (getReadonly() || oEntitySet == null)
			return;
		AppAdvancedFind f = new AppAdvancedFind();
		try {
			f.setEntityInfo(oEntitySet.getEntityInfo());
			AppCriterium c = new AppCriterium(oEntitySet.getEntityInfo().getPrimaryKeyID().longValue(), oEntitySet.getIdList());
			c.setNegator(true);
			AppWhere w = new AppWhere();
			w.putValue(AppWhere.AND, c);
			f.setWhere(w);
			f.setMultiSelect(true);
			if (f.showDialog() == DialogResult.OK)
				for (AppOID id : f.removeSelectedItems())
					oEntitySet.addEntity(id, oEntitySet.getAttributeSelection());
		} finally {
			f.dispose();
		}
	}

	/** Unrelate: takes the selected records out of the set; they are not deleted. */
	protected void onUnrelateRow(Event e)
	{
		if (getReadonly() || oEntitySet == null)
			return;
		for (AppOID id : ((AppGridView) oField).getItems(2))
			oEntitySet.deleteEntity(id);
	}
}
