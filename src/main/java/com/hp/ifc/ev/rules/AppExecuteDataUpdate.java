package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;
import java.util.Arrays;
import java.util.Date;

/**
 * Runs a data update action: sets fields of the action's record, each from a constant (read as the
 * field's type), the value of another field, or a function (NOW plus days, APPEND to the field's
 * text, USER the signed-in login name).
 */
public final class AppExecuteDataUpdate
{
	private AppExecuteDataUpdate()
	{
	}

	public static void execute(boolean debug, AppRuleDataUpdatesInfo info, long ruleID, String ruleName, boolean saved)
	{
		update(debug, info, ruleName, info.getParamEntity(), info.getParamEntity());
	}

	/** Sets the updates' fields of the target, with values read from the source. */
	static void update(boolean debug, AppRuleDataUpdatesInfo info, String ruleName, IAppEntity source, IAppEntity target)
	{
		for (AppRuleUpdateDataInfo u : info.getUpdateDataInfos()) {
			AppOID[] path = u.getAttribute();
			Object holder = path.length == 1 ? target : target.getValue(Arrays.copyOf(path, path.length - 1));
			if (!(holder instanceof IAppEntity))
				continue;
			AppAttributeInfo a = AppObjectModel.getAttributeInfo(path[path.length - 1]);
			Object value = value(u.getValueFromField(), source, target.getValueAsString(path), a);
			((IAppEntity) holder).setValue(a.getID().longValue(), value);
			if (debug)
				AppLog.log("UIRules", ruleName + ": " + u + " gives " + value);
		}
	}

	private static Object value(AppRuleUpdateDataInfo.Value v, IAppEntity source, String current, AppAttributeInfo a)
	{
		Object value;
		if (v.getField() != null)
			value = source.getValue(v.getField());
		else if (v.getFunctionInfo() == null)
			value = v.getConstant() == null || v.getConstant().isEmpty() ? null
				: a.getPrimitiveType() == 0 ? Boolean.valueOf(v.getConstant())
				: a.getPrimitiveType() == 4 ? (Object) Long.valueOf(v.getConstant().trim()) : v.getConstant();
		else {
			String arg = v.getFunctionInfo().getArgument();
			switch (v.getFunctionInfo().getFunction()) {
			case NOW:
				value = new Date(System.currentTimeMillis() + (arg.isBlank() ? 0 : Long.parseLong(arg.trim())) * 86400000L);
				break;
			case APPEND:
				value = (current == null ? "" : current) + arg;
				break;
			default:
				value = source.getSession().getApplAccount().getLoginName();
			}
		}
		return value != null && a.getPrimitiveType() == 2 && !(value instanceof String) ? value.toString() : value;
	}
}
