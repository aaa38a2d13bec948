/*
 * Collects the import's inputs on one wizard page and hands them out through getters that the
 * wizard reads once the page is done. The constructor lays out the list of XML files with Add and
 * Remove beside it, the log file field with Browse, the log level combo and the two check boxes.
 * The click handlers change the file list and the two remembered folders. Validation refuses an
 * empty list. getLogFile resolves the typed name against the same default folder that browsing
 * shortens chosen paths by.
 */
package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.OpenFileDialog;
import java.io.File;

/**
 * The import wizard's choices: the configuration files, the log file (none when empty) and how
 * much it gets, whether records that exist already are updated, and whether the wizard pauses
 * after the import.
 */
final class AppACES_ImportXmlFilesPage extends AppACES_WizardPage
{
	private final ListBox files = new ListBox();
	private final AppEditField logFile = new AppEditField();
	private final AppComboBoxField logLevel = new AppComboBoxField();
	private final CheckBox update = new CheckBox(), pause = new CheckBox();
	/**
	 * Both start at the default folder, which can be read here because the base constructor has
	 * already run. Add and Browse then each keep their own last folder.
	 */
	private String lastFolder = getDefaultFolder(281479476020617L), lastLogFolder = lastFolder;

	AppACES_ImportXmlFilesPage(AppACES_PageMediator mediator)
	{
		super(mediator);
		Label caption = new Label();
		caption.setText(AppUIManager.getLabelText(7000015002L));
		caption.setBounds(0, 0, 230, 16);
		files.setBounds(0, 18, 230, 90);
		// All three buttons sit in one column at x 235, right of the 230 wide list. Browse at y
		// 116 lines up with the log file field.
		Button add = button(1000036L, 18, "add_click"), remove = button(1000037L, 46, "remove_click"), browse = button(1000007L, 116, "browse_click");
		logFile.setText(AppUIManager.getLabelText(281479347831326L));
		logFile.setBounds(0, 116, 230, 20);
		// A bare name, so getLogFile places it in the default folder.
		logFile.setValue("import.log");
		logLevel.setText(AppUIManager.getLabelText(7000015004L));
		logLevel.setBounds(0, 144, 315, 20);
		long[] levels = { 7000015005L, 7000015006L, 7000015007L };
		AppComboBoxField.ListItem[] items = new AppComboBoxField.ListItem[levels.length];
		for (int i = 0; i < levels.length; i++)
			items[i] = new AppComboBoxField.ListItem(AppUIManager.getLabelText(levels[i]), i);
		logLevel.setListItems(items);
		// Index 1 starts the log at errors and warnings.
		logLevel.setSelectedIndex(1);
		update.setText(AppUIManager.getLabelText(7000015008L));
		update.setBounds(0, 174, 315, 20);
		pause.setText(AppUIManager.getLabelText(7000015009L));
		pause.setBounds(0, 198, 315, 20);
		setNewControls(new Control[] { caption, files, add, remove, logFile, browse, logLevel, update, pause });
	}

	private Button button(long label, int y, String handler)
	{
		Button b = AppUIManager.createAppButton(label);
		b.setBounds(235, y, 80, 23);
		b.addOnClick(new EventHandler(this, handler));
		return b;
	}

	private void add_click(Object sender, Event e)
	{
		OpenFileDialog d = new OpenFileDialog();
		d.setFilter("Configuration files|*.xml");
		d.setInitialDir(lastFolder);
		d.setMultiselect(true);
		if (d.showDialog() == DialogResult.OK)
			for (String name : d.getFileNames()) {
				files.addItem(new File(name));
				// Runs for each chosen file in turn, so the next dialog opens in the folder of the
				// last one.
				lastFolder = new File(name).getParent();
			}
	}

	private void remove_click(Object sender, Event e)
	{
		if (files.getSelectedItem() != null)
			files.removeItem(files.getSelectedItem());
	}

	private void browse_click(Object sender, Event e)
	{
		// The field gets the chosen path relative to the default folder when it lies below it. For
		// example, F/logs/a.log is shown as logs/a.log, and getLogFile turns that back into
		// F/logs/a.log.
		lastLogFolder = browseFile("Log files|*.log", lastLogFolder, logFile, getDefaultFolder(281479476020617L));
	}

	/** At least one file is to be chosen. */
	public void validate()
	{
		// Reports the empty list through error before the base checks run.
		if (files.getItemCount() == 0)
			error(7000015010L);
		super.validate();
	}

	public File[] getSelectedXmlFiles()
	{
		// The files come out in list order; an empty list gives an empty array.
		File[] f = new File[files.getItemCount()];
		for (int i = 0; i < f.length; i++)
			f[i] = (File) files.getItem(i);
		return f;
	}

	/** The log file, below the default folder when its path is relative; null when none is named. */
	public File getLogFile()
	{
		// A blank entry and a null value both count as no log file.
		String name = logFile.getValue() == null ? "" : logFile.getValue().toString().trim();
		File f = new File(name);
		return name.isEmpty() ? null : f.isAbsolute() ? f : new File(getDefaultFolder(281479476020617L), name);
	}

	/** 0 errors, 1 also warnings, 2 also each record stored. */
	public int getSelectedLogLevel()
	{
		return logLevel.getComboBox().getSelectedIndex();
	}

	public boolean updateEntityIfAlreadyExists()
	{
		return update.getChecked();
	}

	public boolean shouldPause(int pageIdx)
	{
		return pause.getChecked();
	}
}
