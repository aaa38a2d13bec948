// Stand-in for the toolkit's MessageBox: asks with a JOptionPane and returns the toolkit's result for the button clicked.
package com.ms.wfc.ui;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import javax.swing.JOptionPane;

public final class MessageBox {
	private static final String[][] BUTTONS = {{"OK"}, {"OK", "Cancel"}, {"Abort", "Retry", "Ignore"},
		{"Yes", "No", "Cancel"}, {"Yes", "No"}, {"Retry", "Cancel"}};
	private static final int[][] RESULTS = {{DialogResult.OK}, {DialogResult.OK, DialogResult.CANCEL},
		{DialogResult.ABORT, DialogResult.RETRY, DialogResult.IGNORE}, {DialogResult.YES, DialogResult.NO, DialogResult.CANCEL},
		{DialogResult.YES, DialogResult.NO}, {DialogResult.RETRY, DialogResult.CANCEL}};
	private static final int[] TYPES = {JOptionPane.PLAIN_MESSAGE, JOptionPane.ERROR_MESSAGE, JOptionPane.QUESTION_MESSAGE,
		JOptionPane.WARNING_MESSAGE, JOptionPane.INFORMATION_MESSAGE};

	private MessageBox() {}

	/**
	 * Style: buttons in the low bits (0 OK, 1 OK/Cancel, 2 Abort/Retry/Ignore, 3 Yes/No/Cancel, 4 Yes/No, 5 Retry/Cancel),
	 * icon 16 error, 32 question, 48 warning, 64 information, default button 256 second, 512 third.
	 * Returns 1 OK, 2 Cancel, 3 Abort, 4 Retry, 5 Ignore, 6 Yes, 7 No.
	 */
	public static int show(String text, String caption, int style) {
		int set = Math.min(style & 15, 5), icon = (style >> 4) & 7, def = (style >> 8) & 3;
		String[] b = BUTTONS[set];
		int[] r = RESULTS[set];
		int type = icon <= 4 ? TYPES[icon] : JOptionPane.PLAIN_MESSAGE;
		int[] chosen = {-1};
		Runnable ask = () -> chosen[0] = JOptionPane.showOptionDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
			text, caption, JOptionPane.DEFAULT_OPTION, type, null, b, b[Math.min(def, b.length - 1)]);
		if (EventQueue.isDispatchThread()) ask.run();
		else try {
			EventQueue.invokeAndWait(ask);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return chosen[0] >= 0 ? r[chosen[0]] : r[r.length - 1]; // closing the box counts as the last button (Cancel where there is one)
	}
}
