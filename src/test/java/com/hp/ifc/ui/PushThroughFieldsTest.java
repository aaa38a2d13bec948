/*
 * Tests push-through from a call into its e-mail sub-record, with the e-mail's window opened from
 * the call's set. A field's arrow button either inserts a value of the owner call at the caret,
 * cut to the edit's maximum length, or copies the owner's attached files into the e-mail's
 * attachments. Read-only windows get no button. The file menu leaves out files that are already
 * copied, and a file whose content is gone from disk is reported in a message dialog. pick, item
 * and child walk the menus and the field's direct child controls, and every click runs on the
 * event thread.
 */
package com.hp.ifc.ui;

import static org.junit.Assert.*;

import com.hp.idk.rep.AttachedItem;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.ui.fld.AppAttachmentField;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.junit.BeforeClass;
import org.junit.Test;

public class PushThroughFieldsTest
{
	static final long CALL = 7000000300L, DESCRIPTION = 7000000302L, CALLER = 7000000303L, EMAILS = 7000000309L, CALL_ATTACHMENTS = 7000000310L,
		EMAIL = 633318790267031L, SUBJECT = 7000000601L, BODY = 7000000602L, MAIL_ATTACHMENTS = 7000000603L,
		ITEMS = 906297345L, FILE_NAME = 281479567769727L, HAS_ATTACHMENTS = 899743748L;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	/** A saved call with an e-mail, in its window. */
	private static IAppDataWindow call() throws Exception
	{
		// The employee is saved first so that it can be the caller; its name is the value later
		// pushed through Caller > Name.
		IAppEntity employee = AppUIManager.getSession().getEntityHome(281484306677771L).openNew(null);
		employee.setValue(7000000101L, "John Doe");
		employee.saveEdit();
		IAppEntity call = AppUIManager.getSession().getEntityHome(CALL).openNew(null);
		call.setValue(DESCRIPTION, "Printer jammed");
		call.setValue(CALLER, employee);
		call.getValueAsSet(EMAILS).addNew(null).setValue(SUBJECT, "Toner");
		call.saveEdit();
		return TestSupport.open(CALL, call.getID());
	}

	/** The data window of the call's e-mail, opened from the call's set as the e-mail grid does. */
	private static IAppDataWindow mail(IAppEntity call, boolean readonly) throws Exception
	{
		IAppEntitySet mails = call.getValueAsSet(EMAILS);
		IAppDataWindow[] w = new IAppDataWindow[1];
		TestSupport.onEdt(() -> {
			w[0] = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(EMAIL));
			// The set's first id is the one e-mail added in call().
			w[0].open(mails.open(mails.getIdList()[0]), readonly);
		});
		return w[0];
	}

	private static <T> T child(IAppDataWindow w, long attribute, Class<T> type)
	{
		// Only the field control's direct children are searched, so a button nested deeper is not
		// found.
		for (Control c : ((Control) w.getDataField(new AppOID(attribute))).getControls())
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	private static JMenuItem item(Component[] items, String text)
	{
		for (Component c : items)
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		return null;
	}

	/** Picks the path of captions from the push-through button's menu. */
	private static void pick(AppFieldArrowButton b, String... path) throws Exception
	{
		TestSupport.onEdt(() -> b.bFields.performClick());
		Component[] items = TestSupport.find(null, JPopupMenu.class, null, 2000).getComponents();
		// Every caption but the last names a submenu: it is opened on the event thread and its
		// popup's items become the next level. A one-caption path clicks straight from the top
		// menu.
		for (int i = 0; i < path.length - 1; i++) {
			JMenu m = (JMenu) item(items, path[i]);
			TestSupport.onEdt(() -> m.doClick(0));
			items = m.getPopupMenu().getComponents();
		}
		TestSupport.onEdt(item(items, path[path.length - 1])::doClick);
	}

	@Test(timeout = 60000)
	public void pushThroughInsertsTheOwnersValueAtTheCaretCutToTheMaximum() throws Exception
	{
		IAppEntity call = call().getEntity();
		IAppDataWindow w = mail(call, false);
		Edit subject = (Edit) ((AppAbstractDataField) w.getDataField(new AppOID(SUBJECT))).getDelegate();
		TestSupport.onEdt(() -> {
			subject.setText("Re:  Toner");
			// The caret at index 4 sits between the two spaces of "Re:  Toner", so the caller's
			// name lands between them and gives the asserted text.
			subject.setSelectionStart(4);
			subject.setSelectionEnd(4);
		});
		pick(child(w, SUBJECT, AppFieldArrowButton.class), "Caller", "Name");
		assertEquals("a value through a reference, at the caret", "Re: John Doe Toner", subject.getText());

		Edit body = (Edit) ((AppAbstractDataField) w.getDataField(new AppOID(BODY))).getDelegate();
		// With a maximum of 20 and "Dear John, " taking 11 characters, only 9 characters of the
		// description fit, so "Printer jammed" becomes "Printer j".
		TestSupport.onEdt(() -> body.setMaxLength(20));
		TestSupport.onEdt(() -> {
			body.setText("Dear John, ");
			body.setSelectionStart(11);
			body.setSelectionEnd(11);
		});
		pick(child(w, BODY, AppFieldArrowButton.class), "Description");
		assertEquals("cut to the maximum length", "Dear John, Printer j", body.getText());

		// The same e-mail is opened read-only, and its subject field gets no arrow button.
		assertNull("a read-only field has no button", child(mail(call, true), SUBJECT, AppFieldArrowButton.class));
	}

	@Test(timeout = 60000)
	public void pushThroughCopiesTheOwnersFilesIntoTheSubRecord() throws Exception
	{
		IAppDataWindow cw = call();
		assertNull("without owner attachments there is no button", child(mail(cw.getEntity(), false), MAIL_ATTACHMENTS, AppArrowButton.class));

		// The call's pane is switched to its second page so that the attachment field is showing;
		// find only matches showing components, and attach looks for its Add... button.
		TestSupport.onEdt(() -> ((AppDataPane) ((Control) cw).getControls()[1]).setSelectedIndex(1));
		TestSupport.attach(cw, CALL_ATTACHMENTS, "saved.txt");
		// Only saved.txt is saved with the call; the next three files stay unsaved attachments.
		cw.getEntity().saveEdit();
		for (String name : new String[] { "gone.txt", "new.txt", "lost.txt" })
			TestSupport.attach(cw, CALL_ATTACHMENTS, name);
		IAppEntitySet owned = ((IAppEntity) cw.getEntity().getValue(new AppOID(CALL_ATTACHMENTS))).getValueAsSet(ITEMS);
		// The last id is lost.txt, attached last; its file on disk is deleted so that copying it
		// fails.
		AppOID lost = owned.getIdList()[owned.getIdList().length - 1];
		new File(owned.open(lost).getValueAsString(899743755L)).delete();
		AppAttachmentField files = (AppAttachmentField) cw.getDataField(new AppOID(CALL_ATTACHMENTS));
		// Index 1 is gone.txt, the second file attached, which Remove takes away before the e-mail
		// window opens.
		TestSupport.onEdt(() -> ((com.ms.wfc.ui.ListBox) files.getDelegate()).setSelectedIndex(1));
		TestSupport.onEdt(TestSupport.find(files.getPeer(), javax.swing.AbstractButton.class, "Remove", 1000)::doClick);
		assertFalse(files.fileExistsAsAttachment("gone.txt"));
		IAppEntity call = cw.getEntity();
		IAppDataWindow w = mail(call, false);
		AppArrowButton button = child(w, MAIL_ATTACHMENTS, AppArrowButton.class);
		for (String name : new String[] { "saved.txt", "new.txt", "lost.txt" }) {
			TestSupport.onEdt(button::performClick);
			Component[] menu = TestSupport.find(null, JPopupMenu.class, null, 2000).getComponents();
			// By this point saved.txt has been copied in the first pass, so the menu must no
			// longer offer it.
			if (name.equals("new.txt"))
				assertNull("a file attached here is not offered again", item(menu, "saved.txt"));
			// told starts true for files expected to copy. For lost.txt, a thread waits to click
			// OK on the error message, and told becomes true only if that message showed. The
			// empty thread keeps the join uniform.
			boolean[] told = { !name.equals("lost.txt") };
			Thread ok = told[0] ? new Thread(() -> {}) : TestSupport.clickLater("OK", 5000, told);
			TestSupport.onEdt(item(menu, name)::doClick);
			ok.join();
			assertTrue("a file that cannot be copied is reported", told[0]);
		}
		owned.delete(lost);
		IAppEntity box = (IAppEntity) w.getEntity().getValue(new AppOID(MAIL_ATTACHMENTS));
		assertEquals(Boolean.TRUE, box.getValue(new AppOID(HAS_ATTACHMENTS)));
		assertTrue(((AppAttachmentField) w.getDataField(new AppOID(MAIL_ATTACHMENTS))).fileExistsAsAttachment("new.txt"));
		call.saveEdit();
		List<String> kept = new ArrayList<>();
		IAppEntitySet items = box.getValueAsSet(ITEMS);
		for (AppOID id : items.getIdList()) {
			AttachedItem item = (AttachedItem) items.open(id);
			// After saving, each kept item's file is fetched from the attachment server and its
			// content is read. Only saved.txt and new.txt remain: gone.txt was removed and
			// lost.txt failed to copy.
			kept.add(Files.readString(new File(item.getFileFromAttachmentServer()).toPath()));
		}
		assertEquals(List.of("content of saved.txt", "content of new.txt"), kept);
	}
}
