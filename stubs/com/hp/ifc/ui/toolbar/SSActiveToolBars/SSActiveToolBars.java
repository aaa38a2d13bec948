// Stand-in for the third-party ActiveX toolbar control: a JToolBar of tools, plus named popup menus of the same tools.
package com.hp.ifc.ui.toolbar.SSActiveToolBars;

import com.hp.ifc.ui.toolbar.ISSTool;
import com.ms.com.Variant;
import com.ms.lang.Delegate;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Control;
import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class SSActiveToolBars extends Control {
	private final JToolBar bar = new JToolBar();
	private final LinkedHashMap<Integer, ISSTool> tools = new LinkedHashMap<>();
	private final HashMap<ISSTool, JToggleButton> buttons = new HashMap<>();
	private final HashMap<String, ArrayList<ISSTool>> menus = new HashMap<>();
	private boolean redraw = true;

	public SSActiveToolBars() {
		bar.setFloatable(false);
		getPeer().setLayout(new BorderLayout());
		getPeer().add(bar);
		bar.add(new JToggleButton("X", new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))));
		setSize(200, bar.getPreferredSize().height); // high enough for a tool with a small icon
		bar.removeAll();
	}

	private ISSTool tool(int id, String caption) {
		return tools.computeIfAbsent(id, k -> new ISSTool(this, id, caption));
	}

	/** Puts the tool with the id (made with the caption if new) on the bar. */
	public ISSTool addTool(int id, String caption) {
		ISSTool t = tool(id, caption);
		if (!buttons.containsKey(t)) {
			JToggleButton b = new JToggleButton();
			b.setFocusable(false);
			b.addActionListener(e -> click(t));
			buttons.put(t, b);
			bar.add(b);
			refresh(t);
		}
		return t;
	}

	/** Appends the tool with the id (made with the caption if new) to the named popup menu. */
	public ISSTool addMenuTool(String menu, int id, String caption) {
		ISSTool t = tool(id, caption);
		menus.computeIfAbsent(menu, k -> new ArrayList<>()).add(t);
		return t;
	}

	/** The tool with the id, or null. */
	public ISSTool getTool(int id) { return tools.get(id); }

	public boolean getRedraw() { return redraw; }

	/** While false, changes to the tools are not shown; true shows them all. */
	public void setRedraw(boolean v) {
		redraw = v;
		if (v) for (ISSTool t : buttons.keySet()) refresh(t);
	}

	public void refresh(ISSTool t) { // the tool's state onto its button
		JToggleButton b = buttons.get(t);
		if (b == null || !redraw) return;
		look(b, t);
		b.setSelected(t.getChecked());
		b.setVisible(t.getVisible());
		bar.revalidate();
		bar.repaint();
	}

	private static void look(AbstractButton b, ISSTool t) {
		b.setText(t.getCaption());
		b.setToolTipText(t.getToolTipText());
		b.setIcon(t.getIcon() == null ? null : new ImageIcon(t.getIcon().getImage()));
		b.setEnabled(t.getEnabled());
	}

	/** Shows the visible tools of the named menu at the screen point x, y (flags are not used). */
	public void PopupMenu(Variant menuName, Variant flags, Variant x, Variant y) {
		ArrayList<ISSTool> l = menus.get(menuName.getString());
		if (l == null) throw new IllegalArgumentException("No menu " + menuName);
		JPopupMenu pm = new JPopupMenu();
		for (ISSTool t : l) {
			if (!t.getVisible()) continue;
			JMenuItem i = t.getChecked() ? new JCheckBoxMenuItem("", true) : new JMenuItem();
			look(i, t);
			i.addActionListener(e -> click(t));
			pm.add(i);
		}
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		pm.setInvoker(getPeer().isShowing() ? getPeer() : w); // the bar of a context menu need not show
		pm.setLocation(x.getInt(), y.getInt());
		pm.setVisible(true);
	}

	private void click(ISSTool t) {
		JToggleButton b = buttons.get(t);
		if (b != null) b.setSelected(t.getChecked()); // a click does not check a tool; the handlers may
		onToolClick(new ToolClickEvent(t));
	}

	public void addOnToolClick(ToolClickEventHandler h) { addEventHandler("ToolClick", h); }

	protected void onToolClick(ToolClickEvent e) { raise("ToolClick", e); }

	/** A click on a tool, on the bar or in a popup menu. */
	public static class ToolClickEvent extends Event {
		public final ISSTool tool;

		public ToolClickEvent(ISSTool tool) { this.tool = tool; }
	}

	/** A delegate for handlers taking (Object sender, ToolClickEvent e). */
	public static final class ToolClickEventHandler extends Delegate {
		public ToolClickEventHandler(Object target, String name) { super(target, name); }

		public void invoke(Object sender, ToolClickEvent e) { invokeHelper(new Object[] {sender, e}); }
	}
}
