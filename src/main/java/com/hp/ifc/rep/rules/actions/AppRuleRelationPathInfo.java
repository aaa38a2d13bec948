package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * An action over the records related to the record through a path of references, ending in a
 * reference or a set.
 */
public abstract class AppRuleRelationPathInfo extends AppAbstractRuleActionInfo
{
	private AppOID[] relationPath;

	protected AppRuleRelationPathInfo(int type)
	{
		super(type);
	}

	public AppOID[] getRelationPath() { return relationPath; }
	public void setRelationPath(AppOID[] path) { relationPath = path; }

	protected String getDescription() { return AppObjectModel.getPathText(relationPath); }
}
