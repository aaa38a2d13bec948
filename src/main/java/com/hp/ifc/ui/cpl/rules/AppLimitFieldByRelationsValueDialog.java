package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.actions.AppRuleLimitRangeByRelationsInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;

/**
 * Edits a limit by relations action: the relation, and the reference field of the record that
 * may then point only to the related records (so it must refer to their entity).
 */
public class AppLimitFieldByRelationsValueDialog extends AppGenericRelationsActionDialog
{
	/** Message: %1 does not refer to the records of %2. */
	private static final long MSG_NOT_RELATED = 7000009013L;

	private final AppFieldArrowButton field = addRow(AppRuleConditionDialog.picker(7000011011L, 1), 23);

	public AppLimitFieldByRelationsValueDialog(AppRuleLimitRangeByRelationsInfo info, AppEntityInfo entity, long titleLabel)
	{
		super(info != null ? info : new AppRuleLimitRangeByRelationsInfo(), entity, titleLabel);
		AppOID a = ((AppRuleLimitRangeByRelationsInfo) getInfo()).getAttribute();
		field.setEntityInfo(entity);
		field.setAttribute(a == null ? null : new AppOID[] { a });
		fitRows();
	}

	protected void onOKClick(Event e)
	{
		AppOID[] path = field.getAttribute();
		AppAttributeInfo a = path == null || path.length != 1 ? null : AppObjectModel.getAttributeInfo(path[0]);
		AppEntityInfo related = getRelatedEntity(), to = a == null ? null : a.getEntityToInfo();
		while (related != null && related != to)
			related = related.getInheritedFromInfo();
		if (!check(a != null, AppUIManager.getLabelText(7000011011L)))
			return;
		if (getRelatedEntity() != null && related == null) {
			AppUIManager.showMessageBox(MSG_NOT_RELATED, getText(), 48, a.getText(), getRelatedEntity().getText());
			return;
		}
		((AppRuleLimitRangeByRelationsInfo) getInfo()).setAttribute(path[0]);
		super.onOKClick(e);
	}
}
