package com.hp.ifc.ui;

import com.ms.wfc.ui.Label;

/**
 * The About box: the program, the signed-in user and role.
 */
public class AppHelpAbout extends AppDialog
{
	public AppHelpAbout()
	{
		setText(AppUIManager.getLabelText(1000083L));
		Label text = new Label();
		text.setText(AppUIManager.getLabelText(7000010001L) + " - " + AppUIManager.getSession().getApplAccount().getLoginName()
			+ " (" + AppUIManager.getSession().getRoleInfo() + ")");
		addRow(text, 40);
		fitRows();
	}
}
