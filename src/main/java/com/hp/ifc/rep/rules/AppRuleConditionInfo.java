package com.hp.ifc.rep.rules;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * One condition of a rule: an attribute path, an operator and a value (with a time of day for
 * rules that take one), joined to the condition before it by AND or OR. A condition marked
 * "trigger on this field" names a field whose change fires the rule.
 */
public class AppRuleConditionInfo implements java.io.Serializable
{
	public static final int EQUAL = 0, NOT_EQUAL = 1, LESS = 2, GREATER = 3, LESS_EQUAL = 4, GREATER_EQUAL = 5,
		EMPTY = 6, NOT_EMPTY = 7;
	/** The operators' texts, by operator; the last two are labels. */
	private static final String[] OPERATORS = { "=", "<>", "<", ">", "<=", ">=", null, null };

	private AppOID[] attribute;
	private int operator;
	private String value;
	private String time;
	private boolean or;
	private boolean trigger;

	public AppOID[] getAttribute() { return attribute; }
	public void setAttribute(AppOID[] path) { attribute = path; }
	public int getOperator() { return operator; }
	public void setOperator(int op) { operator = op; }
	public String getValue() { return value; }
	public void setValue(String v) { value = v; }
	public String getTime() { return time; }
	public void setTime(String t) { time = t; }
	/** True when the condition is joined to the one before it by OR, false for AND. */
	public boolean isOr() { return or; }
	public void setOr(boolean v) { or = v; }
	public boolean isTrigger() { return trigger; }
	public void setTrigger(boolean v) { trigger = v; }

	/** The operator's text. */
	public static String getOperatorText(int op)
	{
		return OPERATORS[op] != null ? OPERATORS[op] : AppDictionary.getInstance().getLabelText(7000011020L + op);
	}

	/** E.g. "Priority = 'High'", with the time after the value when there is one. */
	public String toString()
	{
		String s = AppObjectModel.getPathText(attribute) + " " + getOperatorText(operator);
		if (operator < EMPTY)
			s += " '" + (value == null ? "" : value) + (time == null || time.isEmpty() ? "" : " " + time) + "'";
		return trigger ? s + " (" + AppDictionary.getInstance().getLabelText(7000011019L) + ")" : s;
	}
}
