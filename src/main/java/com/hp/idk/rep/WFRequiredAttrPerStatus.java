package com.hp.idk.rep;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntitySet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The attributes required per status (records of entity 231626: the attribute and the status, a
 * record of the code entity the entity's state attribute refers to), cached on the client.
 */
public final class WFRequiredAttrPerStatus
{
	static final long ENTITY = 231626L, ATTRIBUTE = 231633L, STATUS = 231631L;
	private static Set<List<Long>> defs;

	private WFRequiredAttrPerStatus()
	{
	}

	/** The pairs of attribute and status that are required, read again when reload or not read yet. */
	public static synchronized Set<List<Long>> getDefs(boolean reload)
	{
		if (defs == null || reload) {
			AppAttributeSelection sel = new AppAttributeSelection(ATTRIBUTE);
			sel.putValue(STATUS);
			AppRecordset rs = AppUIManager.getSession().getEntityHome(ENTITY).load(sel, new AppWhere());
			defs = new HashSet<>();
			for (int i = 0; i < rs.getRecordCount(); i++, rs.moveNext())
				defs.add(List.of(rs.getField(0).getLong(), rs.getField(1).getLong()));
		}
		return defs;
	}

	/** Whether the attribute is required when the record is in the status. */
	public static boolean isRequired(AppOID attribute, Object status)
	{
		return status instanceof AppOID && getDefs(false).contains(List.of(attribute.longValue(), ((AppOID) status).longValue()));
	}

	/** The statuses of the entity (the records its state attribute may refer to), each marked when the attribute is required in it; null without statuses. */
	public static RequiredFieldPerStatus[] getStatusses(AppSession session, AppEntityInfo entity, AppOID attribute)
	{
		AppOID state = entity.getStateAttributeID();
		AppEntityInfo statuses = state == null ? null : entity.getAttribute(state.longValue()).getEntityToInfo();
		if (statuses == null)
			return null;
		getDefs(true);
		IAppEntitySet set = session.getEntityHome(statuses.getID()).find(null, new AppWhere());
		List<RequiredFieldPerStatus> l = new ArrayList<>();
		for (AppOID id : set.getIdList())
			l.add(new RequiredFieldPerStatus(id, set.open(id).toString(), isRequired(attribute, id)));
		return l.toArray(new RequiredFieldPerStatus[0]);
	}

	/** A status, and whether the attribute is required in it. */
	public static final class RequiredFieldPerStatus
	{
		public final AppOID oid;
		public boolean required;
		private final String text;

		RequiredFieldPerStatus(AppOID oid, String text, boolean required)
		{
			this.oid = oid;
			this.text = text;
			this.required = required;
		}

		public String toString()
		{
			return text;
		}
	}
}
