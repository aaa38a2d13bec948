package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.AppMailAccount;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntity;

/**
 * User interface command for Replying eMails
 */
public class UIReplyEmailSCAction extends UIEmailSCAction
{
	/**
	 * Removes current e-mail address from the string of e-mails
	 * @param paramString string of e-mails
	 * @return the string without current e-mail address
	 */
	protected String removeCurrentMailer(String paramString){
		// The list is normalized first. The domain is the server name up to its first dot, so
		// "srv.corp.local" gives "srv".
		String retVal = noNull(AppMailAccount.toStandardMailAddress(paramString)).trim();
		String serverName = noNull(AppUIManager.getSession().getApplAccount().getLastConnectedToServer());
		// Server name up to its first dot
		String myDomain = serverName.substring(0 ,  serverName.indexOf(".") != -1 ? serverName.indexOf(".") : serverName.length());
		// Login name of the current user's employee record; colleagues' addresses stay
		AppRecordset logins = AppUIManager.getSession().getEntityHome(281484306677771L /*Employee*/)
				.load(new AppAttributeSelection(281484306677774L /*LoginID*/),
						new AppWhere(281484306677774L /*LoginID*/, AppUIManager.getSession().getApplAccount().getLoginName()));

		// With no employees loaded, the normalized list is returned as is.
		if ((logins != null) && (logins.getRecordCount() > 0))
		{
			logins.moveFirst();
			AppField fld = logins.getField(0);

			for (int nn=0; nn<logins.getRecordCount(); nn++)
			{
				String parseValue = "<" + fld.getString().trim() + "@" + myDomain + ".";

				// The search restarts where the removed address started, because each removal
				// shifts the rest of the text left.
				for (int nNameIndex = retVal.toUpperCase().indexOf(parseValue.toUpperCase()), istart = 0;
						nNameIndex != -1;
						nNameIndex = retVal.toUpperCase().indexOf(parseValue.toUpperCase(), istart))
				{
					// End of the address, including the following comma
					int endIndex = retVal.indexOf("," , nNameIndex) != -1 ? retVal.indexOf("," , nNameIndex)+1 : retVal.length();
					// Start of the address, right after the preceding comma
					istart = retVal.substring(0, nNameIndex).lastIndexOf(",") + 1;
					if (retVal.substring(istart , nNameIndex).indexOf("\"") != -1
							&& retVal.substring(istart , nNameIndex).indexOf("\"") == retVal.substring(istart , nNameIndex).lastIndexOf("\""))
					{
						// The quoted display name contains a comma, so start at its opening quote
						istart = Math.max(0, retVal.substring(0 , istart).lastIndexOf("\""));
					}
					retVal = retVal.substring(0 , istart) + retVal.substring(endIndex);
				}

				// Field 0 is the login ID, the only attribute selected.
				logins.moveNext();
			}
			return retVal;
		}
		return retVal;
	}


	/**
	 * Returns "TO" field of the eMail
	 * @param ent called entity
	 * @return "TO" field of the eMail
	 */
	protected String getToAddress(IAppEntity ent){
		// Reply goes to the sender, minus the user's own addresses.
		String retVal = noNull(ent.getValueAsString(633318790267019L /*eMail - "From" address of the sender*/));
		retVal =  removeCurrentMailer(retVal);	
		return retVal;
	}

	/**
	 * Returns constant from resource file used to prefix subject of outgoing eMail message
	 * @return message subject prefix
	 */
	protected String subjectPrefix(){
		return AppUIManager.getLabelText(633318790660187L /*$Re*/);
	}

}
