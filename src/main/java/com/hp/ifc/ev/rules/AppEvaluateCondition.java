package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.rules.AppRuleConditionCompound;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;

/**
 * Evaluates a rule's conditions against the record's current values: each condition compares the
 * value of its attribute path with its value (as numbers when both are numbers, else as texts
 * ignoring case); AND binds closer than OR; no conditions ("Anything") hold.
 */
public final class AppEvaluateCondition
{
	private AppEvaluateCondition()
	{
	}

	public static boolean evaluate(AppRuleConditionCompound expression, IAppEntity entity, String ruleName, boolean current, boolean debug)
	{
		boolean result = false, term = true;
		Object[] conditions = expression.getExpressions();
		for (int i = 0; i < conditions.length; i++) {
			AppRuleConditionInfo c = (AppRuleConditionInfo) conditions[i];
			if (i > 0 && c.isOr()) {
				result |= term;
				term = true;
			}
			term &= holds(c, entity.getValue(c.getAttribute()));
		}
		result = conditions.length == 0 || result || term;
		if (debug)
			AppLog.log("UIRules", ruleName + ": " + expression.toString(entity.getSession(), false) + " is " + result);
		return result;
	}

	private static boolean holds(AppRuleConditionInfo c, Object value)
	{
		String v = value == null ? "" : value.toString();
		if (c.getOperator() >= AppRuleConditionInfo.EMPTY)
			return v.isEmpty() == (c.getOperator() == AppRuleConditionInfo.EMPTY);
		String w = c.getValue() == null ? "" : c.getValue();
		int cmp;
		try {
			cmp = Double.compare(Double.parseDouble(v), Double.parseDouble(w));
		} catch (NumberFormatException e) {
			cmp = v.compareToIgnoreCase(w);
		}
		switch (c.getOperator()) {
		case AppRuleConditionInfo.EQUAL: return cmp == 0;
		case AppRuleConditionInfo.NOT_EQUAL: return cmp != 0;
		case AppRuleConditionInfo.LESS: return cmp < 0;
		case AppRuleConditionInfo.GREATER: return cmp > 0;
		case AppRuleConditionInfo.LESS_EQUAL: return cmp <= 0;
		default: return cmp >= 0;
		}
	}
}
