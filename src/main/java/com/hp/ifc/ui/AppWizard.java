package com.hp.ifc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.PictureBox;
import com.ms.wfc.ui.ToolTip;
import java.util.Arrays;

/**
 * A dialog that leads through pages: a picture on the left, the current page on the right and
 * Help, Back, Next, Finish and Cancel below. The constructor calls init(), where a subclass adds
 * its pages. A page is initialised (initPage) before it is first shown and activated each time it
 * is shown. Next validates the page unless it is still valid (a change marks it not valid), then
 * shows the next one, unless validate chose another page (setCurrentPage); an error on the page
 * (WizardPage.error) keeps it. Finish validates the last page, calls finish() and closes with OK
 * unless finish() called setAllowClosing(false); Cancel calls cancel() and closes, unless it did so.
 */
public class AppWizard extends AppAbstractForm
{
	public final Button bBack = button(7000012001L, "back_click");
	public final Button bNext = button(7000012002L, "next_click");
	private final Button bFinish = button(7000012003L, "finish_click");
	private final Button bCancel = button(7000010004L, "cancel_click");
	private final Button bHelp = button(74121L, "help_click");
	private final PictureBox picture = new PictureBox();
	private final Control pageArea = new Control();
	private final ToolTip toolTip = new ToolTip();
	private WizardPage[] pages = {};
	private WizardPage current;
	private boolean allowClosing, pageChosen;

	public AppWizard()
	{
		setBorderStyle(3);
		setClientSize(480, 300);
		picture.setBounds(5, 5, 150, 255);
		pageArea.setBounds(160, 5, WizardPage.WIDTH, WizardPage.HEIGHT);
		Button[] buttons = { bHelp, bBack, bNext, bFinish, bCancel };
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setBounds(480 - 5 * 85 + i * 85, 268, 80, 25);
		setNewControls(new Control[] { picture, pageArea, bHelp, bBack, bNext, bFinish, bCancel });
		setCancelButton(bCancel);
		init();
	}

	private Button button(long label, String handler)
	{
		Button b = AppUIManager.createAppButton(label);
		b.addOnClick(new EventHandler(this, handler));
		return b;
	}

	/** Makes the pages and adds them; called by the constructor. */
	protected void init() {}
	protected void help() {}
	/** Called by Finish after the last page was validated. */
	protected void finish() {}
	protected void cancel() {}

	/** The picture (a bitmap's name) shown left of the pages; missing art shows blank. */
	public void setPicture(String bitmap)
	{
		picture.setImage(AppUIManager.getIcon(bitmap.replaceFirst("\\.[^.]*$", ""), 1));
	}

	public void addPages(WizardPage[] p)
	{
		pages = p;
	}

	public void setAllowClosing(boolean value)
	{
		allowClosing = value;
	}

	public void setToolTip(Control c, String text)
	{
		toolTip.setToolTip(c, text);
	}

	/** Shows the page; during a page's validation this is the page Next goes to. */
	public void setCurrentPage(WizardPage page)
	{
		pageChosen = true;
		if (current != null)
			pageArea.remove(current);
		current = page;
		if (!page.initialized) {
			page.initialized = true;
			page.initPage();
		}
		pageArea.add(page);
		bBack.setEnabled(!page.isFirstPage() && index(page) > 0);
		bNext.setEnabled(!page.isLastPage());
		bFinish.setEnabled(page.isLastPage());
		page.activate();
	}

	private int index(WizardPage p)
	{
		return Arrays.asList(pages).indexOf(p);
	}

	public int showDialog()
	{
		if (current == null && pages.length > 0)
			setCurrentPage(pages[0]);
		return super.showDialog();
	}

	/** Validates the current page (unless it is still valid and may stay so); false when it stays. */
	private boolean validated(boolean always)
	{
		try {
			if (always || !current.valid)
				current.validate();
			return true;
		} catch (WizardPage.Veto v) {
			return false;
		}
	}

	private void next_click(Object sender, Event e)
	{
		pageChosen = false;
		if (validated(false) && !pageChosen && index(current) + 1 < pages.length)
			setCurrentPage(pages[index(current) + 1]);
	}

	private void back_click(Object sender, Event e)
	{
		current.onBackClick();
		if (index(current) > 0)
			setCurrentPage(pages[index(current) - 1]);
	}

	private void finish_click(Object sender, Event e)
	{
		if (!validated(true))
			return;
		allowClosing = true;
		finish();
		if (allowClosing)
			setDialogResult(DialogResult.OK);
	}

	private void cancel_click(Object sender, Event e)
	{
		allowClosing = true;
		cancel();
		if (allowClosing)
			setDialogResult(DialogResult.CANCEL);
	}

	private void help_click(Object sender, Event e)
	{
		if (current != null)
			current.help();
		help();
	}

	/**
	 * A page of a wizard. Its controls are made by initPage; validate checks the input and marks
	 * the page valid, error() tells the user what is wrong and keeps the page.
	 */
	public static class WizardPage extends Control
	{
		/** Stops the move to another page. */
		static final class Veto extends RuntimeException {}

		static final int WIDTH = 315, HEIGHT = 255;
		private boolean initialized, valid;

		/** A page as large as the wizard's page area, so that its controls keep their places. */
		public WizardPage(AppWizard wizard)
		{
			setSize(WIDTH, HEIGHT);
		}

		public void initPage() {}
		/** Called each time the page is shown. */
		public void activate() {}
		public void help() {}
		public void onBackClick() {}
		public boolean isFirstPage() { return false; }
		public boolean isLastPage() { return false; }

		public void validate()
		{
			valid = true;
		}

		public void setValidated(boolean value)
		{
			valid = value;
		}

		/** Shows the message and keeps the page. */
		public void error(long messageID)
		{
			error(com.hp.ifc.rep.AppDictionary.getInstance().getMessageText(messageID, null));
		}

		public void error(String text)
		{
			AppMessageBox.show(getForm() == null ? "" : getForm().getText(), 1, text);
			fail();
		}

		/** Keeps the page without a message. */
		public void fail()
		{
			throw new Veto();
		}

		private com.ms.wfc.ui.Form getForm()
		{
			Control c = getParent();
			while (c != null && !(c instanceof com.ms.wfc.ui.Form))
				c = c.getParent();
			return (com.ms.wfc.ui.Form) c;
		}
	}
}
