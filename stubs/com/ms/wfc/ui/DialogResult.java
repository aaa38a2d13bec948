// Stand-in for the toolkit's DialogResult: the values a dialog or message box returns.
package com.ms.wfc.ui;

public final class DialogResult {
	public static final int NONE = 0, OK = 1, CANCEL = 2, ABORT = 3, RETRY = 4, IGNORE = 5, YES = 6, NO = 7;

	private DialogResult() {}
}
