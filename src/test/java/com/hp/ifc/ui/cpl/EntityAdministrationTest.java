/*
 * Tests control-panel views for entity administration through their table viewers. The tests make
 * a custom field from the custom-fields table and activate it, make one from an entity's page, and
 * set audit policies whose changes land in the session's audit log. The dialogs are modal, so each
 * test starts a driver thread with TestSupport.drive that waits for the dialogs and clicks in
 * them. The test thread then fires the viewer's tool, which returns once the dialogs close, and
 * joins the driver. An active custom field becomes a field of the entity's data window, and its
 * value is saved with the record.
 */
package com.hp.ifc.ui.cpl;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.wf.AppAudit;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.ui.CheckedListBox;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntityAdministrationTest
{
	static final long CALL = 7000000300L, EMPLOYEE = 281484306677771L, NAME = 7000000101L, SERVICE = 281478453133419L;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	private static AppTableView open(AppAbstractViewInfo view) throws Exception
	{
		AppTableView viewer = TestSupport.viewer(view);
		viewer.load();
		return viewer;
	}

	/** The entity ids a view of entity definitions lists. */
	private static List<AppOID> ids(AppTableView viewer)
	{
		// The ids come from the viewer's items for 0. List.of throws if any of them is null.
		return List.of(viewer.getItems(0));
	}

	@Test(timeout = 60000)
	public void customFieldIsMadeActivatedAndKeptWithTheRecord() throws Exception
	{
		AppTableView table = open(new UICustomFieldsTableViewInfo());
		Thread t = TestSupport.drive(() -> {
			// The dialog d asks first for the entity, Call, and OK answers it. A further message,
			// other than d, is then confirmed, and the label field that d then holds is filled in
			// and confirmed.
			JDialog d = TestSupport.dialog(5000);
			AppComboBoxField entity = TestSupport.control(d, AppComboBoxField.class);
			TestSupport.onEdt(() -> entity.setValue(AppObjectModel.getEntityInfo(CALL)));
			TestSupport.clickIn("OK");
			TestSupport.answerOK(d);
			AppEditField label = TestSupport.control(d, AppEditField.class);
			TestSupport.onEdt(() -> label.getDelegate().setText("Priority"));
			TestSupport.clickIn("OK");
			return null;
		});
		// TOOL_NEW shows the modal dialog, so this call returns only after the driver has finished
		// with it.
		TestSupport.tool(table, AppGridView.TOOL_NEW);
		t.join();
		AppAttributeInfo field = AppObjectModel.getAttributeInfo(table.getSelectedID());
		assertEquals("the grid moves to the new field", "Priority", field.getText());
		assertFalse(field.isCustomFieldActivate());

		t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			// Toggles the first showing check box in the dialog, which the assertion below expects
			// to turn activation on.
			TestSupport.onEdt(TestSupport.find(d, javax.swing.JCheckBox.class, null, 1000)::doClick);
			TestSupport.clickIn("OK");
			return null;
		});
		TestSupport.tool(table, AppGridView.TOOL_OPEN);
		t.join();
		// The attribute info is fetched again by id, so the assertion sees the state after OK.
		field = AppObjectModel.getAttributeInfo(field.getID());
		assertTrue(field.isCustomFieldActivate());

		IAppDataWindow w = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(CALL));
		// A null id opens a new record.
		w.open((AppOID) null, false);
		assertNotNull("an active custom field is a field of the data window", w.getDataField(field.getID()));
		w.getEntity().setValue(7000000302L, "Printer");
		w.getEntity().setValue(field.getID().longValue(), "High");
		w.getEntity().saveEdit();
		assertEquals("High", AppUIManager.getSession().getEntityHome(CALL).open(w.getEntity().getID()).getValue(field.getID()));
		((com.ms.wfc.ui.Form) w).close();

		// Once Call has a custom field, the entity list is expected to leave Call out.
		assertFalse("the entity list leaves out the entities with custom fields", ids(open(new UICustomFieldsViewInfo())).contains(new AppOID(CALL)));
	}

	@Test(timeout = 60000)
	public void customFieldIsMadeFromTheEntityAndEditedThere() throws Exception
	{
		AppTableView entities = open(new UICustomFieldsViewInfo());
		for (int t : new int[] { AppGridView.TOOL_NEW, AppGridView.TOOL_DELETE })
			assertFalse("no job makes or deletes entities", entities.getContextMenuEx().getTool(t).getVisible());
		List<AppOID> shown = ids(entities);
		TestSupport.tool(entities, AppGridView.TOOL_REFRESH);
		// The id list after Refresh must equal the one taken before it.
		assertEquals("Refresh keeps the view's filter", shown, ids(entities));
		entities.moveToID(new AppOID(SERVICE));
		Thread t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			// New opens a second dialog for the label, found with next(d). After its OK, d holds
			// an edit field whose text becomes the field's caption, so "Asset no" replaces "Asset
			// tag".
			TestSupport.clickIn("New");
			AppEditField label = TestSupport.control(TestSupport.next(d), AppEditField.class);
			TestSupport.onEdt(() -> label.getDelegate().setText("Asset tag"));
			TestSupport.clickIn("OK");
			AppEditField edit = TestSupport.control(d, AppEditField.class);
			TestSupport.onEdt(() -> edit.getDelegate().setText("Asset no"));
			TestSupport.clickIn("OK");
			return null;
		});
		TestSupport.tool(entities, AppGridView.TOOL_OPEN);
		t.join();
		assertEquals("Asset no", AppObjectModel.getEntityInfo(SERVICE).getCustomFieldAttributes()[0].getText());
	}

	/** Opens the entity's policy, checks Audit and the attribute (none: changes nothing) and clicks OK. */
	private static void policy(AppTableView view, long entity, String attribute) throws Exception
	{
		view.moveToID(new AppOID(entity));
		Thread t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			if (attribute != null) {
				TestSupport.onEdt(TestSupport.find(d, JRadioButton.class, "Audit", 1000)::doClick);
				CheckedListBox list = TestSupport.control(d, CheckedListBox.class);
				TestSupport.onEdt(() -> {
					for (int i = 0; i < list.getItemCount(); i++)
						if (list.getItem(i).toString().equals(attribute))
							list.setItemCheck(i, true);
				});
				// Deactivating and then reactivating the dialog mimics a switch to another window
				// and back, before Apply is clicked.
				for (int event : new int[] { java.awt.event.WindowEvent.WINDOW_DEACTIVATED, java.awt.event.WindowEvent.WINDOW_ACTIVATED }) // to another window and back
					TestSupport.onEdt(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, event)));
			}
			TestSupport.clickIn("Apply");
			TestSupport.clickIn("OK");
			return null;
		});
		TestSupport.tool(view, AppGridView.TOOL_OPEN);
		t.join();
	}

	@Test(timeout = 60000)
	public void auditPolicyAuditsTheCheckedAttributes() throws Exception
	{
		AppTableView policies = open(new UIAuditPoliciesViewInfo());
		assertTrue(ids(policies).containsAll(List.of(new AppOID(EMPLOYEE), new AppOID(CALL))));
		policy(policies, EMPLOYEE, "Name");
		// The change is counted by its text prefix, and Apply followed by OK must add exactly one
		// such entry.
		assertEquals("Apply, then OK, logs a change once", 1, TestSupport.audits(AppAudit.CHANGED).stream().filter(a -> a.text().startsWith("Field 'Do not audit'")).count());
		IAppEntity e = AppUIManager.getSession().getEntityHome(EMPLOYEE).openNew(null);
		e.setValue(NAME, "Ann");
		e.saveEdit();
		e.setValue(NAME, "Bea");
		e.saveEdit();
		assertTrue(TestSupport.audits(AppAudit.CHANGED).stream().anyMatch(a -> a.text().equals("Field 'Name' of Employee 'Bea' changed from 'Ann' to 'Bea'.")));

		// The caption holds a comma and is matched whole against each item's toString.
		policy(policies, CALL, "Attachments, Has attachments");
		int n = TestSupport.audits(AppAudit.CHANGED).size();
		// Passing null opens the same policy and clicks Apply and OK without checking anything, so
		// the number of changes must stay at n.
		policy(policies, CALL, null);
		assertEquals("an aggregated attribute opened again unchanged is no change", n, TestSupport.audits(AppAudit.CHANGED).size());
	}
}
