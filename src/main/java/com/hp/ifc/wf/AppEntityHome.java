package com.hp.ifc.wf;

import appserver.AppServer;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Finds, loads, opens and makes the records of one entity (and of the entities derived from it).
 */
public class AppEntityHome
{
	/** Message: there is no record of %1 with the id %2. */
	public static final long MSG_NOT_FOUND = 7000009003L;

	private final AppSession session;
	private final AppEntityInfo info;

	AppEntityHome(AppSession session, AppEntityInfo info)
	{
		this.session = session;
		this.info = info;
	}

	public AppEntityInfo getEntityInfo() { return info; }
	public AppSession getSession() { return session; }

	/** The records that meet the where clause, as a set. */
	public IAppEntitySet find(AppAttributeSelection selection, AppWhere where)
	{
		return new AppEntitySet(this, null, 0, selection, ids(where));
	}

	/** The selected attributes of the records that meet the where clause. */
	public AppRecordset load(AppAttributeSelection selection, AppWhere where)
	{
		return recordset(selection, ids(where), Map.of());
	}

	public IAppEntity open(AppOID id)
	{
		return open(id, (AppAttributeSelection) null);
	}

	/** The record; all its attributes are read, whatever the selection. */
	public IAppEntity open(AppOID id, AppAttributeSelection selection)
	{
		IAppEntity e = openIn(id, null);
		if (e == null)
			throw AppMsg.create(MSG_NOT_FOUND, info.getText(), id);
		return e;
	}

	/** A new record with a new id; it is written by its first save. */
	public IAppEntity openNew(AppAttributeSelection selection)
	{
		return create(null);
	}

	/** A new record with the id a repository item already has; it is written by its first save. */
	public IAppEntity openNew(AppOID id, AppAttributeSelection selection)
	{
		return make(info, id, null, null);
	}

	/** The attribute that holds the state of a record, or null. */
	public AppOID getStateAttribute()
	{
		return info.getStateAttributeID();
	}

	public boolean viewAllowed()
	{
		return session.getRoleInfo().viewAllowed(info);
	}

	public boolean insertAllowed()
	{
		return session.getRoleInfo().insertAllowed(info);
	}

	/** Whether the attribute is an entity set of this entity that can be required to have members. */
	public boolean isAttributeForRequired(long attribute)
	{
		AppAttributeInfo a = info.getAttribute(attribute);
		return a != null && a.getSystemType() == AppAttributeInfo.ENTITY_SET && a.isShowInFieldSelector() && !a.isComputed();
	}

	/**
	 * A new record, with a new record of its own for each aggregated reference; with a functional
	 * id, numbered one above the highest of the entity's records.
	 */
	AppEntity create(Object parent)
	{
		AppEntity e = make(info, AppOIDPool.getOID(session.server().newOID()), parent, null);
		for (AppAttributeInfo a : info.getAttributes())
			if (a.isAggregation() && a.isDependent() && a.getSystemType() == AppAttributeInfo.REFERENCE)
				e.setValue(a.getID().longValue(), session.getEntityHome(a.getEntityToInfo().getID()).create(e));
		AppOID fid = info.getFunctionalIDAttributeID();
		if (fid != null)
			e.values.put(fid.longValue(), 1 + session.server().find(entities(info), java.util.List.of(), 0).stream()
				.map(id -> session.server().read(id).values().get(fid.longValue())).filter(Number.class::isInstance)
				.mapToLong(v -> ((Number) v).longValue()).max().orElse(0));
		return e;
	}

	/** The record as an entity of its own entity (this one or a derived one), or null when there is none. */
	IAppEntity openIn(AppOID id, Object parent)
	{
		AppServer.Row r = id == null ? null : session.server().read(id.longValue());
		AppEntityInfo ei = r == null ? null : com.hp.ifc.rep.AppObjectModel.getEntityInfo(r.entity());
		return ei == null || !entities(info).contains(r.entity()) ? null : make(ei, id, parent, r);
	}

	private AppEntity make(AppEntityInfo ei, AppOID id, Object parent, AppServer.Row row)
	{
		AppEntity e;
		try {
			e = (AppEntity) ei.getEntityClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException x) {
			throw new IllegalStateException("Cannot make a record of " + ei.getName(), x);
		}
		e.init(session.getEntityHome(ei.getID()), id, parent, row);
		return e;
	}

	private static Set<Long> entities(AppEntityInfo e)
	{
		Set<Long> s = new TreeSet<>();
		s.add(e.getID().longValue());
		for (AppEntityInfo c : e.getChildren())
			s.addAll(entities(c));
		return s;
	}

	/** The ids of the records that meet the where clause, at most the entity's query restriction. */
	List<AppOID> ids(AppWhere where)
	{
		List<AppServer.Term> terms = new ArrayList<>();
		for (AppCriterium c : where == null ? new AppCriterium[0] : where.getCriteria())
			terms.add(new AppServer.Term(c.getAttribute(), c.getValue() instanceof Object[] ? (Object[]) c.getValue() : new Object[] { c.getValue() }, c.getNegator()));
		List<AppOID> ids = new ArrayList<>();
		for (long id : session.server().find(entities(info), terms, info.getQueryRestriction()))
			ids.add(AppOIDPool.getOID(id));
		return ids;
	}

	/** A row per id with the value of each path of the selection; open records give their current values. */
	AppRecordset recordset(AppAttributeSelection selection, List<AppOID> ids, Map<AppOID, AppEntity> opened)
	{
		AppOID[][] paths = selection == null ? new AppOID[0][] : selection.getPaths();
		List<Object[]> rows = new ArrayList<>();
		for (AppOID id : ids) {
			AppEntity e = opened.get(id);
			AppServer.Row r = e == null ? session.server().read(id.longValue()) : null;
			Map<Long, Object> values = e != null ? e.values : r != null ? r.values() : Map.of();
			Object[] row = new Object[paths.length];
			for (int i = 0; i < paths.length; i++) // the primary key is the record's id, also of records the server started with
				row[i] = paths[i].length == 1 && paths[i][0].equals(info.getPrimaryKeyID()) ? id : value(values, paths[i]);
			rows.add(row);
		}
		return new AppRecordset(paths, rows);
	}

	private Object value(Map<Long, Object> values, AppOID[] path)
	{
		Object v = null;
		for (int i = 0; i < path.length && path[i] != null; i++) {
			if (i > 0) {
				AppServer.Row r = v instanceof AppOID ? session.server().read(((AppOID) v).longValue()) : null;
				if (r == null)
					return null;
				values = r.values();
			}
			v = values.get(path[i].longValue());
		}
		return v;
	}
}
