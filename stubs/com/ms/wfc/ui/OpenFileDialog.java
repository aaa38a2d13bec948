// Stand-in for the toolkit's OpenFileDialog: asks for a file to open.
package com.ms.wfc.ui;

public class OpenFileDialog extends FileDialog {
	public OpenFileDialog() { super(false); }
}
