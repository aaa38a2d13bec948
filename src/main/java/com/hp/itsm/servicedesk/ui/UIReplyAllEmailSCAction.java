package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.wf.IAppEntity;

/**
 * User interface command for Replying to all eMails
 */
public class UIReplyAllEmailSCAction extends UIReplyEmailSCAction
{
	/**
	 * Returns "To" field of the eMail
	 * @param ent called entity
	 * @return "To" field of the eMail
	 */
	protected String getToAddress(IAppEntity ent){
		// The sender, then a comma, then the second address list. An empty sender gives no leading
		// comma: "a@x" and "b@y" become "a@x,b@y".
		String retVal = super.getToAddress(ent).trim().length() == 0 ? "" : super.getToAddress(ent).trim() + ",";
		retVal += noNull(ent.getValueAsString(TO));
		retVal =  removeCurrentMailer(retVal);
		return retVal;
	}

	/**
	 * Returns "CC" field of the eMail
	 * @param ent called entity
	 * @return "CC" field of the eMail
	 */
	protected String getCCAddress(IAppEntity ent){
		// Keeps the original CC, minus the user's own addresses.
		String retVal = ent.getValueAsString(CC);
		retVal =  removeCurrentMailer(retVal);
		return retVal;
	}


}
