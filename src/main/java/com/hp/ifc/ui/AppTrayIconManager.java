/*
 * Shows a system-tray notification for incoming entity messages and lets the user open the items
 * they refer to. The single private instance subscribes to the message queue in initialize and
 * builds the tray context menu. handleMessage keeps only AppEntityMessage and passes it through
 * flashDelegate to flash on the control's thread. flash queues the message in the shared static
 * vector, sets the tooltip to the count and, on the first message, shows the icon and starts a
 * thread that swaps two icons. Double-clicking the icon, or the bold menu item, opens a data
 * window per queued message and drains the queue; Exit and shutdown hide the icon.
 */
package com.hp.ifc.ui;

import com.hp.ifc.net.mq.AppEntityMessage;
import com.hp.ifc.net.mq.AppMessageQueueReader;
import com.hp.ifc.net.mq.IAppMessage;
import com.hp.ifc.net.mq.IAppMessageHandler;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.rscman.AppResourceManager;
import com.ms.lang.Delegate;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.MouseEventHandler;
import com.ms.win32.POINT;
import com.ms.win32.User32;

import java.util.Vector;

final public class AppTrayIconManager extends Control implements IAppMessageHandler {		
	/**
	 * Sole instance; the constructor is private, so subscription, event handlers and delegates all
	 * target this object.
	 */
	private static final AppTrayIconManager self = new AppTrayIconManager();

	private static final Container components = new Container();
	static final AppTrayIcon trayIcon = new AppTrayIcon();
	private static final ContextMenu trayMenu = new ContextMenu();
	static final Icon icon1 = AppUIManager.getIcon("SD", 2);
	static final Icon icon2 = AppUIManager.getIcon("SD-Notify", 2);
	/**
	 * Pending entity messages: appended in flash, removed from the front by mnOpenItems_click and
	 * cleared by Exit; its size drives the tooltip text.
	 */
	private static final Vector messages = new Vector();
	static volatile boolean flash=false;
	/**
	 * The flashing loop runs only while flash is true and this field still names the running
	 * thread, so a newly started flasher makes any older one exit.
	 */
	private static volatile Thread flasher;
	/**
	 * Bound by name to the private flash method; the signature string must match
	 * flash(IAppMessage).
	 */
	private Delegate flashDelegate = new flashDelegate(this, "flash");

static public void initialize() {
	MenuItem mnOpenItems = new MenuItem();
	MenuItem mnHelp = new MenuItem();
	MenuItem mnAbout = new MenuItem();
	MenuItem mnExit = new MenuItem();

	AppMessageQueueReader.subscribe(self);

	self.components.add(self.trayIcon);
	self.components.add(self.trayMenu);
	self.components.add(mnHelp);
	self.components.add(mnAbout);
	self.components.add(mnExit);
	
	AppConsole.getInstance().add(self);

	mnOpenItems.setText(AppUIManager.getLabelText(3479765002L));
	mnOpenItems.addOnClick(new EventHandler(self, "mnOpenItems_click"));
	mnOpenItems.setDefault(true);  //make it bold
	mnHelp.setText(AppUIManager.getLabelText(74121L));
	mnHelp.addOnClick(new EventHandler(self, "mnHelp_click"));
	mnAbout.setText(AppUIManager.getLabelText(1000083L));
	mnAbout.addOnClick(new EventHandler(self, "mnAbout_click"));
	mnExit.setText(AppUIManager.getLabelText(3478978576L));
	mnExit.addOnClick(new EventHandler(self, "mnExit_click"));

	self.trayMenu.setMenuItems(new MenuItem[]{
		mnOpenItems,
		new MenuItem("-"),
		mnHelp,
		mnAbout,
		mnExit,
		});
}

private void mnAbout_click(Object sender, Event e) {
	AppHelpAbout about = new AppHelpAbout();
	about.showDialog();
	about.dispose();
}

private void mnExit_click(Object sender, Event e) {
	// Exit drops pending notifications without opening them and hides the icon; it does not end
	// the application.
	messages.removeAllElements();
	stopFlashing();
}

private AppTrayIconManager() {

}

public void handleMessage(IAppMessage message) {
	if (!(message instanceof AppEntityMessage)) {
		return;
	}
	// invokeAsync defers flash to the control's thread, so the queue and tray icon are changed
	// there rather than on the thread that delivered the message.
	self.invokeAsync(flashDelegate, new Object[]{message});
}

private void flash(final IAppMessage message) {
	AppResourceManager ru = AppUIManager.getUserResources();
	AppEntityMessage em = (AppEntityMessage)message;
	
	// Queues only when enabled in user resources: information "p" needs FlashTrayIcon, "w" needs
	// FlashTrayIcon4Group. Both default to false, and any other information value is ignored.
	if (((ru.getProperty("Notification.FlashTrayIcon", false)&&em.getInformation().equals("p"))) || ((ru.getProperty("Notification.FlashTrayIcon4Group", false))&&em.getInformation().equals("w"))) {
		messages.addElement(message);
		int iCount = messages.size();
		String text = null;
		// One message uses the singular label; with three queued, "%1" in the plural label becomes
		// "3".
		if (iCount == 1) {
			text = AppUIManager.getLabelText(4518182935L);
		} else if (iCount > 1) {
			text = AppUtilities.replace(AppUIManager.getLabelText(4518182937L), "%1", messages.size()+"", true);
		} else {
			return;
		}
		self.trayIcon.setText(text);
		// A hidden icon marks "not flashing", so the mouse handler and flasher thread are set up
		// only on the first message; later ones just update the text.
		if (!self.trayIcon.getVisible()) {
			self.trayIcon.setEnabled(true);
			self.trayIcon.setVisible(true);
			self.trayIcon.addOnMouseDown(new MouseEventHandler(self, "trayIcon_MouseDown"));
			flasher =new Thread(new Runnable() {
				public void run() {
					// One cycle shows icon1 for 350 ms and icon2 for 450 ms, 800 ms in all.
					while (flash && flasher == Thread.currentThread()) {
						self.trayIcon.setIcon(icon1);
						try {
							Thread.sleep(350);
						} catch (Exception ex) {
						}

						self.trayIcon.setIcon(icon2);
						try {
							Thread.sleep(450);
						} catch (Exception ex) {
						}
					}
				}
			});
			// Set before start so the loop condition holds on its first check.
			flash=true;
			flasher.start();
		}
		if (AppCompilerDirectives.DEBUG) {
			try {
				Thread.sleep(1250);
			} catch (Exception ex) {
			}
		}
		AppSound.playEvent("InAssignedWork");
	}
}

private void stopFlashing() {
	// The flasher thread is not joined; it leaves its loop after at most one more cycle.
	flash=false;
	self.trayIcon.setVisible(false);
	self.trayIcon.removeOnMouseDown(new MouseEventHandler(self, "trayIcon_MouseDown"));
}

private void trayIcon_MouseDown(Object sender, MouseEvent e) {
	// 0x100000: left button, 0x200000: right button
	if (e.button == 1048576) {
		if (e.clicks == 2) {
			mnOpenItems_click(null, null);
		}
	} else if (e.button == 2097152 && trayMenu != null && trayIcon.getEnabled()) {
		// GetCursorPos gives screen coordinates, which TrackPopupMenuEx expects, so the menu opens
		// at the cursor.
		POINT lpPoint = new POINT();
		User32.GetCursorPos(lpPoint);
		// 64 = TPM_RIGHTBUTTON
		User32.TrackPopupMenuEx(trayMenu.getHandle(), 64, lpPoint.x, lpPoint.y, this.trayIcon.getHandle(), null);
	}
}

public void dispose() {
	components.dispose();
}

/**
 * synchronized does not block the same thread from re-entering, so the static lock flag is what
 * turns away a second call made while the first is still opening windows.
 */
private synchronized void mnOpenItems_click(Object sender, Event e) {
	if (lock) {
		//silently ignore 2nd click on icon
		return;
	} else {
		lock = true;
	}
	try {
		// Snapshot of the count: messages queued during the loop stay. With 3 queued and 1
		// arriving, 3 are removed, 1 remains and the icon stays up.
		int iSize = messages.size();
		for (int i = 0; i < iSize; i++) {
			try {
				AppEntityMessage me = (AppEntityMessage)messages.elementAt(i);
				AppOID entityID = new AppOID(me.getEntityID());
				AppOID instanceID = new AppOID(me.getInstanceID());
				IAppDataWindow dw = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(entityID), instanceID);
				dw.open(new AppOID(me.getInstanceID()), false);
			} catch (Throwable t) {
				// A failure shows an error and moves on; the failed message is still removed
				// below.
				AppUIManager.showErrorBox(t);
			}
		}
		for (int i = 0; i < iSize; i++) {
			try {
				messages.removeElementAt(0);
			} catch (Exception ex) {
			}
		}
		if (messages.size() == 0) {
			stopFlashing();
		}
	} finally {
		lock = false;
	}
}
private void mnHelp_click(Object sender, Event e) {
	AppHelpManager.showContextHelp(self, 24);
}
/**
 * Hides the icon, then disposes the container holding the tray icon, menu and menu items.
 */
public static void shutdown() {
	self.stopFlashing();
	self.dispose();
}
	private static final class flashDelegate extends Delegate {
		public void invoke(IAppMessage message) { invokeHelper(new Object[] { message });}
		public flashDelegate(Object target, String t) {super(target, t, "(Lcom/hp/ifc/net/mq/IAppMessage;)V"); }
	}
	private static boolean lock=false;
}
