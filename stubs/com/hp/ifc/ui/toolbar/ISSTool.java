// Stand-in for the ActiveX toolbar's tool: id, caption, icon, tooltip, visible, enabled, checked; changes show on its bar.
package com.hp.ifc.ui.toolbar;

import com.hp.ifc.ui.toolbar.SSActiveToolBars.SSActiveToolBars;
import com.ms.com.Variant;
import com.ms.wfc.ui.Icon;

public class ISSTool {
	public static final int CAPTION = 4;

	private final SSActiveToolBars owner;
	private final int id;
	private String caption, toolTip;
	private Icon icon;
	private boolean visible = true, enabled = true, checked;

	public ISSTool(SSActiveToolBars owner, int id, String caption) {
		this.owner = owner;
		this.id = id;
		this.caption = caption;
	}

	public int getID() { return id; }
	public String getCaption() { return caption; }
	public String getToolTipText() { return toolTip; }
	public Icon getIcon() { return icon; }
	public boolean getVisible() { return visible; }
	public boolean getEnabled() { return enabled; }
	public boolean getChecked() { return checked; }

	public void setCaption(String v) { caption = v; owner.refresh(this); }
	public void setToolTipText(String v) { toolTip = v; owner.refresh(this); }
	public void setIcon(Icon v) { icon = v; owner.refresh(this); }
	public void setVisible(boolean v) { visible = v; owner.refresh(this); }
	public void setEnabled(boolean v) { enabled = v; owner.refresh(this); }
	public void setChecked(boolean v) { checked = v; owner.refresh(this); }

	/** Changes a property of the tool wherever it shows; only CAPTION is known. */
	public void ChangeAll(int property, Variant value) {
		if (property != CAPTION) throw new IllegalArgumentException("Unknown tool property " + property);
		setCaption(value.getString());
	}
}
