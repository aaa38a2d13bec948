/*
 * Keeps an ordered list of member ids for one entity, either found by a where clause or belonging
 * to an entity-set attribute of a parent record. Members opened through the set are cached, and
 * add, remove and delete calls only change the list and the pending id sets. saveChanges later
 * writes those pending changes to the server. Each change clears the cached recordset and runs the
 * change listeners.
 */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A set of records of an entity: found by a where clause, or the members of an entity-set
 * attribute of its parent. Added, removed and changed members are written by saveChanges; where
 * the attribute is the other side of a reference, the members' reference names the parent.
 */
public class AppEntitySet implements IAppEntitySet
{
	private final AppEntityHome home;
	private final AppEntity parent;
	private final long attribute;
	/**
	 * The parent's inverse attribute for this set, taken in the constructor: non-null only when
	 * the members hold a reference back to the parent. It is null for a set made without a parent.
	 */
	private final AppOID by;
	private AppAttributeSelection selection;
	private List<AppOID> ids;
	/**
	 * Members opened through this set, by id; their current values feed the recordset, and any
	 * changed ones are stored by saveChanges.
	 */
	private final Map<AppOID, AppEntity> opened = new HashMap<>();
	/**
	 * Ids the server should delete at the next saveChanges; the order of the calls is kept.
	 */
	private final Set<AppOID> deleted = new LinkedHashSet<>();
	/**
	 * Ids taken out of the set since the last save; with an inverse attribute, their reference to
	 * the parent is cleared at save.
	 */
	private final Set<AppOID> removed = new LinkedHashSet<>();
	private boolean changed;
	private AppRecordset recordset;
	private final List<Runnable> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	AppEntitySet(AppEntityHome home, AppEntity parent, long attribute, AppAttributeSelection selection, Collection<AppOID> ids)
	{
		this.home = home;
		this.parent = parent;
		this.attribute = attribute;
		by = parent == null ? null : parent.getEntityInfo().getAttribute(attribute).getInverseAttributeID();
		this.selection = selection;
		this.ids = new ArrayList<>(ids);
	}

	public AppEntityHome getHome() { return home; }
	public AppEntityInfo getEntityInfo() { return home.getEntityInfo(); }
	public AppOID getEntity() { return getEntityInfo().getID(); }
	public IAppEntity getParent() { return parent; }

	public AppAttributeSelection getAttributeSelection()
	{
		// The default selection is the primary key plus the default show attribute when one
		// exists; it is built once and kept.
		if (selection == null) {
			selection = new AppAttributeSelection(getEntityInfo().getPrimaryKeyID());
			if (getEntityInfo().getDefaultShowAttributeID() != null)
				selection.putValue(getEntityInfo().getDefaultShowAttributeID());
		}
		return selection;
	}

	public int getEntityCount() { return ids.size(); }
	public AppOID[] getIdList() { return ids.toArray(new AppOID[0]); }
	public boolean containsOID(AppOID id) { return ids.contains(id); }

	public AppRecordset getRecordset()
	{
		// Cached until touch, refresh or saveChanges sets it back to null.
		if (recordset == null)
			recordset = home.recordset(getAttributeSelection(), ids, opened);
		return recordset;
	}

	public void refresh(AppAttributeSelection selection, AppWhere where)
	{
		this.selection = selection;
		List<AppOID> found = home.ids(where);
		// A parent's set only narrows its own members: with ids [5, 7] and a clause matching [7,
		// 9], it becomes [7]; with no criteria, all members stay in their order.
		if (parent != null) {
			found.retainAll(ids);
			if (where == null || where.getCriteria().length == 0)
				found = new ArrayList<>(ids);
		}
		ids = found;
		opened.clear();
		deleted.clear();
		changed = false;
		recordset = null;
		tell();
	}

	public void addChangeListener(Runnable listener)
	{
		listeners.add(listener);
	}

	/** Tells the listeners that the members changed. */
	private void tell()
	{
		for (Runnable r : listeners)
			r.run();
	}

	public IAppEntity open(AppOID id)
	{
		return open(id, null);
	}

	public IAppEntity open(AppOID id, AppAttributeSelection selection)
	{
		AppEntity e = opened.get(id);
		if (e == null && ids.contains(id)) {
			// The set is the record's parent, and only ids that are members can be opened.
			e = (AppEntity) home.openIn(id, this);
			if (e != null)
				opened.put(id, e);
		}
		return e;
	}

	public IAppEntity addNew(AppAttributeSelection selection)
	{
		// The new record is new, so isChanged holds for it and the next saveChanges stores it.
		AppEntity e = home.create(this);
		ids.add(e.getID());
		opened.put(e.getID(), e);
		touch();
		return e;
	}

	public void addEntity(AppOID id, AppAttributeSelection selection)
	{
		if (!ids.contains(id)) {
			ids.add(id);
			// Adding back a removed id cancels the pending clearing of its reference.
			removed.remove(id);
			touch();
		}
	}

	public void deleteEntity(AppOID id)
	{
		if (ids.remove(id)) {
			opened.remove(id);
			removed.add(id);
			touch();
		}
	}

	public void delete(AppOID id)
	{
		delete(id, false);
	}

	public void delete(AppOID id, boolean now)
	{
		AppEntity e = opened.get(id);
		deleteEntity(id);
		// A record that was never written is only dropped from the list and is never deleted on
		// the server.
		if (e != null && e.isNew())
			return;
		if (!home.getSession().getRoleInfo().deleteAllowed(getEntityInfo()))
			throw AppMsg.create(AppEntity.MSG_NOT_ALLOWED, "delete", getEntityInfo().getText());
		deleted.add(id);
		if (now)
			saveChanges();
	}

	private void touch()
	{
		changed = true;
		recordset = null;
		tell();
	}

	public boolean isChanged()
	{
		// Also true when a member opened through the set has unsaved values, even if the list
		// itself is unchanged.
		return changed || opened.values().stream().anyMatch(AppEntity::isChanged);
	}

	/**
	 * Writes the changed members, deletes the deleted ones and, for an attribute, writes the parent's
	 * member list, or the members' reference: to the parent, and cleared for the removed ones.
	 */
	public void saveChanges()
	{
		if (!isChanged())
			return;
		if (by != null) {
			// Each member is opened to set its back reference; setValue does nothing when the
			// reference already names the parent.
			for (AppOID id : ids)
				((AppEntity) open(id)).setValue(by.longValue(), parent.getID());
			for (AppOID id : removed) {
				AppEntity e = (AppEntity) home.openIn(id, null);
				// A removed record is cleared only when it still names this parent and is not
				// queued for deletion, and it is stored at once.
				if (e != null && !deleted.contains(id) && parent.getID().equals(e.values.get(by.longValue()))) {
					e.setValue(by.longValue(), null);
					e.store();
				}
			}
		}
		removed.clear();
		for (AppEntity e : opened.values())
			if (e.isChanged())
				e.store();
		for (AppOID id : deleted)
			home.getSession().server().delete(id.longValue());
		deleted.clear();
		changed = false;
		recordset = null;
		// Without an inverse attribute, the parent keeps the member ids itself. The parent is
		// stored here only when it is not the caller, since its own store already runs this method
		// before writing.
		if (parent != null && by == null) {
			parent.setValue(attribute, ids.toArray(new AppOID[0]));
			if (!parent.isSaving())
				parent.store();
		}
	}
}
