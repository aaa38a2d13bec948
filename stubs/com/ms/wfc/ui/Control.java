// Stand-in for the toolkit's Control: a thin layer over one Swing component (a panel with absolute layout for plain controls).
package com.ms.wfc.ui;

import com.ms.lang.Delegate;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Component;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.win32.MSG;
import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Control extends Component {
	static final HashMap<Integer, Object> HANDLES = new HashMap<>();
	private static int lastHandle = 0x1000;
	private static Control focused;

	static { // Enter/Leave and GotFocus/LostFocus follow Swing's permanent focus owner
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
			e -> focusMoved(of((java.awt.Component) e.getNewValue())));
	}

	final JComponent peer; // holds the children
	JComponent view; // takes input, colours and font
	JComponent fill; // kept filling the peer behind the children
	Control parent;
	final ArrayList<Control> kids = new ArrayList<>();
	int x, y, w, h, anchor = 5, dock, tabIndex, handle;
	boolean enabled = true, tabStop = true, allowDrop, actionClick, created;
	String text = "";
	ContextMenu menu;
	Font font;
	Color back, fore;

	/** A plain control starts with no size, as in the toolkit. */
	public Control() { this(new JPanel(null), null, 0, 0); }

	protected Control(JComponent peer, JComponent view, int w, int h) {
		this.peer = peer;
		this.view = view != null ? view : peer;
		this.w = w;
		this.h = h;
		peer.setBounds(0, 0, w, h);
		peer.putClientProperty(Control.class, this);
		hook(this.view);
		peer.addHierarchyListener(e -> {
			// Nothing clears created, so onCreateHandle fires at most once per control. The
			// toolkit raises it again each time the window handle is recreated.
			if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && peer.isDisplayable() && !created) {
				created = true;
				onCreateHandle(Event.EMPTY);
			}
		});
	}

	/** The Swing component this control wraps. */
	public JComponent getPeer() { return peer; }

	/** Whether the control has been shown (its window handle exists). */
	public boolean getCreated() { return created; }

	/** The control a Swing component belongs to, or null. */
	static Control of(java.awt.Component c) {
		for (; c != null; c = c.getParent())
			if (c instanceof JComponent && ((JComponent) c).getClientProperty(Control.class) instanceof Control)
				return (Control) ((JComponent) c).getClientProperty(Control.class);
		return null;
	}

	static String plain(String s) { // drops the toolkit's '&' mnemonic marks
		return s == null ? "" : s.replaceAll("&(.)", "$1");
	}

	static synchronized int register(Object o) {
		HANDLES.put(++lastHandle, o);
		return lastHandle;
	}

	// ---- Swing input to toolkit events

	private final MouseAdapter mouse = new MouseAdapter() {
		public void mousePressed(java.awt.event.MouseEvent e) {
			onMouseDown(convert(e));
			popup(e);
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
			onMouseUp(convert(e));
			popup(e);
		}

		public void mouseClicked(java.awt.event.MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e)) return;
			if (e.getClickCount() == 2) onDoubleClick(Event.EMPTY);
			else if (!actionClick) onClick(Event.EMPTY);
		}

	};

	private final KeyAdapter keys = new KeyAdapter() {
		public void keyPressed(KeyEvent e) { // key code with Shift 0x10000, Ctrl 0x20000, Alt 0x40000
			// Only wParam is filled in, and it holds the AWT key code. In the toolkit the MSG is
			// the real window message, with its window handle, message number and lParam.
			MSG m = new MSG();
			m.wParam = e.getKeyCode();
			if (processCmdKey(m, e.getKeyCode() | (e.isShiftDown() ? 0x10000 : 0) | (e.isControlDown() ? 0x20000 : 0) | (e.isAltDown() ? 0x40000 : 0)))
				e.consume();
		}
	};

	void hook(java.awt.Component c) {
		c.addMouseListener(mouse);
		c.addKeyListener(keys);
	}

	private MouseEvent convert(java.awt.event.MouseEvent e) {
		java.awt.Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), peer);
		int b = SwingUtilities.isLeftMouseButton(e) ? MouseEvent.LEFT : SwingUtilities.isRightMouseButton(e) ? MouseEvent.RIGHT
			: SwingUtilities.isMiddleMouseButton(e) ? MouseEvent.MIDDLE : 0;
		return new MouseEvent(b, e.getClickCount(), p.x, p.y, 0);
	}

	private void popup(java.awt.event.MouseEvent e) {
		if (e.isPopupTrigger() && menu != null && enabled) {
			java.awt.Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), peer);
			menu.show(this, new Point(p.x, p.y));
		}
	}

	static void focusMoved(Control n) {
		if (n == null || n == focused) return;
		Control o = focused;
		focused = n;
		ArrayList<Control> was = chain(o), now = chain(n);
		if (o != null) o.onLostFocus(Event.EMPTY);
		for (Control c : was) if (!now.contains(c)) c.onLeave(Event.EMPTY);
		for (int i = now.size() - 1; i >= 0; i--) if (!was.contains(now.get(i))) now.get(i).onEnter(Event.EMPTY);
		n.onGotFocus(Event.EMPTY);
	}

	private static ArrayList<Control> chain(Control c) {
		ArrayList<Control> l = new ArrayList<>();
		for (; c != null; c = c.parent) l.add(c);
		return l;
	}

	// ---- geometry; children keep their distances to the anchored edges (TOP 1, BOTTOM 2, LEFT 4, RIGHT 8)

	public void setBounds(int x, int y, int w, int h) {
		w = Math.max(w, 0);
		h = Math.max(h, 0);
		int dw = w - this.w, dh = h - this.h;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		peer.setBounds(x, y, w, h);
		if (fill != null) fill.setBounds(0, 0, w, h);
		if (dw != 0 || dh != 0) {
			relayout(dw, dh);
			onResize(Event.EMPTY);
		}
	}

	void relayout(int dw, int dh) {
		for (Control k : kids.toArray(new Control[0])) {
			if (k.dock != 0) continue;
			int a = k.anchor, nx = k.x, ny = k.y, nw = k.w, nh = k.h;
			if ((a & 12) == 12) nw += dw;
			else if ((a & 8) != 0) nx += dw;
			else if ((a & 4) == 0) nx += dw / 2;
			if ((a & 3) == 3) nh += dh;
			else if ((a & 2) != 0) ny += dh; // anchored to neither top nor bottom, it keeps its top
			k.setBounds(nx, ny, nw, nh);
		}
		dock();
	}

	void dock() { // docked children (TOP 1, BOTTOM 2, LEFT 3, RIGHT 4, FILL 5) share the client area, last child first
		Insets in = peer.getInsets();
		Point c = getClientSize();
		int l = in.left, t = in.top, r = l + c.x, b = t + c.y;
		for (int i = kids.size() - 1; i >= 0; i--) {
			Control k = kids.get(i);
			switch (k.dock) {
			case 1: k.setBounds(l, t, r - l, k.h); t += k.h; break;
			case 2: k.setBounds(l, b - k.h, r - l, k.h); b -= k.h; break;
			case 3: k.setBounds(l, t, k.w, b - t); l += k.w; break;
			case 4: k.setBounds(r - k.w, t, k.w, b - t); r -= k.w; break;
			case 5: k.setBounds(l, t, r - l, b - t); break;
			default:
			}
		}
	}

	public void setLocation(int x, int y) { setBounds(x, y, w, h); }
	public void setLocation(Point p) { setLocation(p.x, p.y); }
	public Point getLocation() { return new Point(getLeft(), getTop()); }
	public void setSize(int w, int h) { setBounds(x, y, w, h); }
	public void setSize(Point p) { setSize(p.x, p.y); }
	public Point getSize() { return new Point(getWidth(), getHeight()); }
	public void setLeft(int v) { setBounds(v, y, w, h); }
	public void setTop(int v) { setBounds(x, v, w, h); }
	public void setWidth(int v) { setBounds(x, y, v, h); }
	public void setHeight(int v) { setBounds(x, y, w, v); }
	public int getLeft() { return x; }
	public int getTop() { return y; }
	public int getWidth() { return w; }
	public int getHeight() { return h; }
	public int getRight() { return getLeft() + getWidth(); }
	public int getBottom() { return getTop() + getHeight(); }

	public void setClientSize(int cw, int ch) {
		Insets in = peer.getInsets();
		setSize(cw + in.left + in.right, ch + in.top + in.bottom);
	}

	public Point getClientSize() {
		Insets in = peer.getInsets();
		return new Point(w - in.left - in.right, h - in.top - in.bottom);
	}

	public void setAnchor(int v) { anchor = v; }

	public void setDock(int v) {
		dock = v;
		if (parent != null) parent.dock();
	}

	public static Point getMousePosition() {
		PointerInfo i = MouseInfo.getPointerInfo();
		java.awt.Point p = i == null ? new java.awt.Point() : i.getLocation();
		return new Point(p.x, p.y);
	}

	public Point pointToClient(Point p) {
		java.awt.Point q = new java.awt.Point(p.x, p.y);
		if (peer.isShowing()) SwingUtilities.convertPointFromScreen(q, peer);
		return new Point(q.x, q.y);
	}

	// ---- children, first is topmost (as in Swing)

	/** The Swing component that holds the children's components. */
	JComponent holder() { return peer; }

	public void add(Control c) {
		if (c.parent != null) c.parent.remove(c);
		kids.add(c);
		c.parent = this;
		JComponent hp = holder();
		hp.add(c.peer, Math.min(kids.size() - 1, hp.getComponentCount()));
		c.applyEnabled();
		if (c.dock != 0) dock();
		peer.repaint();
	}

	public void remove(Control c) {
		if (!kids.remove(c)) return;
		holder().remove(c.peer);
		c.parent = null;
		peer.repaint();
	}

	/** True if c is a child of this control or of one of its children. */
	public boolean contains(Control c) {
		for (Control p = c == null ? null : c.parent; p != null; p = p.parent) if (p == this) return true;
		return false;
	}

	public Control[] getControls() { return kids.toArray(new Control[0]); }
	public Control getControl(int i) { return kids.get(i); }

	public void setNewControls(Control[] cs) {
		for (Control k : getControls()) remove(k);
		for (Control k : cs) if (k != null) add(k);
	}

	/** The children in tab order. */
	public Control[] getTabList() {
		Control[] a = getControls();
		Arrays.sort(a, Comparator.comparingInt(Control::getTabIndex));
		return a;
	}

	public Control getParent() { return parent; }

	public void setParent(Control p) {
		if (p != null) p.add(this);
		else if (parent != null) parent.remove(this);
	}

	public void bringToFront() {
		if (parent == null) return;
		parent.kids.remove(this);
		parent.kids.add(0, this);
		parent.holder().setComponentZOrder(peer, 0);
		parent.peer.repaint();
	}

	public void sendToBack() {
		if (parent == null) return;
		parent.kids.remove(this);
		parent.kids.add(this);
		parent.holder().setComponentZOrder(peer, parent.kids.size() - 1);
		parent.peer.repaint();
	}

	// ---- state

	public void setText(String t) { text = t == null ? "" : t; }
	public String getText() { return text; }

	public void setEnabled(boolean v) {
		enabled = v;
		applyEnabled();
	}

	public boolean getEnabled() { return enabled; }

	void applyEnabled() { // a control is usable only while its parents are
		boolean on = enabled && (parent == null || parent.peer.isEnabled());
		peer.setEnabled(on);
		view.setEnabled(on);
		for (Control k : kids) k.applyEnabled();
	}

	public void setVisible(boolean v) { peer.setVisible(v); }
	public boolean getVisible() { return peer.isVisible(); }
	public void show() { setVisible(true); }
	public void hide() { setVisible(false); }
	public void setTabStop(boolean v) { tabStop = v; }
	public boolean getTabStop() { return tabStop; }
	public void setTabIndex(int v) { tabIndex = v; }
	public int getTabIndex() { return tabIndex; }
	public void setAllowDrop(boolean v) { allowDrop = v; }
	public void setContextMenu(ContextMenu m) { menu = m; }
	public ContextMenu getContextMenu() { return menu; }

	public void setFont(Font f) {
		font = f;
		view.setFont(f == null ? null : f.awt());
	}

	public Font getFont() { return font != null ? font : Font.of(view.getFont()); }

	public void setBackColor(Color c) {
		back = c;
		view.setBackground(c == null ? null : c.awt());
		if (c != null) view.setOpaque(true);
	}

	public Color getBackColor() { return back != null ? back : new Color(view.getBackground().getRGB()); }

	public void setForeColor(Color c) {
		fore = c;
		view.setForeground(c == null ? null : c.awt());
	}

	public boolean focus() { return view.requestFocusInWindow(); }

	public boolean getFocused() {
		java.awt.Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		return f != null && of(f) == this;
	}

	/** Repaints the control. */
	public void update() { peer.repaint(); }

	public int getHandle() {
		// The number only keys this stub's HANDLES table, counting up from 0x1001. The toolkit
		// returns the native window handle and creates the window if it has none yet.
		if (handle == 0) handle = register(this);
		return handle;
	}

	public void dispose() {
		for (Control k : getControls()) k.dispose();
		if (parent != null) parent.remove(this);
		HANDLES.remove(handle);
	}

	/** Runs the delegate later on the Swing event thread. */
	public void invokeAsync(Delegate d, Object[] args) { SwingUtilities.invokeLater(() -> d.invokeHelper(args)); }

	/** Runs the delegate on the Swing event thread and waits for its result. */
	public Object invoke(Delegate d, Object[] args) {
		if (SwingUtilities.isEventDispatchThread()) return d.invokeHelper(args);
		Object[] r = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> r[0] = d.invokeHelper(args));
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return r[0];
	}

	/** Drags the data with the mouse until the button is released (Esc cancels); returns the effect of the drop. */
	public int doDragDrop(Object data, int allowedEffects) {
		return new Drag(this, data instanceof IDataObject ? (IDataObject) data : new DataObject(data), allowedEffects).run();
	}

	// ---- events

	public void addOnClick(EventHandler h) { addEventHandler("Click", h); }
	public void removeOnClick(EventHandler h) { removeEventHandler("Click", h); }
	public void addOnDoubleClick(EventHandler h) { addEventHandler("DoubleClick", h); }
	public void addOnLeave(EventHandler h) { addEventHandler("Leave", h); }
	public void addOnMouseDown(MouseEventHandler h) { addEventHandler("MouseDown", h); }
	public void removeOnMouseDown(MouseEventHandler h) { removeEventHandler("MouseDown", h); }
	public void addOnDragOver(DragEventHandler h) { addEventHandler("DragOver", h); }
	public void addOnDragDrop(DragEventHandler h) { addEventHandler("DragDrop", h); }

	protected void onClick(Event e) { raise("Click", e); }
	protected void onDoubleClick(Event e) { raise("DoubleClick", e); }
	protected void onEnter(Event e) { raise("Enter", e); }
	protected void onLeave(Event e) { raise("Leave", e); }
	protected void onGotFocus(Event e) { raise("GotFocus", e); }
	protected void onLostFocus(Event e) { raise("LostFocus", e); }
	protected void onMouseDown(MouseEvent e) { raise("MouseDown", e); }
	protected void onMouseUp(MouseEvent e) { raise("MouseUp", e); }
	protected void onDragEnter(DragEvent e) { raise("DragEnter", e); }
	protected void onDragOver(DragEvent e) { raise("DragOver", e); }
	protected void onDragDrop(DragEvent e) { raise("DragDrop", e); }
	protected void onResize(Event e) { raise("Resize", e); }

	/** Called once, when the Swing component first becomes displayable. */
	protected void onCreateHandle(Event e) {}

	/** Gets key presses first (key code plus Shift 0x10000, Ctrl 0x20000, Alt 0x40000); true means handled. */
	protected boolean processCmdKey(MSG msg, int keyData) { return parent != null && parent.processCmdKey(msg, keyData); }

	/** An in-process drag: follows the mouse over all windows and raises the drag events on controls that allow drops. */
	private static final class Drag implements AWTEventListener {
		private final Control source;
		private final IDataObject data;
		private final int allowed;
		private final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		private final java.awt.Point start;
		private Control target;
		private int effect, result;
		private boolean moved;

		Drag(Control source, IDataObject data, int allowed) {
			this.source = source;
			this.data = data;
			this.allowed = allowed;
			PointerInfo i = MouseInfo.getPointerInfo();
			start = i == null ? null : i.getLocation();
		}

		int run() {
			Toolkit tk = Toolkit.getDefaultToolkit();
			tk.addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
			try {
				loop.enter();
			} finally {
				tk.removeAWTEventListener(this);
				source.peer.setCursor(null);
			}
			return result;
		}

		public void eventDispatched(AWTEvent ev) {
			if (ev instanceof KeyEvent) {
				if (((KeyEvent) ev).getKeyCode() == KeyEvent.VK_ESCAPE) loop.exit();
				return;
			}
			java.awt.event.MouseEvent e = (java.awt.event.MouseEvent) ev;
			java.awt.Point p = e.getLocationOnScreen();
			if (e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED) {
				if (moved && target != null && effect != 0) {
					DragEvent d = event(e, p);
					target.onDragDrop(d);
					result = d.effect;
				}
				loop.exit();
			} else if (e.getID() == java.awt.event.MouseEvent.MOUSE_DRAGGED && (moved || start == null || p.distance(start) > 3)) {
				moved = true;
				Control t = target(p);
				if (t != target) {
					// The control the pointer leaves gets no DragLeave event here, though the
					// toolkit raises one when a drag moves off a drop target.
					target = t;
					effect = 0;
					if (t != null) {
						DragEvent d = event(e, p);
						t.onDragEnter(d);
						effect = d.effect & allowed;
					}
				}
				if (t != null) {
					DragEvent d = event(e, p);
					t.onDragOver(d);
					effect = d.effect & allowed;
				}
				source.peer.setCursor(effect == 0 ? DragSource.DefaultMoveNoDrop : (effect & DragDropEffect.MOVE) != 0 ? DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop);
			}
		}

		private DragEvent event(java.awt.event.MouseEvent e, java.awt.Point p) {
			int[] masks = {InputEvent.BUTTON1_DOWN_MASK, InputEvent.BUTTON3_DOWN_MASK, InputEvent.SHIFT_DOWN_MASK,
				InputEvent.CTRL_DOWN_MASK, InputEvent.BUTTON2_DOWN_MASK, InputEvent.ALT_DOWN_MASK}; // key state 1, 2, 4, 8, 16, 32
			int keys = 0;
			for (int i = 0; i < masks.length; i++) if ((e.getModifiersEx() & masks[i]) != 0) keys |= 1 << i;
			return new DragEvent(data, keys, p.x, p.y, allowed, effect);
		}

		/**
		 * Only windows of this process are searched, so drops land only on this program's
		 * controls. The toolkit's drag and drop goes through OLE and also reaches other programs.
		 */
		private static Control target(java.awt.Point p) { // the innermost enabled control under the point that allows drops
			for (Window w : Window.getWindows()) {
				if (!w.isShowing() || !w.getBounds().contains(p)) continue;
				java.awt.Point q = new java.awt.Point(p);
				SwingUtilities.convertPointFromScreen(q, w);
				for (Control k = of(SwingUtilities.getDeepestComponentAt(w, q.x, q.y)); k != null; k = k.parent)
					if (k.allowDrop && k.peer.isEnabled()) return k;
			}
			return null;
		}
	}
}
