package com.hp.ifc.ui;

import com.hp.ifc.util.AppUtilities;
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
	private int nextY = 8;
	private int helpContextID;
	private final java.util.Map<Control, Long> whatsThis = new java.util.HashMap<>();

	/** Style 1: with a Help button, the buttons one below the other at the right. */
	public AppDialog(int style)
	{
		this();
		setHelpButton(style == 1);
		AppButton[] buttons = { bOK, bCancel, bHelp };
		for (int i = 0; style == 1 && i < buttons.length; i++) {
			buttons[i].setBounds(400 - 88, 8 + i * 31, 80, 25);
			buttons[i].setAnchor(9);
		}
	}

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
		super.setNewControls(new Control[] { bOK, bCancel, bHelp });
		setAcceptButton(bOK);
		setCancelButton(bCancel);
	}

	/** Puts the control below those put before it, across the dialog, with the height; returns it. */
	protected <T extends Control> T addRow(T c, int height)
	{
		c.setBounds(8, nextY, getClientSize().x - 16, height);
		c.setAnchor(13);
		add(c);
		nextY += height + 6;
		return c;
	}

	/** Puts the buttons side by side in a row below those put before. */
	protected void addButtons(Control... buttons)
	{
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBounds(8 + i * 85, nextY, 80, 23);
			add(buttons[i]);
		}
		nextY += 29;
	}

	/** Makes the dialog as high as its rows and buttons. */
	protected void fitRows()
	{
		setClientSize(getClientSize().x, nextY + 35);
	}

	/** Returns ok; when it is false, first tells the user that the field of the caption needs a value. */
	public boolean check(boolean ok, String caption)
	{
		if (!ok)
			AppUIManager.showMessageBox(7000009001L, getText(), 48, AppUtilities.toCaptionWithoutAmpersand(caption));
		return ok;
	}

	/** The help topic of the dialog. */
	public int getHelpContextID()
	{
		return helpContextID;
	}

	public void setHelpContextID(int id)
	{
		helpContextID = id;
	}

	/** The help topic of the control, shown by F1 while it (or a control in it) has the focus. */
	public void setWhatsThisHelpID(Control control, long topic)
	{
		whatsThis.put(control, topic);
	}

	protected boolean processCmdKey(com.ms.win32.MSG msg, int keyData)
	{
		for (Control c = keyData == 0x70 ? getActiveControl() : null; c != null; c = c.getParent())
			if (whatsThis.containsKey(c)) {
				AppHelpManager.showContextHelp(c, whatsThis.get(c).intValue());
				return true;
			}
		return super.processCmdKey(msg, keyData);
	}

	/** The dialog's body: the controls, with the dialog's buttons kept. */
	public void setNewControls(Control[] controls)
	{
		Control[] all = java.util.Arrays.copyOf(controls, controls.length + 3);
		all[controls.length] = bOK;
		all[controls.length + 1] = bCancel;
		all[controls.length + 2] = bHelp;
		super.setNewControls(all);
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
