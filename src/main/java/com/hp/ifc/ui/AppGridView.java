package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.grid.GridEX.GridEX;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.data.Recordset;
import com.ms.wfc.ui.DragDropEffect;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A grid of the records of an entity set: a row per record with its icon and a column per attribute path.
 * The cells show the records' current values, a reference the record it points to. Selected rows can be
 * dragged out as an AppDataObject; a double click raises DoubleClick.
 */
public class AppGridView extends GridEX implements IAppEntitySetControl
{
	/** The rows shown: the record's id, a field per column, the row's image. */
	protected Recordset oAdoRs;
	private IAppEntitySet entitySet;
	private AppOID[][] paths = new AppOID[0][];
	private AppOID[] ids = new AppOID[0];
	private final HashMap<String, Integer> images = new HashMap<>();
	private boolean readOnly;

	private static final String SELECTED_ID_CHANGED = "SelectedIdChanged";

	public AppGridView()
	{
		setMultiSelect(true);
		addOnSelectionChange(new EventHandler(this, "selectionChange"));
	}

	/** The primary key and the attributes of the entity a grid shows unless told otherwise. */
	protected static AppAttributeSelection getVisibleColumns(AppEntityInfo entity)
	{
		AppAttributeSelection s = new AppAttributeSelection(entity.getPrimaryKeyID());
		for (AppAttributeInfo a : entity.getAttributes())
			if (a.isShowInFieldSelector() && a.getSystemType() != AppAttributeInfo.ENTITY_SET && !a.getID().equals(entity.getPrimaryKeyID())
				&& AppUIManager.getSession().getRoleInfo().viewAllowed(entity, a))
				s.putValue(a.getID());
		return s;
	}

	public void setEntitySet(IAppEntitySet set)
	{
		setEntitySet(set, null);
	}

	/**
	 * Shows the set with a column per path of the selection but the primary key (without a
	 * selection, the visible attributes), and an icon column first when the records have icons of
	 * their own. preLoadAutoFormat may add columns before the rows are read, postLoadAutoFormat
	 * runs after.
	 */
	public void setEntitySet(IAppEntitySet set, AppAttributeSelection columns)
	{
		entitySet = set;
		ClearFields();
		ArrayList<AppOID[]> l = new ArrayList<>();
		if (set != null)
			for (AppOID[] p : (columns != null ? columns : getVisibleColumns(set.getEntityInfo())).getPaths())
				if (p.length > 1 || !set.getEntityInfo().getPrimaryKeyID().equals(p[0]))
					l.add(p);
		paths = l.toArray(new AppOID[0][]);
		if (set != null && set.getEntityInfo().getIconAttributeID() != null)
			getColumns().Add("", 1, 0, "Icon").setDefaultIcon(addGridImage(set.getEntityInfo().getIconName()));
		for (int i = 0; set != null && i < paths.length; i++)
			getColumns().Add(caption(paths[i]), 0, 0, name(paths[i]));
		preLoadAutoFormat();
		fill();
		postLoadAutoFormat();
	}

	/** Called when the columns of the set are made, before the rows are read. */
	protected void preLoadAutoFormat() {}

	/** Called after the rows are read. */
	protected void postLoadAutoFormat() {}

	/** Tells the listeners of SelectedIdChanged that the current record may have changed. */
	protected void onSelectedIdChanged(Event e)
	{
		raise(SELECTED_ID_CHANGED, e);
	}

	public void addOnSelectedIdChanged(EventHandler h)
	{
		addEventHandler(SELECTED_ID_CHANGED, h);
	}

	private void selectionChange(Object sender, Event e)
	{
		onSelectedIdChanged(e);
	}

	/** The name of a path's field: its ids joined by ".". */
	private static String name(AppOID[] path)
	{
		StringBuilder name = new StringBuilder();
		for (AppOID a : path)
			name.append(name.length() > 0 ? "." : "").append(a);
		return name.toString();
	}

	private static String caption(AppOID[] path)
	{
		StringBuilder sb = new StringBuilder();
		for (AppOID a : path) {
			AppAttributeInfo ai = AppObjectModel.getAttributeInfo(a);
			sb.append(sb.length() > 0 ? " " : "").append(ai == null ? String.valueOf(a) : ai.getText());
		}
		return sb.toString();
	}

	/** Reads the set's records into the rows again, keeping the selected ones selected. */
	private void fill()
	{
		AppOID[] selected = items(true);
		Recordset rs = new Recordset();
		rs.appendField("ID");
		for (AppOID[] p : paths)
			rs.appendField(name(p));
		rs.appendField("Icon");
		ids = entitySet == null ? new AppOID[0] : entitySet.getIdList();
		AppOID icon = entitySet == null ? null : entitySet.getEntityInfo().getIconAttributeID();
		for (AppOID id : ids) {
			IAppEntity e = entitySet.open(id);
			Object[] row = new Object[paths.length + 2];
			row[0] = id;
			for (int i = 0; e != null && i < paths.length; i++) {
				Object v = e.getValue(paths[i]);
				row[i + 1] = v instanceof IAppEntity ? v.toString() : v instanceof IAppEntitySet ? ((IAppEntitySet) v).getEntityCount() : v;
			}
			String img = e == null || icon == null ? null : e.getValueAsString(icon);
			row[paths.length + 1] = img == null || img.isEmpty() ? 0 : addGridImage(img);
			rs.addNew(row);
		}
		oAdoRs = rs;
		setADORecordset(rs);
		for (AppOID id : selected)
			for (int r = 1; r <= getRowCount(); r++)
				if (idAt(r).equals(id))
					setRowSelected(r, true);
	}

	/** Shows the set anew when records were added to it or taken out. */
	private void sync()
	{
		if (entitySet != null && !Arrays.equals(ids, entitySet.getIdList()))
			fill();
	}

	/** Reads the records again. */
	public void reload()
	{
		fill();
	}

	public void Update()
	{
		fill();
	}

	public IAppEntitySet getEntitySet()
	{
		return entitySet;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entitySet == null ? null : entitySet.getEntityInfo();
	}

	/** The ids of the rows in the order shown: with 2 those of the selected rows, else all. */
	public AppOID[] getItems(int what)
	{
		sync();
		return items(what == 2);
	}

	private AppOID[] items(boolean selectedOnly)
	{
		ArrayList<AppOID> l = new ArrayList<>();
		for (int r = 1; r <= getRowCount(); r++)
			if (!selectedOnly || getRowSelected(r))
				l.add(idAt(r));
		return l.toArray(new AppOID[0]);
	}

	private AppOID idAt(int row)
	{
		int i = RowIndex(row);
		return i > 0 && i <= ids.length ? ids[i - 1] : null;
	}

	/** The id of the current row, or null. */
	public AppOID getSelectedID()
	{
		return idAt(getRow());
	}

	/** The id of the row below the current one (the first when none is current), or null. */
	public AppOID getNextID()
	{
		return idAt(getRow() + 1);
	}

	public AppOID getPreviousID()
	{
		return idAt(getRow() - 1);
	}

	/** Makes the record's row the current and only selected one. */
	public void moveToID(AppOID id)
	{
		sync();
		MoveToRowIndex(Arrays.asList(ids).indexOf(id) + 1);
	}

	/** The index of the named icon among the grid's images, added when first asked for. */
	public int addGridImage(String name)
	{
		Integer i = images.get(name);
		if (i == null) {
			i = addImage(AppUIManager.getIcon(name, 2));
			images.put(name, i);
		}
		return i;
	}

	/** Whether the user may not change the set through the grid. */
	public void setReadOnly(boolean value)
	{
		readOnly = value;
	}

	public boolean getReadOnly()
	{
		return readOnly;
	}

	/** The Delete key, when deleting is allowed, takes the selected records out of the set. */
	protected void deleteRows()
	{
		if (readOnly)
			return;
		for (AppOID id : items(true))
			entitySet.deleteEntity(id);
		fill();
	}

	protected void onStartDrag()
	{
		AppOID[] selected = items(true);
		if (selected.length > 0)
			doDragDrop(new AppDataObject(entitySet, selected), DragDropEffect.COPY | DragDropEffect.MOVE);
	}
}
