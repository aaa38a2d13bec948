package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.actions.AppRuleRelationPathInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;

/**
 * Edits an action over related records: the relation, a path of references from the record
 * that ends in a reference or a set of records.
 */
public class AppGenericRelationsActionDialog extends AppDialog
{
	private final AppRuleRelationPathInfo info;
	private final AppFieldArrowButton relation = addRow(AppRuleConditionDialog.picker(7000011031L, 2), 23);

	protected AppGenericRelationsActionDialog(AppRuleRelationPathInfo info, AppEntityInfo entity, long titleLabel)
	{
		this.info = info;
		setText(AppUIManager.getLabelText(titleLabel));
		relation.setNoEntitySetRef(false);
		relation.setEntityInfo(entity);
		relation.setAttribute(info.getRelationPath());
		fitRows();
	}

	public AppRuleRelationPathInfo getInfo()
	{
		return info;
	}

	/** The entity of the related records, or null when the relation leads to none. */
	protected AppEntityInfo getRelatedEntity()
	{
		AppOID[] path = relation.getAttribute();
		return path == null ? null : AppObjectModel.getAttributeInfo(path[path.length - 1]).getEntityToInfo();
	}

	protected void onOKClick(Event e)
	{
		if (check(getRelatedEntity() != null, AppUIManager.getLabelText(7000011031L))) {
			info.setRelationPath(relation.getAttribute());
			super.onOKClick(e);
		}
	}
}
