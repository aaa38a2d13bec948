// Stand-in for the toolkit's Form: a window (a modal JDialog for showDialog, else a JFrame) whose content is the form's panel.
package com.ms.wfc.ui;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

public class Form extends Control {
	private static final int DX = 16, DY = 39; // frame size assumed until a window tells the real one
	private Window win;
	private boolean modal, loaded, placed, byClient, showInTaskbar = true;
	private int result, border = 4, cw = 300 - DX, ch = 300 - DY;
	private Form owner;
	private Button accept, cancel;
	private MainMenu mainMenu;

	public Form() {
		super(new JPanel(null), null, 300, 300);
		peer.setFocusCycleRoot(true);
		peer.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() { // Tab skips controls whose TabStop is off
			protected boolean accept(java.awt.Component c) {
				Control k = of(c);
				return super.accept(c) && (k == null || k.getTabStop());
			}
		});
		peer.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) { if (win != null) client(peer.getWidth(), peer.getHeight()); }
		});
	}

	// ---- size and place: the bounds are the window's, the client size the panel's

	public void setBounds(int x, int y, int w, int h) {
		placed |= x != this.x || y != this.y;
		byClient &= w == this.w && h == this.h;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		if (win == null) client(w - DX, h - DY);
		else {
			win.setBounds(x, y, w, h);
			win.validate();
			client(peer.getWidth(), peer.getHeight());
		}
	}

	public void setClientSize(int w, int h) {
		byClient = true;
		peer.setPreferredSize(new Dimension(w, h));
		if (win == null) {
			this.w = w + DX;
			this.h = h + DY;
			client(w, h);
		} else {
			win.pack();
			sync();
			client(peer.getWidth(), peer.getHeight());
		}
	}

	public Point getClientSize() { return new Point(cw, ch); }

	private void client(int nw, int nh) {
		int dw = nw - cw, dh = nh - ch;
		cw = nw;
		ch = nh;
		if (dw != 0 || dh != 0) {
			relayout(dw, dh);
			onResize(Event.EMPTY);
		}
	}

	private void sync() {
		java.awt.Rectangle r = win.getBounds();
		x = r.x;
		y = r.y;
		w = r.width;
		h = r.height;
	}

	// ---- showing and closing

	/** Shows the form as a modal dialog and returns its dialog result (Cancel when closed by the window's X). */
	public int showDialog() {
		result = DialogResult.NONE;
		open(true);
		if (result == DialogResult.NONE) result = DialogResult.CANCEL;
		return result;
	}

	public void setVisible(boolean v) {
		if (v) open(false);
		else if (win != null) win.setVisible(false);
	}

	public boolean getVisible() { return win != null && win.isVisible(); }

	private void open(boolean modal) {
		if (win instanceof JFrame && modal) {
			win.dispose();
			win = null;
		}
		if (win == null) create(modal);
		if (win instanceof JDialog && !win.isVisible())
			((JDialog) win).setModalityType(modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		this.modal = modal;
		if (!loaded) {
			loaded = true;
			onLoad(Event.EMPTY);
		}
		win.setVisible(true); // waits here while modal
	}

	private void create(boolean modal) {
		Window o = owner != null && owner.win != null ? owner.win
			: modal ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() : null;
		RootPaneContainer rp;
		if (modal || !showInTaskbar || owner != null) {
			JDialog d = new JDialog(o);
			d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			d.setUndecorated(border == 0);
			rp = d;
			win = d;
		} else {
			JFrame f = new JFrame();
			f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			f.setUndecorated(border == 0);
			rp = f;
			win = f;
		}
		decorate();
		win.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { close(); }
			public void windowActivated(WindowEvent e) { onActivate(Event.EMPTY); }
		});
		win.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) { sync(); }
			public void componentResized(ComponentEvent e) { sync(); }
		});
		rp.setContentPane(peer);
		if (mainMenu != null) rp.getRootPane().setJMenuBar(mainMenu.bar());
		rp.getRootPane().registerKeyboardAction(e -> {
			if (cancel != null) cancel.performClick();
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		peer.setPreferredSize(new Dimension(cw, ch));
		win.pack();
		if (!byClient) win.setSize(w, h);
		if (placed) win.setLocation(x, y);
		else win.setLocationRelativeTo(o);
		win.validate();
		sync();
		client(peer.getWidth(), peer.getHeight());
	}

	private void decorate() { // title, resizing and default button of the window
		boolean sizable = border == 4 || border == 6;
		if (win instanceof Frame) {
			((Frame) win).setTitle(getText());
			((Frame) win).setResizable(sizable);
		} else if (win instanceof Dialog) {
			((Dialog) win).setTitle(getText());
			((Dialog) win).setResizable(sizable);
		}
		if (win != null) ((RootPaneContainer) win).getRootPane().setDefaultButton(accept == null ? null : (JButton) accept.peer);
	}

	/** Closes the window unless a Closing handler cancels; a modal form stays for reuse, a modeless one is released. */
	public void close() {
		if (win == null || !win.isVisible()) return;
		CancelEvent e = new CancelEvent();
		onClosing(e);
		if (e.cancel) {
			result = DialogResult.NONE;
			return;
		}
		if (modal && result == DialogResult.NONE) result = DialogResult.CANCEL;
		win.setVisible(false);
		if (!modal) {
			win.dispose();
			win = null;
		}
		onClosed(Event.EMPTY);
	}

	public void dispose() {
		if (win != null) win.dispose();
		win = null;
		super.dispose();
	}

	/** Sets the result; on a showing modal form a result other than NONE closes it. */
	public void setDialogResult(int r) {
		result = r;
		if (r != DialogResult.NONE && modal && win != null && win.isVisible()) close();
	}

	public int getDialogResult() { return result; }

	public void activate() {
		if (win == null) return;
		win.toFront();
		win.requestFocus();
	}

	public void bringToFront() { if (win != null) win.toFront(); }

	// ---- properties

	public void setText(String t) {
		super.setText(t);
		decorate();
	}

	public void setOwner(Form f) { owner = f; }
	public Form getOwner() { return owner; }

	public void setAcceptButton(Button b) {
		accept = b;
		decorate();
	}

	public void setCancelButton(Button b) { cancel = b; }
	public void setMenu(MainMenu m) { mainMenu = m; }
	public MainMenu getMenu() { return mainMenu; }

	/** The control that has the focus in the form, or null. */
	public Control getActiveControl() {
		java.awt.Component f = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		return f != null && win != null && javax.swing.SwingUtilities.getWindowAncestor(f) == win ? of(f) : null;
	}

	/** 0 none, 1-3 fixed, 4 sizable, 5 fixed tool window, 6 sizable tool window. */
	public void setBorderStyle(int v) {
		border = v;
		decorate();
	}

	/** Swing windows always have their close button, so a form without control box still closes through it. */
	public void setControlBox(boolean v) {}
	/** A form not shown in the task bar is a dialog window rather than a frame. */
	public void setShowInTaskbar(boolean v) { showInTaskbar = v; }
	/** Swing title bars have no help button. */
	public void setHelpButton(boolean v) {}

	// ---- events

	public void addOnClosed(EventHandler h) { addEventHandler("Closed", h); }
	public void removeOnClosed(EventHandler h) { removeEventHandler("Closed", h); }

	/** Called once, before the form is first shown. */
	protected void onLoad(Event e) { raise("Load", e); }
	protected void onActivate(Event e) { raise("Activate", e); }
	protected void onClosing(CancelEvent e) { raise("Closing", e); }
	protected void onClosed(Event e) { raise("Closed", e); }
}
