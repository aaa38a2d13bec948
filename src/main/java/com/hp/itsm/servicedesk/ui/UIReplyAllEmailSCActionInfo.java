package com.hp.itsm.servicedesk.ui;

/**
 * The Reply all action of a service call's e-mail; its command is UIReplyAllEmailSCAction.
 */
public class UIReplyAllEmailSCActionInfo extends UIReplyEmailSCActionInfo
{
	public UIReplyAllEmailSCActionInfo()
	{
		super(7000014050L, 7000014051L);
	}
}
