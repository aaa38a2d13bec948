package com.hp.ifc.rep.rules.actions;

/**
 * Action 10: shows the user a message (with the record's values filled in) and the buttons of a
 * message box style: 0 OK, 1 OK and Cancel, 4 Yes and No. Cancel or No stops the rule.
 */
public class AppRuleNotificationActionInfo extends AppAbstractRuleActionInfo
{
	private AppRuleParameterInfo[] message;
	private int buttons;

	public AppRuleNotificationActionInfo()
	{
		super(10);
	}

	public AppRuleParameterInfo[] getMessage() { return message; }
	public void setMessage(AppRuleParameterInfo[] m) { message = m; }
	public int getButtons() { return buttons; }
	public void setButtons(int style) { buttons = style; }

	protected String getDescription() { return AppRuleParameterInfo.toText(message); }
}
