package com.hp.ifc.rep.rules.actions;

/**
 * Action 9: sends an e-mail; its recipients, subject and text are parameters, so they can hold the record's values.
 */
public class AppRuleEmailInfo extends AppAbstractRuleActionInfo
{
	private AppRuleParameterInfo[] to, subject, body;

	public AppRuleEmailInfo()
	{
		super(9);
	}

	public AppRuleParameterInfo[] getTo() { return to; }
	public AppRuleParameterInfo[] getSubject() { return subject; }
	public AppRuleParameterInfo[] getBody() { return body; }

	public void setMail(AppRuleParameterInfo[] to, AppRuleParameterInfo[] subject, AppRuleParameterInfo[] body)
	{
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	protected String getDescription() { return AppRuleParameterInfo.toText(to) + " - " + AppRuleParameterInfo.toText(subject); }
}
