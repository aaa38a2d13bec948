/*
 * Checks that incidents for the signed-in user are counted in the tray icon's text, and that
 * double-clicking the icon opens the queued records and hides it. Before any test, an employee
 * record is saved with the session's login name and the UI is initialised again, so the session
 * ties incidents to that user; the console and the tray manager are then made on the event thread.
 * The tests save incidents, poll the label of the showing JWindow until the expected count
 * appears, and open the items. The second test sets the flash property to false and expects a
 * single item, whose opening shows the workgroup's incident.
 */
package com.hp.ifc.ui;

import static org.junit.Assert.*;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppTrayIconManagerTest
{
	static final long EMPLOYEE = 281484306677771L, NAME = 7000000101L, LOGIN = 281484306677774L, WORKGROUP = 7000000104L,
		INCIDENT = 7000000900L, DESCRIPTION = 7000000902L, ASSIGNED_TO = 7000000904L, INCIDENT_WORKGROUP = 7000000907L,
		SERVICE_DESK = 7000032101L;
	static AppOID me;

	/** The user's employee record, in the workgroup; signed in again, so that the session tells him of his work. */
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.signIn();
		IAppEntity e = AppUIManager.getSession().getEntityHome(EMPLOYEE).openNew(null);
		e.setValue(NAME, "Administrator");
		// The login of this record is what links it to the signed-in account.
		e.setValue(LOGIN, AppUIManager.getSession().getApplAccount().getLoginName());
		e.setValue(WORKGROUP, new AppOID(SERVICE_DESK));
		e.saveEdit();
		me = e.getID();
		AppUIManager.init(false);
		TestSupport.onEdt(() -> {
			new AppConsole();
			AppTrayIconManager.initialize();
		});
	}

	private static AppOID incident(String text, long attribute, AppOID value)
	{
		IAppEntity i = AppUIManager.getSession().getEntityHome(INCIDENT).openNew(null);
		i.setValue(DESCRIPTION, text);
		i.setValue(attribute, value);
		i.saveEdit();
		return i.getID();
	}

	/** Waits until the tray icon shows the text (null: until it is hidden). */
	private static void await(String text) throws Exception
	{
		// Polls up to 200 times at 50 ms, about 10 seconds. For null it waits until the icon is no
		// longer visible; otherwise it waits until the label text equals text. If time runs out,
		// the asserts below report the state that was last reached.
		for (int i = 0; i < 200 && (text == null ? AppTrayIconManager.trayIcon.getVisible() : !trayText().equals(text)); i++)
			Thread.sleep(50);
		// Reads the label only when text is expected, because with the icon hidden trayText finds
		// no showing JWindow and returns "".
		assertEquals(text, text == null ? null : trayText());
		assertEquals(text != null, AppTrayIconManager.trayIcon.getVisible());
	}

	/** The text the tray icon's stand-in window shows. */
	private static String trayText() throws Exception
	{
		// A one-element array lets the lambda on the event thread hand back its result, which is
		// safe to read once invokeAndWait has returned.
		String[] t = { "" };
		TestSupport.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JWindow && w.isShowing())
					t[0] = ((JLabel) ((JWindow) w).getContentPane().getComponent(0)).getText();
		});
		return t[0];
	}

	/** Double-clicks the tray icon, which opens the queued records and hides it. */
	private static void openItems() throws Exception
	{
		TestSupport.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JWindow && w.isShowing()) {
					JLabel icon = (JLabel) ((JWindow) w).getContentPane().getComponent(0);
					// The click count of 2 on a MOUSE_PRESSED event is what makes this a
					// double-click; no release or click event is sent.
					icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 2, false, MouseEvent.BUTTON1));
				}
		});
		await(null);
	}

	@Test(timeout = 60000)
	public void workAssignedToTheUserIsCountedAndOpenedFromTheTray() throws Exception
	{
		AppUIManager.getUserResources().setProperty("Notification.FlashTrayIcon", "true");
		// Both incidents are assigned to the user, so the awaited count is 2.
		AppOID first = incident("Mail server down", ASSIGNED_TO, me), second = incident("Printer offline", ASSIGNED_TO, me);
		await("2 new items");

		openItems();
		assertNotNull(AppDataForm.getOpenWindow(first));
		assertNotNull(AppDataForm.getOpenWindow(second));
	}

	@Test(timeout = 60000)
	public void workOfTheWorkgroupCountsOnlyWithItsSetting() throws Exception
	{
		AppUIManager.getUserResources().setProperty("Notification.FlashTrayIcon", "false");
		incident("Disk full", ASSIGNED_TO, me);
		AppOID group = incident("VPN unreachable", INCIDENT_WORKGROUP, new AppOID(SERVICE_DESK));
		await("1 new item");
		openItems();
		assertNotNull(AppDataForm.getOpenWindow(group));
	}
}
