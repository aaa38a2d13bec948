// Stand-in for the toolkit's Application: runs a form until it closes and pumps pending Swing events.
package com.ms.wfc.app;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

public final class Application {
	private Application() {}

	/** Shows the form in a frame and returns when it has closed. */
	public static void run(Form form) {
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		EventHandler h = new EventHandler(new Object() {
			private void closed(Object sender, Event e) { loop.exit(); }
		}, "closed");
		form.addOnClosed(h);
		form.show();
		if (form.getVisible()) loop.enter();
		form.removeOnClosed(h);
	}

	/** Processes the events already queued. */
	public static void doEvents() {
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(() -> {});
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
			return;
		}
		SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		EventQueue.invokeLater(loop::exit);
		loop.enter();
	}

	/** Processes queued events for at most the given milliseconds. */
	public static void doEvents(int millis) {
		long end = System.currentTimeMillis() + millis;
		do doEvents();
		while (System.currentTimeMillis() < end && Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null);
	}

	/** The form of the active window (or of its nearest owner that is a form), or null. */
	public static Form getActiveForm() {
		for (Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(); w != null; w = w.getOwner())
			if (w instanceof RootPaneContainer && ((RootPaneContainer) w).getContentPane() instanceof JComponent) {
				Object c = ((JComponent) ((RootPaneContainer) w).getContentPane()).getClientProperty(Control.class);
				if (c instanceof Form) return (Form) c;
			}
		return null;
	}
}
