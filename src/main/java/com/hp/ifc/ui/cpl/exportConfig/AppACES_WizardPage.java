package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.AppWizard;
import com.hp.ifc.ui.fld.AppEditField;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.OpenFileDialog;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A page of a configuration wizard, with the files it chooses and shows: paths below the default
 * folder are shown relative to it.
 */
public class AppACES_WizardPage extends AppWizard.WizardPage
{
	protected AppACES_PageMediator aMediator;

	public AppACES_WizardPage(AppACES_PageMediator mediator)
	{
		super(mediator);
		aMediator = mediator;
	}

	/** Text that wraps at the width, on the page's colour. */
	protected static Edit text(String s, int x, int y, int width, int height)
	{
		Edit text = new Edit();
		text.setMultiline(true);
		text.setReadOnly(true);
		text.setBorderStyle(0);
		text.setBackColor(Color.CONTROL);
		text.setTabStop(false);
		text.setText(s);
		text.setBounds(x, y, width, height);
		return text;
	}

	/** The folder the setting names, else the user's folder. */
	protected String getDefaultFolder(long settingId)
	{
		String folder = AppGeneralSettings.getValue(Long.toString(settingId));
		return folder != null ? folder : AppSystem.getUserFolder();
	}

	/** Lets the user choose a file of the filter ("Log files|*.log") for the field; returns the folder to start in next time. */
	protected String browseFile(String filter, String startFolder, AppEditField target, String defaultFolder)
	{
		OpenFileDialog d = new OpenFileDialog();
		d.setFilter(filter);
		d.setInitialDir(startFolder);
		if (d.showDialog() != DialogResult.OK)
			return startFolder;
		File f = new File(d.getFileName());
		target.setValue(chopDefaultPart(f, defaultFolder));
		return f.getParent();
	}

	/** The file's path, relative to the default folder when it lies below it. */
	protected String chopDefaultPart(File file, String defaultFolder)
	{
		Path p = file.getAbsoluteFile().toPath(), folder = new File(defaultFolder).getAbsoluteFile().toPath();
		return (p.startsWith(folder) ? folder.relativize(p) : p).toString();
	}

	/** The file of the path (relative to the default folder), shown in a window. */
	protected void executeFile(String path, String defaultFolder)
	{
		File f = new File(path);
		if (!f.isAbsolute())
			f = new File(defaultFolder, path);
		Edit text = new Edit();
		try {
			text.setText(Files.readString(f.toPath()));
		} catch (IOException e) {
			AppUIManager.showErrorBox(e);
			return;
		}
		Form window = new Form();
		window.setText(f.getPath());
		window.setClientSize(520, 360);
		text.setMultiline(true);
		text.setReadOnly(true);
		text.setScrollBars(3);
		text.setBounds(0, 0, 520, 360);
		text.setAnchor(15);
		window.add(text);
		window.showDialog();
		window.dispose();
	}
}
