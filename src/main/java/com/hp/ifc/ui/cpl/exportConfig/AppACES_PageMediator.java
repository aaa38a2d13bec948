package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.AppWizard;

/**
 * The base of the configuration wizards: its pages hand the work to a worker, whose exit code it
 * keeps for the final page. Finish closes the wizard, or starts it again at the first page when
 * the final page asks so. Cancel while a worker runs stops the worker instead of closing.
 */
public abstract class AppACES_PageMediator extends AppWizard
{
	/** Set by addPages, which the wizard's constructor calls before this class's fields would be initialised. */
	WizardPage[] pages;
	private int exitCode;

	public String getWizardText(long id)
	{
		return AppUIManager.getLabelText(id);
	}

	public int getExitCode()
	{
		return exitCode;
	}

	void setExitCode(int code)
	{
		exitCode = code;
	}

	public void addPages(WizardPage[] p)
	{
		pages = p;
		super.addPages(p);
	}

	/** True when Cancel was pressed while the worker runs; called on the worker's thread. */
	protected abstract boolean cancelDispatchedToWorker();
	/** True when Finish is to start the wizard again. */
	protected abstract boolean restartInsteadOfClose();
	public abstract void gotoFinalPage();
	/** True when the page is to stay after its work is done. */
	public abstract boolean shouldPause(int pageIdx);
	public abstract String getExitMessage();

	protected void finish()
	{
		if (restartInsteadOfClose()) {
			setAllowClosing(false);
			setCurrentPage(pages[0]);
		}
	}

	protected void cancel()
	{
		for (WizardPage p : pages)
			if (p instanceof AppACES_ProgressPage && ((AppACES_ProgressPage) p).stop())
				setAllowClosing(false);
	}
}
