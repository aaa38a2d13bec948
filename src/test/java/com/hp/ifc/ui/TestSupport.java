package com.hp.ifc.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/**
 * Test helpers: a fresh data folder with a signed-in session, and finding and clicking what a showing
 * window holds (for modal dialogs, from another thread).
 */
public final class TestSupport
{
	private TestSupport()
	{
	}

	/** Points app.home at a new temporary folder and signs in. */
	public static void signIn() throws Exception
	{
		System.setProperty("app.home", Files.createTempDirectory("sd").toString());
		AppUIManager.init(false);
	}

	/** Opens the record (a new one when the id is null) in the data window of the entity, on the event thread. */
	public static IAppDataWindow open(long entity, com.hp.ifc.types.AppOID id) throws Exception
	{
		IAppDataWindow[] w = new IAppDataWindow[1];
		onEdt(() -> {
			w[0] = AppUIManager.createDataWindow(com.hp.ifc.rep.AppObjectModel.getEntityInfo(entity));
			w[0].open(id, false);
		});
		return w[0];
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable code) throws Exception
	{
		EventQueue.invokeAndWait(code);
	}

	/**
	 * The first showing component of the type under root (any showing window when null) whose text,
	 * for a button or text component, is the given one (any when null); waits up to millis for it.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, String text, int millis) throws Exception
	{
		Object[] found = new Object[1];
		for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(50)) {
			onEdt(() -> {
				if (root != null)
					found[0] = search(root, type, text);
				else
					for (Window w : Window.getWindows())
						if (w.isShowing() && found[0] == null)
							found[0] = search(w, type, text);
			});
			if (found[0] != null || System.currentTimeMillis() > end)
				return type.cast(found[0]);
		}
	}

	/** The showing modal dialog, once there is one (null when none came within millis). */
	public static JDialog dialog(int millis) throws Exception
	{
		JDialog[] found = new JDialog[1];
		for (long end = System.currentTimeMillis() + millis; found[0] == null && System.currentTimeMillis() < end; Thread.sleep(50))
			onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
						found[0] = (JDialog) w;
			});
		return found[0];
	}

	/** Clicks the showing button with the caption once there is one; false when none came within millis. */
	public static boolean click(String caption, int millis) throws Exception
	{
		AbstractButton b = find(null, AbstractButton.class, caption, millis);
		if (b != null)
			onEdt(b::doClick);
		return b != null;
	}

	/** Clicks the button on another thread, for a modal dialog about to show; clicked[0] tells whether it did. */
	public static Thread clickLater(String caption, int millis, boolean[] clicked)
	{
		Thread t = new Thread(() -> {
			try {
				clicked[0] = click(caption, millis);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		return t;
	}

	/** The toolkit control of the type shown in the window (a Swing component's control is its client property). */
	public static <T> T control(Container root, Class<T> type) throws Exception
	{
		Object[] found = new Object[1];
		onEdt(() -> found[0] = control(root, type, null));
		return type.cast(found[0]);
	}

	private static Object control(Container c, Class<?> type, Object found)
	{
		Object p = c instanceof JComponent ? ((JComponent) c).getClientProperty(com.ms.wfc.ui.Control.class) : null;
		if (found == null && type.isInstance(p))
			return p;
		for (Component k : c.getComponents())
			if (found == null && k instanceof Container)
				found = control((Container) k, type, null);
		return found;
	}

	/**
	 * Clicks the button with the caption in the newest modal dialog, once there is one, and waits
	 * until the click has run or has opened another modal dialog.
	 */
	public static void clickIn(String caption) throws Exception
	{
		AbstractButton b = find(dialog(3000), AbstractButton.class, caption, 3000);
		EventQueue.invokeLater(b::doClick);
		onEdt(() -> {});
	}

	/** Attaches a new file of the name (its content "content of" the name) through Add... of the window's attachment field. */
	public static void attach(IAppDataWindow w, long attribute, String name) throws Exception
	{
		java.io.File f = new java.io.File(Files.createTempDirectory("att").toFile(), name);
		Files.writeString(f.toPath(), "content of " + name);
		EventQueue.invokeLater(find(((com.ms.wfc.ui.Control) w.getDataField(new com.hp.ifc.types.AppOID(attribute))).getPeer(), AbstractButton.class, "Add...", 2000)::doClick);
		javax.swing.JFileChooser c = find(dialog(5000), javax.swing.JFileChooser.class, null, 2000);
		onEdt(() -> {
			c.setSelectedFile(f);
			c.approveSelection();
		});
		onEdt(() -> {});
	}

	/** The audit entries of the action (added, changed or removed). */
	public static java.util.List<com.hp.ifc.wf.AppAudit.Entry> audits(long action)
	{
		java.util.List<com.hp.ifc.wf.AppAudit.Entry> l = new java.util.ArrayList<>();
		for (java.io.Serializable s : AppUIManager.getSession().getInfos(com.hp.ifc.wf.AppAudit.KIND))
			if (((com.hp.ifc.wf.AppAudit.Entry) s).action() == action)
				l.add((com.hp.ifc.wf.AppAudit.Entry) s);
		return l;
	}

	/** The viewer of the view that the view manager makes, showing the view (not loaded yet). */
	public static AppTableView viewer(com.hp.ifc.rep.views.IAppViewInfo view)
	{
		IAppDataViewer v = AppDataViewManager.getViewer(view);
		v.setViewInfo(view);
		return (AppTableView) v;
	}

	/** Clicks the console's tool with the id on the viewer. */
	public static void tool(IAppDataViewer viewer, int id)
	{
		AppCommandBar bar = new AppCommandBar();
		viewer.execute(bar, new CommandBarEvent(bar, AppCommandBar.TOOL_CLICK, bar.addTool(id, "tool")));
	}

	/** The newest modal dialog other than the one given, once there is one. */
	public static JDialog next(JDialog not) throws Exception
	{
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			JDialog d = dialog(1000);
			if (d != not)
				return d;
		}
		throw new AssertionError("no dialog came");
	}

	/** Runs the steps on another thread, while the test's thread shows a modal dialog. */
	public static Thread drive(java.util.concurrent.Callable<Object> steps)
	{
		Thread t = new Thread(() -> {
			try {
				steps.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.start();
		return t;
	}

	/** Clicks OK in the next modal dialog other than the one given (a message it answers with). */
	public static void answerOK(JDialog not) throws Exception
	{
		onEdt(find(next(not), AbstractButton.class, "OK", 2000)::doClick);
	}

	private static Component search(Container c, Class<?> type, String text)
	{
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing() && (text == null || text.equals(k instanceof AbstractButton
				? ((AbstractButton) k).getText() : k instanceof JTextComponent ? ((JTextComponent) k).getText() : null)))
				return k;
			if (k instanceof Container) {
				Component b = search((Container) k, type, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
