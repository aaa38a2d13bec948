// Stand-in for the toolkit's ProgressBar: a JProgressBar.
package com.ms.wfc.ui;

import javax.swing.JProgressBar;

/**
 * Wraps a JProgressBar ranging 0 to 100 until set.
 */
public class ProgressBar extends Control {
	public ProgressBar() {
		super(new JProgressBar(0, 100), null, 100, 23);
		tabStop = false;
	}

	private JProgressBar bar() { return (JProgressBar) peer; }

	public void setMinimum(int v) { bar().setMinimum(v); }
	public void setMaximum(int v) { bar().setMaximum(v); }
	public int getMaximum() { return bar().getMaximum(); }
	public void setValue(int v) { bar().setValue(v); }
	public int getValue() { return bar().getValue(); }
}
