/*
 * Tests service desk actions through the tools of their windows: reply, reply all and forward on a
 * call's e-mails, an incident's impacted services, a service's occasional outage edited in place,
 * and planned CI values added and deleted. start signs in once, saves employees with the logins jd
 * and admin, and saves a call with two e-mails; the first has mixed sender, receiver and copy
 * addresses and two attachments. The static call, first and second are shared by every test. The
 * answer helpers open the call's window, run an action on one e-mail and return the e-mail it
 * appends.
 */
package com.hp.itsm.servicedesk.ui;

import static org.junit.Assert.*;

import com.hp.idk.rep.AttachedItem;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDataPane;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceDeskActionsTest
{
	static final long CALL = 7000000300L, DESCRIPTION = 7000000302L, EMAILS = 7000000309L, FROM = 633318790267019L, TO = 633318790267015L,
		CC = 633318790267011L, SUBJECT = 7000000601L, ATTACHMENTS = 7000000603L, ITEMS = 906297345L, FILE_NAME = 281479567769727L,
		FILE_LOCATION = 899743755L, HAS_ATTACHMENTS = 899743748L, EMPLOYEE = 281484306677771L, LOGIN = 281484306677774L, NAME = 7000000101L;
	static IAppEntity call;
	static AppOID first, second;

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.signIn();
		for (String login : new String[] { "jd", "admin" }) {
			IAppEntity e = AppUIManager.getSession().getEntityHome(EMPLOYEE).openNew(null);
			e.setValue(NAME, login);
			e.setValue(LOGIN, login);
			e.saveEdit();
		}
		call = AppUIManager.getSession().getEntityHome(CALL).openNew(null);
		call.setValue(DESCRIPTION, "Printer jammed");
		IAppEntitySet mails = call.getValueAsSet(EMAILS);
		IAppEntity mail = mails.addNew(null);
		mail.setValue(FROM, "\"Long Name\" <admin@apps.example.local>,\"X\" <admin@apps.other.org>,c@d.org");
		mail.setValue(TO, "Ann <ann@x.org>,<ADMIN@apps.example.local>");
		mail.setValue(CC, "bob@y.org,<jd@apps.example.local>");
		mail.setValue(SUBJECT, "Toner");
		first = mail.getID();
		mail = mails.addNew(null);
		mail.setValue(FROM, "e@f.org");
		mail.setValue(SUBJECT, "Paper");
		second = mail.getID();
		call.saveEdit();
		// The attachments are added in a window on the first e-mail and saved with its entity, so
		// both files exist before any test runs.
		IAppDataWindow w = TestSupport.open(633318790267031L, first);
		for (String name : new String[] { "a.txt", "b.txt" })
			TestSupport.attach(w, ATTACHMENTS, name);
		w.getEntity().saveEdit();
	}

	/** The tool of the window's command bar with the caption. */
	private static AbstractButton tool(IAppDataWindow w, String caption) throws Exception
	{
		// Only toggle buttons in the window's root pane are searched, waiting up to 2000 ms for
		// the caption.
		return TestSupport.find(((Control) w).getPeer().getRootPane(), JToggleButton.class, caption, 2000);
	}

	/** Runs the action on the call's e-mail of the id; returns the new e-mail, the last of the set. */
	private static IAppEntity answer(String action, AppOID mail) throws Exception
	{
		return answer(TestSupport.open(CALL, call.getID()), action, mail);
	}

	/** Runs the action on the e-mail of the id in the call's window. */
	private static IAppEntity answer(IAppDataWindow w, String action, AppOID mail) throws Exception
	{
		AppGridView g = (AppGridView) ((com.hp.ifc.ui.fld.AppAbstractDataField) w.getDataField(new AppOID(EMAILS))).getDelegate();
		// Switches the data pane, the window's second control, to its page at index 1 before the
		// tool is checked.
		TestSupport.onEdt(() -> ((AppDataPane) ((Control) w).getControls()[1]).setSelectedIndex(1));
		// The tool is expected to be enabled only once an e-mail row is current.
		assertFalse("without a selected e-mail the action is off", tool(w, action).isEnabled());
		TestSupport.onEdt(() -> g.moveToID(mail));
		assertTrue(tool(w, action).isEnabled());
		IAppEntitySet mails = w.getEntity().getValueAsSet(EMAILS);
		// The count taken before the click places the new e-mail at index before, the end of the
		// id list.
		int before = mails.getIdList().length;
		TestSupport.onEdt(tool(w, action)::doClick);
		AppOID[] ids = mails.getIdList();
		assertEquals(before + 1, ids.length);
		IAppEntity reply = mails.open(ids[before]);
		// A text field anywhere showing the new subject shows that the e-mail's window opened.
		assertNotNull("the new e-mail shows in its window", TestSupport.find(null, JTextField.class, reply.getValueAsString(SUBJECT), 2000));
		TestSupport.onEdt(((Form) w)::close);
		return reply;
	}

	@Test(timeout = 60000)
	public void replyGoesToTheSenderWithoutTheUsersOwnAddresses() throws Exception
	{
		IAppEntity reply = answer("Reply", first);
		assertEquals("c@d.org", reply.getValueAsString(TO));
		// The subject is a label text prefixed to the original subject.
		assertEquals(AppUIManager.getLabelText(633318790660187L) + "Toner", reply.getValueAsString(SUBJECT));
		// The reply carries no attachment items, although the first e-mail has two.
		assertEquals(0, ((IAppEntity) reply.getValue(new AppOID(ATTACHMENTS))).getValueAsSet(ITEMS).getIdList().length);
	}

	@Test(timeout = 60000)
	public void aReplyClosedWithoutSaveLeavesTheCallsEmails() throws Exception
	{
		IAppEntity reply = answer("Reply", second);
		// Closing the new e-mail's window without saving is expected to remove it from the call's
		// e-mail set.
		TestSupport.onEdt(com.hp.ifc.ui.AppDataForm.getOpenWindow(reply.getID())::close);
		assertFalse(((IAppEntitySet) reply.getParent()).containsOID(reply.getID()));
	}

	@Test(timeout = 60000)
	public void replyAllAddsTheReceiversAndCopies() throws Exception
	{
		IAppEntity reply = answer("Reply all", first);
		assertEquals(List.of("c@d.org", "Ann <ann@x.org>"), addresses(reply.getValueAsString(TO)));
		assertEquals("a colleague's address stays", List.of("bob@y.org", "<jd@apps.example.local>"), addresses(reply.getValueAsString(CC)));
	}

	private static List<String> addresses(String list)
	{
		return java.util.Arrays.stream(list.split(",")).filter(a -> !a.isBlank()).toList();
	}

	@Test(timeout = 60000)
	public void forwardCopiesTheAttachments() throws Exception
	{
		IAppEntity forward = answer("Forward", first);
		assertEquals(AppUIManager.getLabelText(633318790660190L) + "Toner", forward.getValueAsString(SUBJECT));
		IAppEntity container = (IAppEntity) forward.getValue(new AppOID(ATTACHMENTS));
		// The container of a forwarded e-mail is marked as having attachments.
		assertEquals(Boolean.TRUE, container.getValue(new AppOID(HAS_ATTACHMENTS)));
		List<String> copied = new ArrayList<>();
		IAppEntitySet items = container.getValueAsSet(ITEMS);
		for (AppOID id : items.getIdList()) {
			IAppEntity item = items.open(id);
			// Each copy has its own location, and its content must match the original file.
			copied.add(item.getValueAsString(FILE_NAME) + ": " + Files.readString(new File(item.getValueAsString(FILE_LOCATION)).toPath()));
		}
		assertEquals(List.of("a.txt: content of a.txt", "b.txt: content of b.txt"), copied);
		((IAppEntitySet) forward.getParent()).getParent().saveEdit();
		// After the call is saved, the second item is read back from the attachment server.
		AttachedItem kept = (AttachedItem) items.open(items.getIdList()[1]);
		assertEquals("content of b.txt", Files.readString(new File(kept.getFileFromAttachmentServer()).toPath()));
	}

	@Test(timeout = 60000)
	public void forwardCopiesFilesNotYetStored() throws Exception
	{
		IAppDataWindow w = TestSupport.open(CALL, call.getID());
		IAppEntity mail = w.getEntity().getValueAsSet(EMAILS).addNew(null);
		mail.setValue(SUBJECT, "Scan");
		File file = Files.writeString(Files.createTempFile("scan", ".txt"), "new file").toFile();
		// Two attachments not yet stored: one points to the temp file, the other to a path with
		// ".gone" appended, which does not exist.
		for (String path : new String[] { file.getPath(), file.getPath() + ".gone" })
			((AttachedItem) ((IAppEntity) mail.getValue(new AppOID(ATTACHMENTS))).getValueAsSet(ITEMS).addNew(null)).setValue(FILE_LOCATION, path, false);
		boolean[] told = new boolean[1];
		// Started before the action so it can click OK on the message about the file that cannot
		// be copied; told[0] records that it did.
		Thread ok = TestSupport.clickLater("OK", 5000, told);
		IAppEntitySet items = ((IAppEntity) answer(w, "Forward", mail.getID()).getValue(new AppOID(ATTACHMENTS))).getValueAsSet(ITEMS);
		ok.join();
		assertTrue("a file that cannot be copied is reported", told[0]);
		assertEquals("and gets no attachment", 1, items.getIdList().length);
		assertEquals("new file", Files.readString(new File(items.open(items.getIdList()[0]).getValueAsString(FILE_LOCATION)).toPath()));
	}

	@Test(timeout = 60000)
	public void impactedServicesListsTheIncidentsServices() throws Exception
	{
		IAppEntity service = AppUIManager.getSession().getEntityHome(281478453133419L).openNew(null);
		service.setValue(281478432555121L, "Mail");
		service.saveEdit();
		IAppEntity incident = AppUIManager.getSession().getEntityHome(7000000900L).openNew(null);
		incident.setValue(7000000902L, "Mail is slow");
		// The service is related before the incident is saved, so the first window opened below
		// shows a new incident without it.
		incident.getValueAsSet(7000000906L).addEntity(service.getID(), null);
		IAppDataWindow w = TestSupport.open(7000000900L, null);
		assertFalse("a new incident has no impacted services to show", tool(w, "Impacted services").isEnabled());
		TestSupport.onEdt(((Form) w)::close);
		// Saved only now, so the window opened next shows the related service.
		incident.saveEdit();

		w = TestSupport.open(7000000900L, incident.getID());
		TestSupport.onEdt(tool(w, "Impacted services")::doClick);
		javax.swing.JTable list = null;
		// The list opens in its own frame whose title ends with the incident's description; if no
		// showing frame matches, list stays null and the next line fails.
		for (java.awt.Window win : java.awt.Window.getWindows())
			if (win.isShowing() && win instanceof javax.swing.JFrame && ((javax.swing.JFrame) win).getTitle().endsWith("Mail is slow"))
				list = TestSupport.find(win, javax.swing.JTable.class, null, 1000);
		assertEquals(1, list.getRowCount());
		assertEquals("Mail", list.getValueAt(0, 0));
	}

	@Test(timeout = 60000)
	public void occasionalOutageIsEditedInPlaceAndKeptWithTheService() throws Exception
	{
		IAppDataWindow w = TestSupport.open(281478453133419L, null);
		w.getEntity().setValue(281478432555121L, "Backup");
		List<AppEditField> fields = new ArrayList<>();
		// collect gathers every edit field nested anywhere in the outage field's delegate.
		collect(((UIOccasionalOutageField) w.getDataField(new AppOID(7000000503L))).getDelegate(), fields);
		TestSupport.onEdt(() -> {
			for (AppEditField f : fields) {
				// The field of attribute 281481180872720 gets "Sunday 02:00", every other field
				// "Sunday 04:00"; validate commits each text.
				f.getDelegate().setText(f.getAttributeInfo().getID().longValue() == 281481180872720L ? "Sunday 02:00" : "Sunday 04:00");
				f.validate();
			}
		});
		TestSupport.onEdt(tool(w, "Save")::doClick);
		IAppEntity saved = AppUIManager.getSession().getEntityHome(281478453133419L).open(w.getEntity().getID());
		assertEquals("Sunday 02:00", saved.getValueAsString(new AppOID[] { new AppOID(7000000503L), new AppOID(281481180872720L) }));
		assertEquals("Sunday 04:00", saved.getValueAsString(new AppOID[] { new AppOID(7000000503L), new AppOID(281481180872727L) }));
		// The button's caption is the label text followed by "...".
		TestSupport.onEdt(TestSupport.find(((Control) w).getPeer().getRootPane(), AbstractButton.class, AppUIManager.getLabelText(281481410052103L) + "...", 1000)::doClick);
		assertNotNull("the button opens the outage in its own window", TestSupport.find(null, JTextField.class, "Sunday 04:00", 2000));
	}

	private static void collect(Control c, List<AppEditField> into)
	{
		// Recurses only into controls that are not edit fields, so an edit field's own children
		// are not searched.
		for (Control k : c.getControls())
			if (k instanceof AppEditField)
				into.add((AppEditField) k);
			else
				collect(k, into);
	}

	@Test(timeout = 60000)
	public void plannedCIValuesAreAddedRemovedAndKept() throws Exception
	{
		IAppDataWindow w = TestSupport.open(7000001700L, null);
		w.getEntity().setValue(7000001701L, "Release 1");
		for (String value : new String[] { "srv-01", "srv-02" }) {
			// Each New click opens a dialog; the driver picks "Name" in its first combo box, types
			// the value in its first text field, ticks its first check box and clicks OK.
			Thread t = TestSupport.drive(() -> {
				JDialog d = TestSupport.dialog(5000);
				TestSupport.onEdt(() -> {
					JComboBox<?> box = allOf(d, JComboBox.class).get(0);
					for (int i = 0; i < box.getItemCount(); i++)
						if (box.getItemAt(i).toString().equals("Name"))
							box.setSelectedIndex(i);
					allOf(d, JTextField.class).get(0).setText(value);
					allOf(d, JCheckBox.class).get(0).setSelected(true);
				});
				TestSupport.clickIn("OK");
				return null;
			});
			TestSupport.onEdt(TestSupport.find(((Control) w).getPeer().getRootPane(), AbstractButton.class, "New", 1000)::doClick);
			t.join();
		}
		AppGridView grid = (AppGridView) ((com.hp.ifc.ui.fld.AppAbstractDataField) w.getDataField(new AppOID(7000001702L))).getDelegate();
		// srv-02 is expected in the grid before any save.
		assertEquals("the new row shows at once", "srv-02", grid.getCellText(2, grid.getColumns().ItemByPosition(2)));
		TestSupport.onEdt(tool(w, "Save")::doClick);
		IAppEntitySet values = AppUIManager.getSession().getEntityHome(7000001700L).open(w.getEntity().getID()).getValueAsSet(7000001702L);
		assertEquals(2, values.getIdList().length);
		IAppEntity row = values.open(values.getIdList()[1]);
		assertEquals("Name", row.getValueAsString(281484191072258L));
		assertEquals("srv-02", row.getValueAsString(281484187009030L));
		assertEquals(Boolean.TRUE, row.getValue(new AppOID(281484260737653L)));
		// The row's attribute is expected to hold the default show attribute id of entity
		// 796000260.
		assertEquals(AppObjectModel.getEntityInfo(796000260L).getDefaultShowAttributeID().longValue(), ((Number) row.getValue(new AppOID(281484190089490L))).longValue());

		// The first id of the grid's items is made current, then deleted once the confirmation is
		// answered Yes; after saving, only the second row remains.
		TestSupport.onEdt(() -> grid.moveToID(grid.getItems(0)[0]));
		// Started before Delete is clicked so that it answers the confirmation question.
		Thread yes = TestSupport.clickLater("Yes", 5000, new boolean[1]);
		TestSupport.onEdt(TestSupport.find(((Control) w).getPeer().getRootPane(), AbstractButton.class, "Delete", 1000)::doClick);
		yes.join();
		TestSupport.onEdt(tool(w, "Save")::doClick);
		values = AppUIManager.getSession().getEntityHome(7000001700L).open(w.getEntity().getID()).getValueAsSet(7000001702L);
		assertEquals(List.of(row.getID()), List.of(values.getIdList()));
	}

	private static <T> List<T> allOf(Container c, Class<T> type)
	{
		List<T> l = new ArrayList<>();
		// Collects depth-first, a component before its contents, so get(0) in the dialog driver is
		// the first match in that order.
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k))
				l.add(type.cast(k));
			if (k instanceof Container)
				l.addAll(allOf((Container) k, type));
		}
		return l;
	}
}
