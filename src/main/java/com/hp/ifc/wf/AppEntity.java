package com.hp.ifc.wf;

import appserver.AppServer;
import com.hp.idk.rep.WFRequiredAttrPerStatus;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.marshal.AppWhere;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A record of an entity. Its values are kept by attribute id: a reference as the id of the
 * record it points to, an entity set as the array of its members' ids (unless the set is the
 * other side of a reference: then the records whose reference names this one). Entities and sets
 * reached through its attributes are kept, and saveEdit writes the changed dependent ones first.
 */
public class AppEntity implements IAppEntity
{
	/** Message: a value is required for %1. */
	public static final long MSG_REQUIRED = 7000009001L;
	/** Message: the role may not %1 a record of %2. */
	public static final long MSG_NOT_ALLOWED = 7000009002L;

	private AppEntityHome home;
	private AppOID id;
	private Object parent;
	private boolean isNew;
	private int version;
	HashMap<Long, Object> values = new HashMap<>();
	private HashMap<Long, Object> saved;
	private HashMap<Long, Object> editStart;
	private final Map<Long, Object> reached = new HashMap<>();
	private final List<IAppEntityListener> listeners = new CopyOnWriteArrayList<>();
	private boolean saving;

	/** Entities are made by their home (a subclass of the object model needs this constructor too). */
	public AppEntity() {}

	void init(AppEntityHome home, AppOID id, Object parent, AppServer.Row row)
	{
		this.home = home;
		this.id = id;
		this.parent = parent;
		isNew = row == null;
		if (row != null) {
			version = row.version();
			values.putAll(row.values());
		} else if (getEntityInfo().getPrimaryKeyID() != null)
			values.put(getEntityInfo().getPrimaryKeyID().longValue(), id);
		saved = new HashMap<>(values);
	}

	public AppOID getID() { return id; }
	public boolean isNew() { return isNew; }
	public AppEntityHome getHome() { return home; }
	public AppEntityInfo getEntityInfo() { return home.getEntityInfo(); }
	public AppOID getEntity() { return getEntityInfo().getID(); }
	public AppSession getSession() { return home.getSession(); }
	public Object getParent() { return parent; }

	/** The version of the record on the server, raised by each save. */
	public int getLockID() { return version; }

	private AppAttributeInfo attribute(long a)
	{
		return getEntityInfo().getAttribute(a);
	}

	public Object getValue(AppOID attribute)
	{
		if (attribute == null)
			return null;
		long a = attribute.longValue();
		AppAttributeInfo info = attribute(a);
		if (info != null && info.getSystemType() == AppAttributeInfo.ENTITY_SET)
			return getValueAsSet(a);
		Object v = values.get(a);
		if (v == null || info == null || info.getSystemType() != AppAttributeInfo.REFERENCE || info.getEntityToInfo() == null)
			return v;
		Object e = reached.get(a);
		if (!(e instanceof IAppEntity) || !((IAppEntity) e).getID().equals(v)) {
			e = getSession().getEntityHome(info.getEntityToInfo().getID()).openIn((AppOID) v, info.isDependent() ? this : null);
			reached.put(a, e);
		}
		return e;
	}

	public Object getValue(AppOID[] path)
	{
		if (path == null || path.length == 0)
			return null;
		Object v = getValue(path[0]);
		if (path.length == 1 || !(v instanceof IAppEntity))
			return path.length == 1 ? v : null;
		return ((IAppEntity) v).getValue(Arrays.copyOfRange(path, 1, path.length));
	}

	public String getValueAsString(long attribute) { return getValueAsString(AppOIDPool.getOID(attribute)); }
	public String getValueAsString(AppOID attribute) { return string(getValue(attribute)); }
	public String getValueAsString(AppOID[] path) { return string(getValue(path)); }

	private static String string(Object v)
	{
		return v == null ? null : v.toString();
	}

	public IAppEntitySet getValueAsSet(long attribute)
	{
		Object s = reached.get(attribute);
		if (s instanceof IAppEntitySet)
			return (IAppEntitySet) s;
		AppAttributeInfo info = attribute(attribute);
		if (info == null || info.getSystemType() != AppAttributeInfo.ENTITY_SET || info.getEntityToInfo() == null)
			return null;
		Object[] ids = (Object[]) values.get(attribute);
		AppEntityHome to = getSession().getEntityHome(info.getEntityToInfo().getID());
		AppOID by = info.getInverseAttributeID();
		AppEntitySet set = new AppEntitySet(to, this, attribute, null, by != null ? to.ids(new AppWhere(by.longValue(), id))
			: ids == null ? List.of() : Arrays.stream(ids).map(i -> (AppOID) i).toList());
		reached.put(attribute, set);
		return set;
	}

	/** Sets the value; an entity given for a reference is kept and its id stored. */
	public void setValue(long attribute, Object value)
	{
		if (value instanceof IAppEntity) {
			// A new record set on a dependent attribute belongs to this one and is written with it.
			if (value instanceof AppEntity && ((AppEntity) value).parent == null && attribute(attribute) != null && attribute(attribute).isDependent())
				((AppEntity) value).parent = this;
			reached.put(attribute, value);
			value = ((IAppEntity) value).getID();
		} else if (value instanceof Long && attribute(attribute) != null && attribute(attribute).getSystemType() == AppAttributeInfo.REFERENCE)
			value = AppOIDPool.getOID((Long) value);
		if (java.util.Objects.equals(values.get(attribute), value))
			return;
		if (value == null)
			values.remove(attribute);
		else
			values.put(attribute, value);
		fire(AppEntityEvent.VALUE_CHANGED, AppOIDPool.getOID(attribute));
	}

	public boolean isChanged()
	{
		if (isNew || !values.equals(saved))
			return true;
		for (Object o : reached.values())
			if (o instanceof IAppEntitySet ? ((IAppEntitySet) o).isChanged() : dependent(o) && ((AppEntity) o).isChanged())
				return true;
		return false;
	}

	private boolean dependent(Object o)
	{
		return o instanceof AppEntity && ((AppEntity) o).parent == this;
	}

	public void beginEdit()
	{
		if (editStart == null)
			editStart = new HashMap<>(values);
	}

	public void cancelEdit()
	{
		if (editStart != null) {
			values = editStart;
			editStart = null;
			reached.clear();
			fire(AppEntityEvent.CANCELLED, null);
		}
	}

	public void transferChanges()
	{
		validate();
		editStart = null;
		fire(AppEntityEvent.TRANSFERRED, null);
	}

	public void transferWithoutValidation()
	{
		editStart = null;
	}

	public void saveEdit()
	{
		validate();
		store();
		editStart = null;
		fire(AppEntityEvent.SAVED, null);
	}

	/** Throws when a required attribute (always, or in the record's status) has no value. */
	protected void validate()
	{
		AppOID state = getEntityInfo().getStateAttributeID();
		if (state != null)
			WFRequiredAttrPerStatus.getDefs(true);
		for (AppAttributeInfo a : getEntityInfo().getAttributes()) {
			Object v = a.getInverseAttributeID() != null ? getValueAsSet(a.getID().longValue()).getIdList() : values.get(a.getID().longValue());
			if ((getEntityInfo().isRequired(a) || state != null && WFRequiredAttrPerStatus.isRequired(a.getID(), values.get(state.longValue())))
				&& (v == null || v.toString().isEmpty() || v instanceof Object[] && ((Object[]) v).length == 0))
				throw AppMsg.create(MSG_REQUIRED, a.getText());
		}
	}

	/** Writes the changed dependent records and sets it holds, then this record. */
	void store()
	{
		if (saving)
			return;
		saving = true;
		try {
			for (Object o : reached.values())
				if (o instanceof AppEntitySet)
					((AppEntitySet) o).saveChanges();
				else if (dependent(o) && ((AppEntity) o).isChanged())
					((AppEntity) o).store();
			if (!isNew && values.equals(saved))
				return;
			if (!(isNew ? getSession().getRoleInfo().insertAllowed(getEntityInfo()) : getSession().getRoleInfo().updateAllowed(getEntityInfo())))
				throw AppMsg.create(MSG_NOT_ALLOWED, isNew ? "insert" : "update", getEntityInfo().getText());
			onStore();
			version = getSession().server().write(getEntity().longValue(), id.longValue(), values, version);
			AppAudit.saved(this, saved, values);
			saved = new HashMap<>(values);
			isNew = false;
		} finally {
			saving = false;
		}
	}

	/** Called right before the record is written; a record class may complete its values. */
	protected void onStore()
	{
	}

	boolean isSaving()
	{
		return saving;
	}

	public void addEntityListener(IAppEntityListener listener) { listeners.add(listener); }
	public void removeEntityListener(IAppEntityListener listener) { listeners.remove(listener); }

	void fire(int reason, AppOID attribute)
	{
		AppEntityEvent e = new AppEntityEvent(reason, attribute);
		for (IAppEntityListener l : listeners)
			l.entityEvent(this, e);
	}

	public Vector getParents()
	{
		Vector v = new Vector();
		AppOID p = getEntityInfo().getParentAttributeID();
		Set<Object> seen = new HashSet<>();
		for (Object up = p == null ? null : values.get(p.longValue()); up != null && seen.add(up); ) {
			v.addElement(up);
			AppServer.Row r = getSession().server().read(((AppOID) up).longValue());
			up = r == null ? null : r.values().get(p.longValue());
		}
		return v;
	}

	/** The object model puts no further condition on the records a set may take. */
	public AppWhere getListWhere(AppOID attribute, AppWhere where)
	{
		return where;
	}

	/** The default show value, else the id. */
	public String toString()
	{
		AppOID show = getEntityInfo().getDefaultShowAttributeID();
		Object v = show == null ? null : values.get(show.longValue());
		return v != null ? v.toString() : String.valueOf(id);
	}
}
