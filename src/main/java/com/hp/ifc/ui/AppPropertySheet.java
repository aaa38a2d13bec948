package com.hp.ifc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckedListBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.ItemCheckEvent;
import com.ms.wfc.ui.ItemCheckEventHandler;
import com.ms.wfc.ui.RadioButton;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A dialog of property pages, a tab each. OK applies the pages and closes, Apply applies them,
 * Cancel closes. A change in a tracked control (check boxes, radio buttons) makes the sheet
 * dirty, which enables Apply. Help shows the help of the focused control, else of the sheet.
 */
public class AppPropertySheet extends AppAbstractForm
{
	private final TabControl tabs = new TabControl();
	private final Button bApply = button(7000014030L, "apply_click");
	private final ArrayList<IAppPropertyPage> pages = new ArrayList<>();
	private final HashSet<Object> untracked = new HashSet<>();
	private final HashMap<Control, Long> whatsThis = new HashMap<>();
	private boolean tracking = true;
	private int helpContextID;

	public AppPropertySheet()
	{
		setBorderStyle(3);
		setClientSize(IAppPropertyPage.PAGESIZE.x + 16, IAppPropertyPage.PAGESIZE.y + 70);
		tabs.setBounds(8, 8, IAppPropertyPage.PAGESIZE.x, IAppPropertyPage.PAGESIZE.y + 24);
		Button[] buttons = { button(7000010003L, "ok_click"), button(7000010004L, "cancel_click"), bApply, button(74121L, "help_click") };
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setBounds(IAppPropertyPage.PAGESIZE.x + 8 - (4 - i) * 85, IAppPropertyPage.PAGESIZE.y + 39, 80, 25);
		setNewControls(new Control[] { tabs, buttons[0], buttons[1], bApply, buttons[3] });
		setAcceptButton(buttons[0]);
		setCancelButton(buttons[1]);
		setDirty(false);
	}

	private Button button(long label, String handler)
	{
		Button b = AppUIManager.createAppButton(label);
		b.addOnClick(new EventHandler(this, handler));
		return b;
	}

	/** Adds the page as a tab with its controls, which are tracked; returns the tab. */
	public Control add(IAppPropertyPage page)
	{
		TabPage tab = new TabPage();
		tab.setText(page.getText());
		tab.setSize(IAppPropertyPage.PAGESIZE);
		for (Control c : page.getControls()) {
			tab.add(c);
			if (c instanceof RadioButton)
				((RadioButton) c).addOnCheckedChanged(new EventHandler(this, "changed"));
			else if (c instanceof CheckedListBox)
				((CheckedListBox) c).addOnItemCheck(new ItemCheckEventHandler(this, "checked"));
		}
		tabs.add(tab);
		pages.add(page);
		page.init();
		return tab;
	}

	private void changed(Object sender, Event e)
	{
		if (tracking && !untracked.contains(sender))
			setDirty(true);
	}

	private void checked(Object sender, ItemCheckEvent e)
	{
		changed(sender, e);
	}

	/** The controls whose changes do not make the sheet dirty. */
	public void unTrackControls(Control[] controls)
	{
		for (Control c : controls)
			untracked.add(c);
	}

	public void setTracking(boolean value)
	{
		tracking = value;
	}

	public void setDirty(boolean value)
	{
		bApply.setEnabled(value);
	}

	public void setHelpContextID(int id)
	{
		helpContextID = id;
	}

	public void setWhatsThisHelpID(Control c, long id)
	{
		whatsThis.put(c, id);
	}

	/** Applies each page; false when one could not. */
	private boolean applyPages()
	{
		for (IAppPropertyPage p : pages)
			if (!p.apply())
				return false;
		setDirty(false);
		return true;
	}

	private void ok_click(Object sender, Event e)
	{
		if (applyPages())
			setDialogResult(DialogResult.OK);
	}

	private void cancel_click(Object sender, Event e)
	{
		setDialogResult(DialogResult.CANCEL);
	}

	private void apply_click(Object sender, Event e)
	{
		applyPages();
	}

	private void help_click(Object sender, Event e)
	{
		for (java.util.Map.Entry<Control, Long> w : whatsThis.entrySet())
			if (w.getKey().getFocused()) {
				AppHelpManager.showContextHelp(w.getKey(), w.getValue().intValue());
				return;
			}
		AppHelpManager.showContextHelp(this, helpContextID);
	}
}
