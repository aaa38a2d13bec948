package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;

/**
 * Edits a command line action: the command, with references to the record's fields when the
 * rule has a record to take them from. A database rule's command runs on the server, a UI rule's
 * on the client; the command is entered alike.
 */
public class AppCmdExecDialog extends AppDialog
{
	private final AppRuleCmdExecInfo info;
	private final RuleActionParamsField command;

	public AppCmdExecDialog(AppRuleCmdExecInfo info, AppEntityInfo entity, boolean attributesAvailable, boolean isDbRule)
	{
		this.info = info != null ? info : new AppRuleCmdExecInfo();
		setText(AppRuleActionTypeEnum.toString(6));
		command = addRow(paramsField(AppRuleActionTypeEnum.toString(6), entity, attributesAvailable, this.info.getParameters()), 100);
		fitRows();
	}

	/** A parameter field with the caption, on the entity, that shows the parameters; its Fields button only when attributes are available. */
	static RuleActionParamsField paramsField(String caption, AppEntityInfo entity, boolean attributesAvailable, AppRuleParameterInfo[] params)
	{
		RuleActionParamsField f = new RuleActionParamsField();
		f.setLabel(caption);
		f.setEntityInfo(entity);
		f.addInsertEventHandler();
		f.setButtonVisible(attributesAvailable);
		f.fillActionParamsField(params);
		return f;
	}

	/** The parameters of the field, after telling the user when it is empty (null then). */
	static AppRuleParameterInfo[] parameters(AppDialog d, RuleActionParamsField f)
	{
		AppRuleParameterInfo[] p = f.getActionParameters();
		return d.check(p.length > 0, f.getText()) ? p : null;
	}

	public AppRuleCmdExecInfo getRuleCmdExecInfo()
	{
		return info;
	}

	protected void onOKClick(Event e)
	{
		AppRuleParameterInfo[] p = parameters(this, command);
		if (p != null) {
			info.setParameters(p);
			super.onOKClick(e);
		}
	}
}
