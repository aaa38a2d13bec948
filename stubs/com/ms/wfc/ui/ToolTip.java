// Stand-in for the toolkit's ToolTip component: the text shown when the mouse rests on a control.
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

public class ToolTip extends Component {
	public void setToolTip(Control c, String text) { c.view.setToolTipText(text); }
}
