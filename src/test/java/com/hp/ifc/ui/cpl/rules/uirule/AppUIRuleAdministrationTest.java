/*
 * Checks the administration of user-interface rules for the call entity, in the same way as for
 * database rules. Each test clears the rule store, then builds and loads a viewer filtered to
 * calls. One test saves rules through the manager dialog and runs the grid's copy, paste, move,
 * and delete tools, checking name order and the removal audit. The other drives the rule wizard to
 * create a rule with a notification action, edits that action and disables it, then reopens the
 * rule twice: once to cancel a rename, once to save it. The audit trail and stored names are
 * checked after each step.
 */
package com.hp.ifc.ui.cpl.rules.uirule;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleNotificationActionInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppConsole;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.cpl.AppUIRuleViewInfo;
import com.hp.ifc.wf.AppAudit;
import com.ms.wfc.ui.CheckedListBox;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import org.junit.Before;
import org.junit.Test;

public class AppUIRuleAdministrationTest
{
	static final AppOID CALL = new AppOID(7000000300L);
	private AppTableView viewer;

	@Before
	public void openView() throws Exception
	{
		TestSupport.signIn();
		// The rule store is given null infos before the view is built for each test.
		AppUIRules.getSingleton().setInfos(null);
		AppAbstractViewInfo view = new AppUIRuleViewInfo();
		view.setFilteredAttribute(null, CALL);
		viewer = TestSupport.viewer(view);
		viewer.load();
	}

	private static AppUIRuleInfo rule(String name, int position)
	{
		// Builds and saves a rule on the call entity that fires on save and has one notification
		// action. Its sort order comes from the manager for the given position, so position 1 is
		// listed before position 2.
		AppUIRuleInfo r = new AppUIRuleInfo();
		r.setName(name);
		r.setEntityID(CALL);
		r.addEventType(AppUIRuleEventTypeEnum.SAVED);
		r.setSortOrder(AppUIRuleManagerDialog.getNewSortOrder(CALL, position, null));
		r.setActions(new IAppActionInfo[] { new AppRuleNotificationActionInfo() });
		AppUIRuleManagerDialog.saveRule(r);
		return r;
	}

	private List<String> names()
	{
		List<String> l = new ArrayList<>();
		// Maps each id in the grid's column 0 to its rule's name, keeping the grid order.
		for (AppOID id : viewer.getItems(0))
			l.add(AppUIRules.getRule(id).getName());
		return l;
	}

	static void check(CheckedListBox list, String text, boolean value)
	{
		// Selects and sets the check of every item with that text; callers run it on the event
		// thread.
		for (int i = 0; i < list.getItemCount(); i++)
			if (list.getItem(i).toString().equals(text)) {
				list.setSelectedIndex(i);
				list.setItemCheck(i, value);
			}
	}

	/** Clicks the button in the wizard, then OK in the message it answers with. */
	static void refused(JDialog wizard, String button) throws Exception
	{
		// The click brings up a message above the wizard, and OK in that message is clicked.
		TestSupport.clickIn(button);
		TestSupport.answerOK(wizard);
	}

	@Test
	public void viewListsTheEntitysRulesAndRunsTheTools() throws Exception
	{
		AppUIRuleInfo a = rule("A", 1), b = rule("B", 2);
		TestSupport.tool(viewer, AppGridView.TOOL_REFRESH);
		assertEquals(List.of("A", "B"), names());

		// Copy and paste act on A; the asserts check that the copy goes last and is the selected
		// row.
		viewer.moveToID(a.getID());
		TestSupport.tool(viewer, AppGridView.TOOL_COPY);
		TestSupport.tool(viewer, AppGridView.TOOL_PASTE);
		assertEquals(List.of("A", "B", "Copy of A"), names());
		assertEquals("the copy is selected", "Copy of A", AppUIRules.getRule(viewer.getSelectedID()).getName());

		// A is selected again so that moving down and then up puts it back where it started.
		viewer.moveToID(a.getID());
		TestSupport.tool(viewer, AppConsole.TOOL_DOWN);
		assertEquals(List.of("B", "A", "Copy of A"), names());
		TestSupport.tool(viewer, AppConsole.TOOL_UP);
		assertEquals(List.of("A", "B", "Copy of A"), names());

		viewer.moveToID(b.getID());
		boolean[] asked = new boolean[1];
		// Waits up to 3000 to answer the delete question with Yes; asked shows that the question
		// came.
		Thread yes = TestSupport.clickLater("Yes", 3000, asked);
		TestSupport.tool(viewer, AppGridView.TOOL_DELETE);
		yes.join();
		assertTrue(asked[0]);
		assertEquals(List.of("A", "Copy of A"), names());
		// Deleting B leaves one REMOVED audit line.
		assertEquals(1, TestSupport.audits(AppAudit.REMOVED).size());
	}

	@Test(timeout = 60000)
	public void wizardMakesAndChangesARule() throws Exception
	{
		Thread t = TestSupport.drive(() -> {
			JDialog wd = TestSupport.dialog(5000);
			AppUIRuleWizard w = TestSupport.control(wd, AppUIRuleWizard.class);
			CheckedListBox events = TestSupport.control(wd, CheckedListBox.class);
			// With "A field changes" cleared, Next is refused.
			TestSupport.onEdt(() -> check(events, "A field changes", false));
			refused(wd, "Next >");
			// Checking "The record is saved" lets Next through.
			TestSupport.onEdt(() -> check(events, "The record is saved", true));
			TestSupport.clickIn("Next >");
			TestSupport.clickIn("Next >");
			// A further Next is refused before any action is added.
			refused(wd, "Next >");

			TestSupport.clickIn("Add \u25BE");
			JPopupMenu menu = TestSupport.find(null, JPopupMenu.class, null, 2000);
			// The menu item's click is queued so this thread can go on to wait for the
			// notification editor it opens.
			for (java.awt.Component c : menu.getComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals("User notification"))
					java.awt.EventQueue.invokeLater(((JMenuItem) c)::doClick);
			JDialog note = TestSupport.next(wd);
			JTextArea message = TestSupport.find(note, JTextArea.class, null, 1000);
			TestSupport.onEdt(() -> message.setText("Check the [Description]"));
			TestSupport.onEdt(TestSupport.find(note, javax.swing.AbstractButton.class, "OK", 1000)::doClick);

			// Modify reopens the editor of the selected action with its text, and the change shows
			// in the list.
			TestSupport.clickIn("Modify...");
			JDialog again = TestSupport.next(wd);
			JTextArea text = TestSupport.find(again, JTextArea.class, null, 1000);
			assertEquals("Check the [Description]", text.getText());
			TestSupport.onEdt(() -> text.setText("Call back"));
			TestSupport.onEdt(TestSupport.find(again, javax.swing.AbstractButton.class, "OK", 1000)::doClick);
			JList<?> actions = TestSupport.find(wd, JList.class, null, 1000);
			assertEquals("the list shows the changed action", "User notification: Call back", actions.getModel().getElementAt(0).toString());
			CheckedListBox actionList = TestSupport.control(wd, CheckedListBox.class);
			// Clearing the first check in the list disables that action in the saved rule.
			TestSupport.onEdt(() -> actionList.setItemCheck(0, false));

			TestSupport.clickIn("Next >");
			// Finish is refused once; after the name is set on the rule info it goes through.
			refused(wd, "Finish");
			TestSupport.onEdt(() -> w.getRuleInfo().setName("Call back on save"));
			TestSupport.clickIn("Finish");
			TestSupport.answerOK(wd);
			return null;
		});
		// newItem opens the wizard the script is waiting for.
		viewer.newItem();
		t.join();

		AppOID[] ids = AppUIRules.getRuleIDsFromAppEntity(CALL);
		assertEquals(1, ids.length);
		AppUIRuleInfo r = AppUIRules.getRule(ids[0]);
		assertEquals("Call back on save", r.getName());
		// The only event type stored is 3, from "The record is saved".
		assertEquals(List.of(3), new ArrayList<>(r.getEventTypes()));
		assertFalse("unchecked in the list", r.getActions()[0].isEnabled());
		assertEquals("the grid selects the new rule", r.getID(), viewer.getSelectedID());
		// The ADDED audit names the value the rule's name was set to.
		assertTrue(TestSupport.audits(AppAudit.ADDED).stream().anyMatch(e -> e.text().contains("set to 'Call back on save'")));

		t = TestSupport.drive(() -> {
			AppUIRuleWizard w = TestSupport.control(TestSupport.dialog(5000), AppUIRuleWizard.class);
			TestSupport.onEdt(() -> w.getRuleInfo().setName("Changed"));
			TestSupport.clickIn("Cancel");
			return null;
		});
		// Opening the selected item shows the wizard again; a rename there followed by Cancel must
		// leave the stored name alone.
		viewer.openItems(2);
		t.join();
		assertEquals("Cancel changes nothing", "Call back on save", AppUIRules.getRule(ids[0]).getName());

		t = TestSupport.drive(() -> {
			JDialog wd = TestSupport.dialog(5000);
			AppUIRuleWizard w = TestSupport.control(wd, AppUIRuleWizard.class);
			TestSupport.onEdt(() -> w.getRuleInfo().setName("Call back on saving"));
			// After the rename, three Next clicks lead to Finish.
			for (int i = 0; i < 3; i++)
				TestSupport.clickIn("Next >");
			TestSupport.clickIn("Finish");
			TestSupport.answerOK(wd);
			return null;
		});
		viewer.openItems(2);
		t.join();
		assertEquals("Call back on saving", AppUIRules.getRule(ids[0]).getName());
		// Saving the rename writes exactly one CHANGED audit line, giving the old and new names.
		assertEquals(1, TestSupport.audits(AppAudit.CHANGED).size());
		assertTrue(TestSupport.audits(AppAudit.CHANGED).get(0).text().contains("changed from 'Call back on save' to 'Call back on saving'"));
	}
}
