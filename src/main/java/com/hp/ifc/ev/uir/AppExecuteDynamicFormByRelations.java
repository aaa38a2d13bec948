package com.hp.ifc.ev.uir;

import com.hp.ifc.ev.rules.AppExecuteLimitFieldValueByRelations;
import com.hp.ifc.rep.rules.actions.AppDynamicFormsByRelationsInfo;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;

/**
 * Runs a dynamic form action: opens the records the record reaches through the action's relation
 * path, each in its data window.
 */
final class AppExecuteDynamicFormByRelations
{
	private AppExecuteDynamicFormByRelations()
	{
	}

	static void execute(boolean debug, AppDynamicFormsByRelationsInfo info, String ruleName, Object helper)
	{
		for (IAppEntity e : AppExecuteLimitFieldValueByRelations.related(info.getParamEntity(), info.getRelationPath())) {
			IAppDataWindow w = AppUIManager.createDataWindow(e.getEntityInfo(), e.getID());
			if (w != null)
				w.open(e.getID(), false);
		}
		if (debug)
			AppLog.log("UIRules", ruleName + ": " + info);
	}
}
