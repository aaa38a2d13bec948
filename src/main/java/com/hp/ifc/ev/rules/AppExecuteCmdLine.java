package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Runs a command line action: the command, its parameters' texts with the record's values filled
 * in, runs by the system's shell in the temp folder.
 */
public final class AppExecuteCmdLine
{
	private AppExecuteCmdLine()
	{
	}

	public static void execute(boolean debug, AppRuleCmdExecInfo info, String ruleName)
	{
		String command = text(info.getParameters(), info.getParamEntity());
		boolean windows = File.separatorChar == '\\';
		try {
			new ProcessBuilder(windows ? "cmd" : "sh", windows ? "/c" : "-c", command).directory(new File(AppSystem.getTempFolder())).start();
		} catch (IOException e) {
			AppUIManager.showErrorBox(e, ruleName);
		}
		if (debug)
			AppLog.log("UIRules", ruleName + ": " + command);
	}

	/** The parameters in their order: each text, then the value of its path in the record. */
	public static String text(AppRuleParameterInfo[] params, IAppEntity entity)
	{
		StringBuilder b = new StringBuilder();
		AppRuleParameterInfo[] sorted = params == null ? new AppRuleParameterInfo[0] : params.clone();
		Arrays.sort(sorted, Comparator.comparingInt(AppRuleParameterInfo::getIndex));
		for (AppRuleParameterInfo p : sorted) {
			String v = p.getAttributePath() == null ? null : entity.getValueAsString(p.getAttributePath());
			b.append(p.getPreText()).append(v == null ? "" : v);
		}
		return b.toString();
	}
}
