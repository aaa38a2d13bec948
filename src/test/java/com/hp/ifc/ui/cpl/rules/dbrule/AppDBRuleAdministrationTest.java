/*
 * Checks the administration of database rules for the call entity. Before each test the rule store
 * is given null infos and a new table view filtered to the call entity is built and loaded. One
 * test saves rules directly and runs the grid's refresh, copy, paste, move-up and delete tools,
 * checking the order of names. The other drives the rule wizard through its event, action and
 * naming pages, adding an e-mail and a data-update action, then reads the saved rule back. Names
 * are always read in grid order from the viewer's ids.
 */
package com.hp.ifc.ui.cpl.rules.dbrule;

import static org.junit.Assert.*;

import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppConsole;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.cpl.AppDatabaseRuleViewInfo;
import com.hp.ifc.wf.AppAudit;
import com.ms.wfc.ui.CheckedListBox;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import org.junit.Before;
import org.junit.Test;

public class AppDBRuleAdministrationTest
{
	static final AppOID CALL = new AppOID(7000000300L), DESCRIPTION = new AppOID(7000000302L);
	/**
	 * A new viewer is built before each test.
	 */
	private AppTableView viewer;

	@Before
	public void openView() throws Exception
	{
		TestSupport.signIn();
		// setInfos(null) is called before the view is built and loaded.
		AppDBRules.getSingleton().setInfos(null);
		AppAbstractViewInfo view = new AppDatabaseRuleViewInfo();
		view.setFilteredAttribute(null, CALL);
		viewer = TestSupport.viewer(view);
		viewer.load();
	}

	private List<String> names()
	{
		List<String> l = new ArrayList<>();
		// Maps each id in the grid's column 0 to its rule's name, keeping the grid order.
		for (AppOID id : viewer.getItems(0))
			l.add(AppDBRules.getRule(id).getName());
		return l;
	}

	private static void check(CheckedListBox list, String text, boolean value)
	{
		// Selects and sets the check of every item with that text, duplicates included; callers
		// run it on the event thread.
		for (int i = 0; i < list.getItemCount(); i++)
			if (list.getItem(i).toString().equals(text)) {
				list.setSelectedIndex(i);
				list.setItemCheck(i, value);
			}
	}

	/** Adds an action of the type through the Add menu; returns its editor. */
	private static JDialog add(JDialog wizard, String type) throws Exception
	{
		// Opens the Add menu and finds its popup in any window.
		TestSupport.clickIn("Add \u25BE");
		JPopupMenu menu = TestSupport.find(null, JPopupMenu.class, null, 2000);
		// The menu item's click is queued rather than run here, so this thread can go on to wait
		// for the editor it opens.
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(type))
				java.awt.EventQueue.invokeLater(((JMenuItem) c)::doClick);
		// The editor is the next dialog above the wizard.
		return TestSupport.next(wizard);
	}

	@Test
	public void viewListsTheEntitysRulesAndRunsTheTools() throws Exception
	{
		for (String name : new String[] { "A", "B" }) {
			AppDBRuleInfo r = new AppDBRuleInfo();
			r.setName(name);
			r.setEntityID(CALL);
			// A gets sort position 1 and B position 2, so A is listed first; each rule gets one
			// command action so it can be saved.
			r.setSortOrder(AppDBRuleManagerDialog.getNewSortOrder(CALL, name.equals("A") ? 1 : 2));
			r.setActions(new IAppActionInfo[] { new AppRuleCmdExecInfo() });
			AppDBRuleManagerDialog.saveRule(r);
		}
		TestSupport.tool(viewer, AppGridView.TOOL_REFRESH);
		assertEquals(List.of("A", "B"), names());
		// Selects A, the first row, before copy and paste.
		viewer.moveToID(viewer.getItems(0)[0]);
		TestSupport.tool(viewer, AppGridView.TOOL_COPY);
		TestSupport.tool(viewer, AppGridView.TOOL_PASTE);
		// The pasted copy is added at the end as "Copy of A".
		assertEquals(List.of("A", "B", "Copy of A"), names());
		// Moving up acts on the pasted copy, which puts it between A and B.
		TestSupport.tool(viewer, AppConsole.TOOL_UP);
		assertEquals(List.of("A", "Copy of A", "B"), names());
		boolean[] asked = new boolean[1];
		// Answers the delete question with Yes, waiting up to 3000, while the delete tool blocks
		// this thread.
		Thread yes = TestSupport.clickLater("Yes", 3000, asked);
		TestSupport.tool(viewer, AppGridView.TOOL_DELETE);
		yes.join();
		// Deleting removes the copy, so the pasted row stayed selected through the move.
		assertEquals(List.of("A", "B"), names());
	}

	@Test(timeout = 60000)
	public void wizardMakesARuleWithMailAndDataUpdate() throws Exception
	{
		Thread t = TestSupport.drive(() -> {
			JDialog wd = TestSupport.dialog(5000);
			AppDBRuleWizard w = TestSupport.control(wd, AppDBRuleWizard.class);
			CheckedListBox events = TestSupport.control(wd, CheckedListBox.class);
			TestSupport.onEdt(() -> {
				check(events, "A record is inserted", false);
				check(events, "A record is updated", false);
				check(events, "Started by hand only", true);
			});
			TestSupport.clickIn("Next >");
			// With only the hand-start event, a single Next reaches the page of actions with the
			// Add button.
			assertNotNull("a rule started by hand goes straight to the actions", TestSupport.find(wd, AbstractButton.class, "Add \u25BE", 2000));
			// Two Back clicks return to the events page.
			TestSupport.clickIn("< Back");
			TestSupport.clickIn("< Back");
			TestSupport.onEdt(() -> {
				check(events, "Started by hand only", false);
				check(events, "A record is inserted", true);
				check(events, "A record is updated", true);
			});
			// With insert and update events there is one page between the events and the actions,
			// so two Next clicks are needed.
			TestSupport.clickIn("Next >");
			TestSupport.clickIn("Next >");

			JDialog mail = add(wd, "E-mail");
			TestSupport.onEdt(() -> {
				// Text areas are gathered in component order; the first three take the recipient
				// reference, the subject and the body.
				List<JTextArea> areas = new ArrayList<>();
				collect(mail.getRootPane(), areas);
				areas.get(0).setText("[Caller;E-mail address]");
				areas.get(1).setText("New call");
				areas.get(2).setText("About [Description]");
			});
			TestSupport.onEdt(TestSupport.find(mail, AbstractButton.class, "OK", 1000)::doClick);
			JDialog update = add(wd, "Data update");
			// The data update targets Status, and Set is pressed with no value typed.
			com.hp.ifc.ui.AppFieldArrowButton target = TestSupport.control(update, com.hp.ifc.ui.AppFieldArrowButton.class);
			TestSupport.onEdt(() -> target.setEditText("Status"));
			TestSupport.onEdt(TestSupport.find(update, AbstractButton.class, "Set", 1000)::doClick);
			TestSupport.onEdt(TestSupport.find(update, AbstractButton.class, "OK", 1000)::doClick);
			TestSupport.clickIn("< Back");
			TestSupport.clickIn("< Back");
			boolean[] asked = new boolean[1];
			// Switching a rule that already has actions to hand-start only must bring up a
			// question, which is answered No.
			Thread no = TestSupport.clickLater("No", 5000, asked);
			TestSupport.onEdt(() -> {
				check(events, "A record is inserted", false);
				check(events, "A record is updated", false);
				check(events, "Started by hand only", true);
			});
			no.join();
			assertTrue("a rule with actions asks before it is started by hand only", asked[0]);
			// Insert and update are checked again before going on.
			TestSupport.onEdt(() -> {
				check(events, "A record is inserted", true);
				check(events, "A record is updated", true);
			});
			// Three Next clicks reach the last page, where the name is set directly on the
			// wizard's rule info.
			TestSupport.clickIn("Next >");
			TestSupport.clickIn("Next >");
			TestSupport.clickIn("Next >");
			TestSupport.onEdt(() -> w.getRuleInfo().setName("Mail the caller"));
			TestSupport.clickIn("Finish");
			TestSupport.answerOK(wd);
			return null;
		});
		// newItem opens the wizard the script is waiting for.
		viewer.newItem();
		t.join();

		// Reads back the first rule stored for the call entity.
		AppDBRuleInfo r = AppDBRules.getRule(AppDBRules.getRuleIDsFromAppEntity(CALL)[0]);
		assertEquals("Mail the caller", r.getName());
		// The event types must be exactly 2 and 3, the codes the assertion expects for the two
		// checked events.
		assertEquals(List.of(2, 3), new ArrayList<>(r.getEventTypes()));
		AppRuleEmailInfo mail = null;
		// Keeps the last e-mail action found; its first body parameter must point at Description,
		// from "About [Description]".
		for (IAppActionInfo a : r.getActions())
			if (a instanceof AppRuleEmailInfo)
				mail = (AppRuleEmailInfo) a;
		assertArrayEquals(new AppOID[] { DESCRIPTION }, mail.getBody()[0].getAttributePath());
		assertEquals(2, r.getActions().length);
		// The grid selects the new rule, and an ADDED audit exists.
		assertEquals(r.getID(), viewer.getSelectedID());
		assertTrue(TestSupport.audits(AppAudit.ADDED).size() > 0);
	}

	private static void collect(java.awt.Container c, List<JTextArea> l)
	{
		// Searches depth first and collects every JTextArea without looking inside it.
		for (Component k : c.getComponents())
			if (k instanceof JTextArea)
				l.add((JTextArea) k);
			else if (k instanceof java.awt.Container)
				collect((java.awt.Container) k, l);
	}
}
