/*
 * Edits a notification action: the constructor fills a parameters field built by AppCmdExecDialog
 * with the message, and a combo with the button choice, both taken from the info or from a fresh
 * one when it is null. On OK the message field is turned into parameters, and only a non-null
 * result lets the message and buttons be written into the info and the base OK handling run.
 */
package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.rep.rules.actions.AppRuleNotificationActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.ms.wfc.core.Event;

/**
 * Edits a user notification: the message, with references to the record's fields, and the
 * buttons it shows (OK; OK and Cancel; Yes and No).
 */
public class AppUserNotificationMessageDialog extends AppDialog
{
	private final AppRuleNotificationActionInfo info;
	private final RuleActionParamsField message;
	private final AppComboBoxField buttons = new AppComboBoxField();

	public AppUserNotificationMessageDialog(AppRuleNotificationActionInfo info, AppEntityInfo entity)
	{
		// A null info becomes a fresh one, so getActionInfo never returns null.
		this.info = info != null ? info : new AppRuleNotificationActionInfo();
		setText(AppRuleActionTypeEnum.toString(10));
		message = addRow(AppCmdExecDialog.paramsField(AppUIManager.getLabelText(7000011007L), entity, true, this.info.getMessage()), 120);
		addRow(buttons, 22).setText(AppUIManager.getLabelText(7000011008L));
		// The stored value is the item's value, not its position, so choosing the third item
		// stores 4.
		buttons.setListItems(new AppComboBoxField.ListItem[] {
			new AppComboBoxField.ListItem(AppUIManager.getLabelText(7000010003L), 0),
			new AppComboBoxField.ListItem(AppUIManager.getLabelText(7000011009L), 1),
			new AppComboBoxField.ListItem(AppUIManager.getLabelText(7000011010L), 4) });
		// A stored value that no item has leaves nothing selected.
		buttons.setValue(this.info.getButtons());
		fitRows();
	}

	public AppRuleNotificationActionInfo getActionInfo()
	{
		return info;
	}

	protected void onOKClick(Event e)
	{
		AppRuleParameterInfo[] p = AppCmdExecDialog.parameters(this, message);
		// Null keeps the dialog open and leaves the info unchanged.
		if (p != null) {
			info.setMessage(p);
			info.setButtons((Integer) buttons.getValue());
			super.onOKClick(e);
		}
	}
}
