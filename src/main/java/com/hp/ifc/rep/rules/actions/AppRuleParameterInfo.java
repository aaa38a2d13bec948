package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * A piece of an action's text: a literal text, then the value of an attribute path (if any).
 * The pieces in index order make the whole text.
 */
public class AppRuleParameterInfo extends AppAbstractInfo
{
	private final int index;
	private final String preText;
	private final AppOID[] attributePath;

	public AppRuleParameterInfo(AppOID id, int index, String preText, AppOID[] attributePath)
	{
		super(id);
		this.index = index;
		this.preText = preText == null ? "" : preText;
		this.attributePath = attributePath;
	}

	public int getIndex() { return index; }
	public String getPreText() { return preText; }
	public AppOID[] getAttributePath() { return attributePath; }

	/** The path's captions joined by ";", or "" without a path. */
	public String getParamAttributeToString()
	{
		return AppObjectModel.getPathText(attributePath);
	}

	/** The text the parameters stand for, each path as "[Caption;Sub]". */
	public static String toText(AppRuleParameterInfo[] params)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; params != null && i < params.length; i++)
			b.append(params[i].preText).append(params[i].attributePath == null ? "" : "[" + params[i].getParamAttributeToString() + "]");
		return b.toString();
	}
}
