/*
 * Shows the recipients, subject and text of an e-mail action in three parameter fields and writes
 * all three back into the info on OK, which needs at least one recipient.
 */
package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;

/**
 * Edits an e-mail action: recipients, subject and text, each with references to the record's
 * fields when the rule has a record to take them from.
 */
public class AppEmailDialog extends AppDialog
{
	private final AppRuleEmailInfo info;
	private final RuleActionParamsField to, subject, body;

	public AppEmailDialog(AppRuleEmailInfo info, AppEntityInfo entity, boolean attributesAvailable)
	{
		// A null info is replaced by an empty one, so the fields start blank and getRuleEmailInfo
		// never returns null.
		this.info = info != null ? info : new AppRuleEmailInfo();
		setText(AppRuleActionTypeEnum.toString(9));
		to = addRow(AppCmdExecDialog.paramsField(AppUIManager.getLabelText(7000011004L), entity, attributesAvailable, this.info.getTo()), 80);
		subject = addRow(AppCmdExecDialog.paramsField(AppUIManager.getLabelText(7000011005L), entity, attributesAvailable, this.info.getSubject()), 80);
		// The text gets the tallest row, 140 against 80 for each of the others.
		body = addRow(AppCmdExecDialog.paramsField(AppUIManager.getLabelText(7000011006L), entity, attributesAvailable, this.info.getBody()), 140);
		fitRows();
	}

	public AppRuleEmailInfo getRuleEmailInfo()
	{
		return info;
	}

	protected void onOKClick(Event e)
	{
		// Only the recipients are checked. When that field is empty, the user is told with the
		// field's text and null stops the OK, while subject and body may stay empty.
		AppRuleParameterInfo[] recipients = AppCmdExecDialog.parameters(this, to);
		if (recipients != null) {
			info.setMail(recipients, subject.getActionParameters(), body.getActionParameters());
			super.onOKClick(e);
		}
	}
}
