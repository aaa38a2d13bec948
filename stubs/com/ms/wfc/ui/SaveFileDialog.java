// Stand-in for the toolkit's SaveFileDialog: asks for a file to save.
package com.ms.wfc.ui;

public class SaveFileDialog extends FileDialog {
	public SaveFileDialog() { super(true); }
}
