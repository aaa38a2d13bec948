package com.hp.ifc.ui.cmd;

import com.hp.ifc.ev.rules.AppExecuteCmdLine;
import com.hp.ifc.rep.rules.actions.AppRuleNotificationActionInfo;
import com.hp.ifc.util.AppLog;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.MessageBox;

/**
 * Runs a user notification action: shows its message, with the record's values filled in, in a
 * box with the action's buttons (the rule's name as title).
 */
public final class ActionsUserNotificationMessage
{
	private ActionsUserNotificationMessage()
	{
	}

	/** False when the user declined (Cancel or No). */
	public static boolean execute(boolean debug, AppRuleNotificationActionInfo info, String ruleName)
	{
		String text = AppExecuteCmdLine.text(info.getMessage(), info.getParamEntity());
		int answer = MessageBox.show(text, ruleName, info.getButtons() | 64);
		if (debug)
			AppLog.log("UIRules", ruleName + ": " + text + " answered " + answer);
		return answer != DialogResult.CANCEL && answer != DialogResult.NO;
	}
}
