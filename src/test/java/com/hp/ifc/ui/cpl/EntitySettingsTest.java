/*
 * Checks three entity-settings screens for calls against a signed-in session: the required-fields
 * dialog, the chooser of standard search fields together with the quick find that uses them, and
 * the form designer. A dialog test first starts a script thread that waits for the dialog and
 * clicks through it. The calling thread then opens that dialog on the event thread and joins the
 * script, so the assertions run only after the dialog has been worked. Results are read back from
 * the object model, the audit trail, saves of new call records and a newly built data window.
 */
package com.hp.ifc.ui.cpl;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.AppQuickFind;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.cpl.ald.AppFormDesigner;
import com.hp.ifc.ui.cpl.ald.Field;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.wf.AppAudit;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.ui.CheckedListBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.TabControl;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntitySettingsTest
{
	/**
	 * Attribute, entity and status keys of the call entity as the tests use them; OPEN and
	 * RESOLVED are status records that save wraps in AppOID.
	 */
	static final long CALL = 7000000300L, NUMBER = 7000000301L, DESCRIPTION = 7000000302L, CATEGORY = 7000000305L, STATUS = 7000000306L,
		PRIORITY = 7000000312L, INFORMATION = 7000000311L, OPEN = 7000031901L, RESOLVED = 7000031903L;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	private static void select(AppComboBoxField field, String text) throws Exception
	{
		// Compares each item's toString text with the caption and queues setSelectedIndex on the
		// event queue for each match, so the selection takes effect after this method returns; an
		// unmatched caption changes nothing.
		Object[] items = field.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].toString().equals(text)) {
				// The loop counter is copied because a lambda can only capture an effectively
				// final local.
				int index = i;
				java.awt.EventQueue.invokeLater(() -> field.setSelectedIndex(index));
			}
	}

	private static void clickIn(JDialog d, String caption) throws Exception
	{
		// Looks for a button with that caption inside the dialog, with a wait of 2000, and clicks
		// it on the event thread.
		TestSupport.onEdt(TestSupport.find(d, AbstractButton.class, caption, 2000)::doClick);
	}

	/** The message of the save's refusal, or null when it saved. */
	private static String save(long priority, long status)
	{
		// Builds a new call with a fixed description; a non-zero priority argument only decides
		// whether Priority is set, and the value set is always "High". The status argument becomes
		// the call's status. For example, save(0, OPEN) leaves Priority empty, so once Priority is
		// always required the refusal message names Priority.
		IAppEntity call = AppUIManager.getSession().getEntityHome(CALL).openNew(null);
		call.setValue(DESCRIPTION, "Printer jam");
		if (priority != 0)
			call.setValue(PRIORITY, "High");
		call.setValue(STATUS, new AppOID(status));
		try {
			call.saveEdit();
			return null;
		} catch (RuntimeException e) {
			// A refused save surfaces as a RuntimeException, and its message is what the
			// assertions search.
			return e.getMessage();
		}
	}

	@Test(timeout = 60000)
	public void requiredFieldsAreStoredAuditedAndAskedOnSave() throws Exception
	{
		AppEntityInfo call = AppObjectModel.getEntityInfo(CALL);
		// The CHANGED audit count is taken before the dialog runs so the later check counts only
		// the lines this dialog adds.
		int audits = TestSupport.audits(AppAudit.CHANGED).size();
		Thread t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			AppComboBoxField field = TestSupport.control(d, AppComboBoxField.class);
			select(field, "Priority");
			clickIn(d, "Always required");
			select(field, "Category"); // leaving a changed attribute asks to save it
			// The save question opens as the next dialog above d, so "Yes" is searched there
			// rather than in d.
			TestSupport.onEdt(TestSupport.find(TestSupport.next(d), AbstractButton.class, "Yes", 2000)::doClick);
			clickIn(d, "Required for the following statuses");
			CheckedListBox statuses = TestSupport.control(d, CheckedListBox.class);
			// Every status item is either checked or cleared, so Resolved is the only status left
			// checked whatever was stored before.
			TestSupport.onEdt(() -> {
				for (int i = 0; i < statuses.getItemCount(); i++)
					statuses.setItemCheck(i, statuses.getItem(i).toString().equals("Resolved"));
			});
			TestSupport.clickIn("OK");
			return null;
		});
		// Opening the dialog comes after drive so the script is already waiting for it.
		TestSupport.onEdt(() -> new UIRequiredFieldsDialog(call).showDialog());
		t.join();

		// Two attributes were changed (Priority and Category), so two audit lines are expected.
		assertEquals("one audit line for each attribute's change", audits + 2, TestSupport.audits(AppAudit.CHANGED).size());
		assertTrue(call.isRequired(call.getAttribute(PRIORITY)));
		assertTrue(save(0, OPEN).contains("Priority"));
		// The call has a priority but no category, and Resolved is the status that requires
		// Category.
		assertTrue("required in the status", save(1, RESOLVED).contains("Category"));
		// Open is not among the checked statuses, so the missing Category no longer blocks the
		// save.
		assertNull("not required in another status", save(1, OPEN));
	}

	@Test(timeout = 60000)
	public void standardSearchFieldsAreChosenUpToEightAndShownByTheQuickFind() throws Exception
	{
		// Opens a data form on the call entity; it holds the "Choose..." button and is saved once
		// the chooser closes.
		AppDataForm w = (AppDataForm) TestSupport.open(102L, new AppOID(CALL));
		Thread t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			ListBox available = TestSupport.control(d, ListBox.class);
			// Nine rounds each select the first remaining available field and press the move
			// button. That is one more than the eight columns asserted later, so the ninth move
			// must not take effect.
			for (int i = 0; i < 9; i++) {
				TestSupport.onEdt(() -> available.setSelectedIndex(0));
				clickIn(d, "  >  ");
			}
			TestSupport.clickIn("OK");
			return null;
		});
		// A null container makes the search for the "Choose..." button cover every window.
		TestSupport.onEdt(TestSupport.find(null, AbstractButton.class, "Choose...", 2000)::doClick);
		t.join();
		// The form's save must report success before the quick find can show the new choice.
		TestSupport.onEdt(() -> assertTrue(w.save()));

		// The script fills this list on the event thread; it is read only after join.
		List<String> columns = new ArrayList<>();
		t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			JTable table = TestSupport.find(d, JTable.class, null, 2000);
			TestSupport.onEdt(() -> {
				for (int i = 0; i < table.getColumnCount(); i++)
					columns.add(table.getColumnName(i));
			});
			TestSupport.clickIn("Cancel");
			return null;
		});
		TestSupport.onEdt(() -> {
			// A quick find on the call entity lists its columns; the script records the headers
			// and then cancels.
			AppQuickFind find = new AppQuickFind("Caller");
			find.setEntityInfo(AppObjectModel.getEntityInfo(CALL));
			find.showDialog();
		});
		t.join();
		// The eight-field limit shows as exactly eight columns, with Number first.
		assertEquals(8, columns.size());
		assertEquals("Number", columns.get(0));
	}

	private static void drop(Control target, Object data) throws Exception
	{
		// onDragDrop is looked up with getDeclaredMethod and made accessible so it can be called
		// directly. That stands in for a real mouse drag.
		Method m = Control.class.getDeclaredMethod("onDragDrop", DragEvent.class);
		m.setAccessible(true);
		TestSupport.onEdt(() -> {
			try {
				// The event carries the dragged object wrapped in a DataObject; a reflection
				// failure is rethrown unchecked so it can leave the lambda and fail the test.
				m.invoke(target, new DragEvent(new DataObject(data), 1, 0, 0, 2, 2));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test(timeout = 60000)
	public void formDesignerAddsAndRemovesFieldsAndSavesTheForm() throws Exception
	{
		AppEntityInfo call = AppObjectModel.getEntityInfo(CALL);
		TestSupport.onEdt(() -> new AppFormDesigner(call).open());
		ListBox pane = null;
		Window designer = null;
		// Scans every open window for the designer frame by its title prefix and for the
		// "Attributes" dialog, whose list box is the pane of attributes; if either is not found, a
		// later line fails with a null pointer.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Frame && ((java.awt.Frame) w).getTitle().startsWith("Form designer"))
				designer = w;
			else if (w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).getTitle().equals("Attributes"))
				pane = TestSupport.control(w, ListBox.class);
		// The first tab page of the designer is the drop target for new fields.
		Control general = TestSupport.control(designer, TabControl.class).getTabPages()[0];
		for (Object item : pane.getItems()) {
			AppPageAttributeInfo info = (AppPageAttributeInfo) item;
			// Adds the Number attribute and every pane item whose kind is 1.
			if (new AppOID(NUMBER).equals(info.getAttributeID()) || info.getKind() == 1)
				drop(general, info);
		}
		// Dropping the "Information" field from the page back onto the pane takes it off the form.
		for (Control c : general.getControls())
			if (c instanceof Field && c.getText().equals("Information"))
				drop(pane, c);
		TestSupport.onEdt(TestSupport.find(designer, AbstractButton.class, "Save", 2000)::doClick);

		// A one-element array lets the event-thread lambda hand the new window back to this
		// thread.
		AppDataForm[] w = new AppDataForm[1];
		TestSupport.onEdt(() -> w[0] = (AppDataForm) AppUIManager.createDataWindow(call));
		// The saved form must now have Number, no longer have Information, and still have
		// Priority.
		assertNotNull(w[0].getDataField(new AppOID(NUMBER)));
		assertNull(w[0].getDataField(new AppOID(INFORMATION)));
		assertNotNull(w[0].getDataField(new AppOID(PRIORITY)));
		// Exactly one page entry on the first page has no attribute id.
		assertEquals("the empty space", 1, java.util.Arrays.stream(w[0].getFormInfo().getPages()[0].getPageAttributeInfos())
			.filter(a -> a.getAttributeID() == null).count());
	}
}
