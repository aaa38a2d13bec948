// Stand-in for the toolkit's file dialogs: a JFileChooser that asks for a file to open or to save.
package com.ms.wfc.ui;

import java.awt.KeyboardFocusManager;
import javax.swing.JFileChooser;

public abstract class FileDialog {
	private final boolean save;
	private String fileName = "";

	FileDialog(boolean save) { this.save = save; }

	public String getFileName() { return fileName; }

	/** Asks for the file: DialogResult.OK when one was chosen, else CANCEL. */
	public int showDialog() {
		JFileChooser c = new JFileChooser();
		java.awt.Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if ((save ? c.showSaveDialog(w) : c.showOpenDialog(w)) != JFileChooser.APPROVE_OPTION) return DialogResult.CANCEL;
		fileName = c.getSelectedFile().getPath();
		return DialogResult.OK;
	}
}
