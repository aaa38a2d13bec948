package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppCommand;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * The base command of the e-mail actions of a service call: a new e-mail, made from the one
 * selected in the window's e-mail grid (none without a selection), in the same set, opened in its data window. A subclass
 * says who it goes to, the subject's prefix and whether the attachments come along.
 */
public abstract class UIEmailSCAction implements IAppCommand
{
	static final long TO = 633318790267015L, CC = 633318790267011L, SUBJECT = 7000000601L;

	public void execute(IAppActionInfo action)
	{
		UIEmailSCActionInfo info = (UIEmailSCActionInfo) action;
		if (info.getSelectedEmail() == null) // no e-mail chosen in the window (a UI rule may run the action anyway)
			return;
		IAppEntitySet mails = ((AppGridView) info.getEmailContainer()).getEntitySet();
		AppEntityInfo mailInfo = mails.getEntityInfo();
		IAppDataWindow w = AppUIManager.createDataWindow(mailInfo);
		IAppEntity original = mails.open(info.getSelectedEmail());
		IAppEntity mail = mails.addNew(w.getAttributeSelection());
		mail.setValue(TO, getToAddress(original));
		mail.setValue(CC, getCCAddress(original));
		mail.setValue(SUBJECT, subjectPrefix() + noNull(original.getValueAsString(SUBJECT)));
		copyOverAttachments((IAppEntity) original.getValue(mailInfo.getAttachmentAttributeID()),
			(IAppEntity) mail.getValue(mailInfo.getAttachmentAttributeID()));
		w.setOnlyTransferChangesWhenSave(true);
		w.open(mail, false);
	}

	/** The addresses the new e-mail goes to; none by default. */
	protected String getToAddress(IAppEntity mail)
	{
		return null;
	}

	/** The addresses the new e-mail is copied to; none by default. */
	protected String getCCAddress(IAppEntity mail)
	{
		return null;
	}

	/** What the new subject starts with. */
	protected abstract String subjectPrefix();

	/** Copies the attachments from the original's container to the new e-mail's; none by default. */
	protected void copyOverAttachments(IAppEntity from, IAppEntity to)
	{
	}

	protected static String noNull(String s)
	{
		return s == null ? "" : s;
	}
}
