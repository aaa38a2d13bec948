package com.hp.ifc.rep.rules;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a rule (AppRuleConditionInfo items), each joined to the one before it by AND
 * or OR; AND binds closer than OR. Without conditions the rule holds for anything.
 */
public class AppRuleConditionCompound implements java.io.Serializable
{
	private Object[] expressions = new Object[0];

	public Object[] getExpressions()
	{
		return expressions;
	}

	/** Null removes all conditions. */
	public void setExpressions(Object[] e)
	{
		expressions = e == null ? new Object[0] : e;
	}

	/** True for the "Anything" condition: no conditions at all. */
	public boolean isAnything()
	{
		return expressions.length == 0;
	}

	/** The top attributes of the conditions marked "trigger on this field". */
	public AppOID[] getTriggerAttributes()
	{
		List<AppOID> l = new ArrayList<>();
		for (Object o : expressions)
			if (((AppRuleConditionInfo) o).isTrigger() && ((AppRuleConditionInfo) o).getAttribute() != null)
				l.add(((AppRuleConditionInfo) o).getAttribute()[0]);
		return l.toArray(new AppOID[0]);
	}

	/** The conditions joined by AND and OR, one a line when multiLine; "Anything" without conditions. */
	public String toString(AppSession session, boolean multiLine)
	{
		if (isAnything())
			return AppDictionary.getInstance().getLabelText(281478358302970L);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < expressions.length; i++) {
			AppRuleConditionInfo c = (AppRuleConditionInfo) expressions[i];
			if (i > 0)
				b.append(multiLine ? "\r\n" : " ").append(c.isOr() ? "OR " : "AND ");
			b.append(c);
		}
		return b.toString();
	}
}
