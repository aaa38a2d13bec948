// Stand-in for the toolkit's file dialogs: a JFileChooser that asks for a file to open or to save.
package com.ms.wfc.ui;

import java.awt.KeyboardFocusManager;
import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public abstract class FileDialog {
	private final boolean save;
	private String fileName = "", filter, initialDir;
	private boolean multiselect;
	private String[] fileNames = {};

	FileDialog(boolean save) { this.save = save; }

	public String getFileName() { return fileName; }
	public String[] getFileNames() { return fileNames; }

	/** The files offered: "description|*.ext". */
	public void setFilter(String f) { filter = f; }
	public void setInitialDir(String d) { initialDir = d; }
	public void setMultiselect(boolean v) { multiselect = v; }

	/** Asks for the file: DialogResult.OK when one was chosen, else CANCEL. */
	public int showDialog() {
		JFileChooser c = new JFileChooser(initialDir);
		if (filter != null) {
			String[] f = filter.split("\\|");
			c.setFileFilter(new FileNameExtensionFilter(f[0], f[1].replace("*.", "")));
		}
		c.setMultiSelectionEnabled(multiselect);
		java.awt.Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if ((save ? c.showSaveDialog(w) : c.showOpenDialog(w)) != JFileChooser.APPROVE_OPTION) return DialogResult.CANCEL;
		fileName = c.getSelectedFile().getPath();
		File[] files = multiselect ? c.getSelectedFiles() : new File[] { c.getSelectedFile() };
		fileNames = new String[files.length];
		for (int i = 0; i < files.length; i++) fileNames[i] = files[i].getPath();
		return DialogResult.OK;
	}
}
