package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.rules.actions.AppRuleExternalUpdateInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * Runs an external update action: sets fields of the records the record reaches through the
 * action's relation path, with values read from the record, and writes them.
 */
public final class AppExecuteExternalDataUpdate
{
	private AppExecuteExternalDataUpdate()
	{
	}

	public static void execute(boolean debug, AppRuleExternalUpdateInfo info, long ruleID, String ruleName, AppSession session, IAppEntity entity,
		boolean saved)
	{
		for (IAppEntity related : AppExecuteLimitFieldValueByRelations.related(entity, info.getRelation())) {
			AppExecuteDataUpdate.update(debug, info, ruleName, entity, related);
			related.saveEdit();
		}
	}
}
