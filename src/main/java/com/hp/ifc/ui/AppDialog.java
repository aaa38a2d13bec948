package com.hp.ifc.ui;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;

/**
 * A dialog with OK, Cancel and Help buttons in its lower right corner.
 */
public class AppDialog extends AppAbstractForm
{
	private final AppButton bOK = AppUIManager.createAppButton(7000010003L);
	private final AppButton bCancel = AppUIManager.createAppButton(7000010004L);
	private final AppButton bHelp = AppUIManager.createAppButton(74121L);

	public AppDialog()
	{
		setBorderStyle(3);
		setClientSize(400, 300);
		AppButton[] buttons = { bOK, bCancel, bHelp };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBounds(400 - 3 * 85 + i * 85, 300 - 33, 80, 25);
			buttons[i].setAnchor(10);
		}
		bOK.addOnClick(new EventHandler(this, "ok_click"));
		bCancel.addOnClick(new EventHandler(this, "cancel_click"));
		bHelp.addOnClick(new EventHandler(this, "help_click"));
		bHelp.setVisible(false);
		setNewControls(new Control[] { bOK, bCancel, bHelp });
		setAcceptButton(bOK);
		setCancelButton(bCancel);
	}

	/** The help topic of the dialog. */
	public int getHelpContextID()
	{
		return 0;
	}

	public void setHelpButton(boolean value)
	{
		bHelp.setVisible(value);
	}

	private void ok_click(Object sender, Event e)
	{
		onOKClick(e);
	}

	private void cancel_click(Object sender, Event e)
	{
		onCancelClick(new CancelEvent());
	}

	private void help_click(Object sender, Event e)
	{
		AppHelpManager.showContextHelp(this, getHelpContextID());
	}

	protected void onOKClick(Event e)
	{
		setDialogResult(DialogResult.OK);
	}

	/** Closes the dialog unless e.cancel is set. */
	protected void onCancelClick(CancelEvent e)
	{
		if (!e.cancel)
			setDialogResult(DialogResult.CANCEL);
	}
}
