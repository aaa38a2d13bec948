package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.util.AppLog;

/**
 * Runs a limit field value action: the record's field in its open data window offers only the
 * action's values; the undo offers any value again.
 */
public final class AppExecuteLimitFieldValue
{
	private AppExecuteLimitFieldValue()
	{
	}

	public static void execute(boolean debug, AppRuleLimitedRangesInfo info, String ruleName)
	{
		limit(info, info.getValues());
		if (debug)
			AppLog.log("UIRules", ruleName + ": " + info);
	}

	public static void undoExecute(AppRuleLimitedRangesInfo info, String ruleName)
	{
		limit(info, null);
	}

	private static void limit(AppRuleLimitedRangesInfo info, String[] values)
	{
		IAppDataWindow w = AppDataForm.getOpenWindow(info.getParamEntity().getID());
		if (w != null && w.getDataField(info.getAttribute()) instanceof AppEditField)
			((AppEditField) w.getDataField(info.getAttribute())).setLimitedValues(values);
	}
}
