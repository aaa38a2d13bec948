/*
 * Reply action info: the default constructor supplies the reply caption and tooltip, and the other
 * passes given ones on.
 */
package com.hp.itsm.servicedesk.ui;

public class UIReplyEmailSCActionInfo extends UIEmailSCActionInfo
{
	public UIReplyEmailSCActionInfo()
	{
		this( 633318790398030L /* Action(SC,Info) Reply Title */, 633318790266968L /* Action(SC,Info) Reply Tooltip */ );
	}

	public UIReplyEmailSCActionInfo(long title, long tooltip)
	{
		super(title, tooltip);
	}
}
