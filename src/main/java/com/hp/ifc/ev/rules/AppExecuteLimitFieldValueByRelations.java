package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.rules.actions.AppRuleLimitRangeByRelationsInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.fld.AppChooserField;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a limit by relations action: the record's reference field in its open data window may
 * choose only the records the record reaches through the action's relation path.
 */
public final class AppExecuteLimitFieldValueByRelations
{
	private AppExecuteLimitFieldValueByRelations()
	{
	}

	public static void execute(boolean debug, AppRuleLimitRangeByRelationsInfo info, String ruleName)
	{
		List<AppOID> ids = new ArrayList<>();
		for (IAppEntity e : related(info.getParamEntity(), info.getRelationPath()))
			ids.add(e.getID());
		IAppDataWindow w = AppDataForm.getOpenWindow(info.getParamEntity().getID());
		if (w != null && w.getDataField(info.getAttribute()) instanceof AppChooserField)
			((AppChooserField) w.getDataField(info.getAttribute())).setLimitedValues(ids.toArray(new AppOID[0]));
		if (debug)
			AppLog.log("UIRules", ruleName + ": " + info + " " + ids);
	}

	/** The records the record reaches through the path of references and sets of records. */
	public static List<IAppEntity> related(IAppEntity entity, AppOID[] path)
	{
		List<IAppEntity> l = new ArrayList<>(List.of(entity));
		for (AppOID step : path) {
			List<IAppEntity> next = new ArrayList<>();
			for (IAppEntity e : l) {
				Object v = e.getValue(step);
				if (v instanceof IAppEntity)
					next.add((IAppEntity) v);
				else if (v instanceof IAppEntitySet)
					for (AppOID id : ((IAppEntitySet) v).getIdList())
						next.add(((IAppEntitySet) v).open(id));
			}
			l = next;
		}
		return l;
	}
}
