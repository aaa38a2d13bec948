package com.hp.itsm.servicedesk.ui;

/**
 * The Forward action of a service call's e-mail; its command is UIForwardEmailSCAction.
 */
public class UIForwardEmailSCActionInfo extends UIEmailSCActionInfo
{
	public UIForwardEmailSCActionInfo()
	{
		super(7000014052L, 7000014053L);
	}
}
