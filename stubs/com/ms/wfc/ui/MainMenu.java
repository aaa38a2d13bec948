// Stand-in for the toolkit's MainMenu: a form's menu bar, shown as a JMenuBar.
package com.ms.wfc.ui;

import javax.swing.JMenuBar;

public class MainMenu extends Menu {
	JMenuBar bar() {
		JMenuBar b = new JMenuBar();
		fill(b);
		return b;
	}
}
