package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * Action 3: sets fields of another record, the one the record refers to through a path of
 * references; the fields are that record's.
 */
public class AppRuleExternalUpdateInfo extends AppRuleDataUpdatesInfo
{
	private AppOID[] relation;

	public AppRuleExternalUpdateInfo()
	{
		super(3);
	}

	public AppOID[] getRelation() { return relation; }
	public void setRelation(AppOID[] path) { relation = path; }

	protected String getDescription() { return "[" + AppObjectModel.getPathText(relation) + "] " + super.getDescription(); }
}
