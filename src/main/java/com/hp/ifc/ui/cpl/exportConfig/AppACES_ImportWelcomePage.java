package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.ui.Control;

/**
 * The first page of the import wizard: what it does.
 */
final class AppACES_ImportWelcomePage extends AppACES_WizardPage
{
	AppACES_ImportWelcomePage(AppACES_PageMediator mediator)
	{
		super(mediator);
		setNewControls(new Control[] { text(AppUIManager.getLabelText(7000015001L), 0, 0, getWidth(), 150) });
	}

	public boolean isFirstPage()
	{
		return true;
	}
}
