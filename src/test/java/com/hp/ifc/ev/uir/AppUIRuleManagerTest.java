/*
 * Integration tests of the UI rules. Each test saves rules through AppUIRuleManagerDialog, opens
 * data windows through TestSupport, then types into fields or clicks buttons on the event thread
 * as a user would, and checks what the rules did to the shown fields or to records read back from
 * the server. signIn runs once for the class, and removeRulesAndWindows after every test removes
 * all saved rules and closes every window that open recorded, so rules of one test do not fire in
 * the next. The helpers condition, update and rule build the rule objects.
 */
package com.hp.ifc.ev.uir;

import static com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum.ACTION;
import static com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum.FIELD_CHANGED;
import static com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum.OPENED;
import static com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum.SAVED;
import static org.junit.Assert.*;

import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppAbstractRuleActionInfo;
import com.hp.ifc.rep.rules.actions.AppDynamicFormsByRelationsInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleExternalUpdateInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitRangeByRelationsInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleNotificationActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.cpl.rules.uirule.AppUIRuleManagerDialog;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.ui.fld.AppChooserField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.ui.Form;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppUIRuleManagerTest
{
	/**
	 * Ids the tests pass as entities (CALL, CI, INCIDENT) and as attributes (the rest).
	 */
	static final long CALL = 7000000300L, DESCRIPTION = 7000000302L, CALLER = 7000000303L, PRIORITY = 7000000312L,
		ITEM = 7000000307L, INFORMATION = 7000000311L, CI = 796000260L, CI_NAME = 7000000401L, CHILDREN = 7000000405L, OWNER = 7000000404L,
		INCIDENT = 7000000900L;
	static final List<IAppDataWindow> windows = new ArrayList<>();

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	@After
	public void removeRulesAndWindows() throws Exception
	{
		// Removing every saved rule also resets the count that rule names are made from, so each
		// test starts again at "Rule 0".
		for (AppUIRuleInfo r : AppUIRules.getRules())
			AppUIRuleManagerDialog.removeRule(r);
		for (IAppDataWindow w : windows)
			TestSupport.onEdt(((Form) w)::close);
		windows.clear();
	}

	/** A trigger condition: the attribute equals the value (null: is not empty). */
	private static AppRuleConditionInfo condition(long attribute, String value, boolean or)
	{
		AppRuleConditionInfo c = new AppRuleConditionInfo();
		c.setAttribute(new AppOID[] { new AppOID(attribute) });
		// A null value gives the NOT_EMPTY operator, anything else EQUAL: condition(PRIORITY,
		// null, false) holds as soon as Priority has any value.
		c.setOperator(value == null ? AppRuleConditionInfo.NOT_EMPTY : AppRuleConditionInfo.EQUAL);
		c.setValue(value);
		// With or true the condition joins the ones before it by OR; the first test's third
		// condition relies on this.
		c.setOr(or);
		c.setTrigger(true);
		return c;
	}

	private static AppRuleDataUpdatesInfo update(long attribute, AppRuleUpdateDataInfo.Value value)
	{
		AppRuleDataUpdatesInfo u = new AppRuleDataUpdatesInfo();
		// One update: the path of just this attribute gets the value.
		u.setUpdateDataInfos(new AppRuleUpdateDataInfo[] { new AppRuleUpdateDataInfo(new AppOID[] { new AppOID(attribute) }, value) });
		return u;
	}

	/** Saves a rule of the entity for the event, with the conditions, then the actions and action references in that order. */
	private static AppUIRuleInfo rule(long entity, int event, AppRuleConditionInfo[] conditions, Object... actions)
	{
		return rule(true, entity, event, conditions, actions);
	}

	private static AppUIRuleInfo rule(boolean enabled, long entity, int event, AppRuleConditionInfo[] conditions, Object... actions)
	{
		AppUIRuleInfo r = new AppUIRuleInfo();
		// Names come from the number of saved rules, so the third rule of a test is "Rule 2".
		r.setName("Rule " + AppUIRules.getRules().length);
		r.setEntityID(new AppOID(entity));
		r.addEventType(event);
		r.getExpression().setExpressions(conditions);
		List<IAppActionInfo> l = new ArrayList<>();
		List<AppRuleActionRefInfo> refs = new ArrayList<>();
		// Each action gets its index in the arguments as sort order, whether it is an action or a
		// reference, so the order across the two lists is the order given: rule(..., ask, update)
		// gives ask 0 and update 1. Anything not an AppRuleActionRefInfo is cast to both
		// AppAbstractRuleActionInfo and IAppActionInfo and must be both.
		for (int i = 0; i < actions.length; i++)
			if (actions[i] instanceof AppRuleActionRefInfo) {
				((AppRuleActionRefInfo) actions[i]).setSortOrder(i);
				refs.add((AppRuleActionRefInfo) actions[i]);
			} else {
				((AppAbstractRuleActionInfo) actions[i]).setSortOrder(i);
				l.add((IAppActionInfo) actions[i]);
			}
		r.setActions(l.toArray(new IAppActionInfo[0]));
		r.setActionRefs(refs.toArray(new AppRuleActionRefInfo[0]));
		// The position given is one past the number of rules already saved.
		r.setSortOrder(AppUIRuleManagerDialog.getNewSortOrder(new AppOID(entity), AppUIRules.getRules().length + 1, null));
		r.setEnabled(enabled);
		AppUIRuleManagerDialog.saveRule(r);
		return r;
	}

	private static IAppDataWindow open(long entity, IAppEntity record) throws Exception
	{
		// A null record passes no id; the tests use this for a new record, which later asserts
		// confirm with isNew.
		IAppDataWindow w = TestSupport.open(entity, record == null ? null : record.getID());
		windows.add(w);
		return w;
	}

	/** Types the text into the window's field and leaves it, as the user does. */
	private static void type(IAppDataWindow w, long attribute, String text) throws Exception
	{
		AppAbstractDataField f = (AppAbstractDataField) w.getDataField(new AppOID(attribute));
		// Setting the text and then validating, both on the event thread, makes the field take the
		// value as leaving it would, which is what starts the FIELD_CHANGED rules.
		TestSupport.onEdt(() -> {
			f.getDelegate().setText(text);
			f.validate();
		});
	}

	/** The text the window's field shows. */
	private static String shown(IAppDataWindow w, long attribute)
	{
		// Reads the field's delegate, so the result is what the screen shows rather than the
		// entity's value.
		return ((AppAbstractDataField) w.getDataField(new AppOID(attribute))).getDelegate().getText();
	}

	private static void click(IAppDataWindow w, String tool) throws Exception
	{
		// Finds the button with the tool's text under the window's root pane, waiting up to the
		// given limit, and clicks it on the event thread.
		TestSupport.onEdt(TestSupport.find(((Form) w).getPeer().getRootPane(), AbstractButton.class, tool, 2000)::doClick);
	}

	@Test(timeout = 60000)
	public void conditionsDecideWhichRulesRun() throws Exception
	{
		// A disabled action inside an enabled rule; its text must never show.
		AppRuleDataUpdatesInfo off = update(INFORMATION, AppRuleUpdateDataInfo.Value.constant("disabled action"));
		off.setDisabled(true);
		// (Priority = High AND Description = Printer) OR Priority = Top sets Information to
		// "Urgent".
		rule(CALL, FIELD_CHANGED, new AppRuleConditionInfo[] { condition(PRIORITY, "High", false), condition(DESCRIPTION, "Printer", false),
			condition(PRIORITY, "Top", true) }, update(INFORMATION, AppRuleUpdateDataInfo.Value.constant("Urgent")), off);
		// A disabled rule whose condition Priority = Low is met below; its "blocked" must not
		// show.
		rule(false, CALL, FIELD_CHANGED, new AppRuleConditionInfo[] { condition(PRIORITY, "Low", false) }, update(INFORMATION, AppRuleUpdateDataInfo.Value.constant("blocked")));
		// No conditions: runs on every open.
		rule(CALL, OPENED, new AppRuleConditionInfo[0], update(INFORMATION, AppRuleUpdateDataInfo.Value.constant("Anything")));

		IAppDataWindow w = open(CALL, null);
		assertEquals("an Anything rule runs on open", "Anything", shown(w, INFORMATION));
		type(w, DESCRIPTION, "Printer");
		// Low meets only the disabled rule, so Information keeps "Anything".
		type(w, PRIORITY, "Low");
		assertEquals("a blocked rule does not run", "Anything", shown(w, INFORMATION));
		// Typed in lower case, yet the "High" rule runs: the equality compares without regard to
		// case.
		type(w, PRIORITY, "high");
		assertEquals("Priority = High AND Description = Printer; a disabled action does not run", "Urgent", shown(w, INFORMATION));
		// Information is cleared so that "Urgent" below can come only from the OR branch:
		// Description is now "Paper", so the AND part fails and only Priority = Top holds.
		type(w, INFORMATION, "");
		type(w, DESCRIPTION, "Paper");
		type(w, PRIORITY, "Top");
		assertEquals("... OR Priority = Top", "Urgent", shown(w, INFORMATION));
		// checkForRules for a new record of entity 7000000200L returns true; the next assert
		// checks that the wait cursor is no longer current afterwards.
		assertTrue(AppUIRuleManager.checkForRules(AppUIManager.getSession().getEntityHome(7000000200L).openNew(null), FIELD_CHANGED, null, null));
		assertNotSame("a category is no master: no rules, and the cursor is put back", com.ms.wfc.ui.Cursor.WAIT, com.ms.wfc.ui.Cursor.getCurrent());
	}

	@Test(timeout = 60000)
	public void dataUpdatesSetConstantsFieldsAndFunctions() throws Exception
	{
		// Description takes Priority's value through a field path.
		AppRuleDataUpdatesInfo u = update(DESCRIPTION, AppRuleUpdateDataInfo.Value.field(new AppOID[] { new AppOID(PRIORITY) }));
		// The four actions run in order on any Priority: after typing "High", Information is ""
		// then " seen", then USER replaces it with the login name, then " last" is appended,
		// giving the login name plus " last".
		rule(CALL, FIELD_CHANGED, new AppRuleConditionInfo[] { condition(PRIORITY, null, false) }, u,
			update(INFORMATION, AppRuleUpdateDataInfo.Value.function(AppRuleUpdateDataInfo.Function.APPEND, " seen")),
			update(INFORMATION, AppRuleUpdateDataInfo.Value.function(AppRuleUpdateDataInfo.Function.USER, null)),
			update(INFORMATION, AppRuleUpdateDataInfo.Value.function(AppRuleUpdateDataInfo.Function.APPEND, " last")));
		IAppDataWindow w = open(CALL, null);
		type(w, PRIORITY, "High");
		assertEquals("from another field", "High", shown(w, DESCRIPTION));
		assertEquals("the actions run in their order", AppUIManager.getSession().getApplAccount().getLoginName() + " last", shown(w, INFORMATION));
	}

	@Test(timeout = 60000)
	public void limitedFieldOffersOnlyTheListedValuesWhileTheConditionHolds() throws Exception
	{
		AppRuleLimitedRangesInfo limit = new AppRuleLimitedRangesInfo();
		// Description is limited to two values while Priority = High.
		limit.setRange(new AppOID(DESCRIPTION), new String[] { "Open", "Escalated" });
		rule(CALL, FIELD_CHANGED, new AppRuleConditionInfo[] { condition(PRIORITY, "High", false) }, limit);
		IAppDataWindow w = open(CALL, null);
		type(w, PRIORITY, "High");
		// The limited field appears as a combo box holding only the two listed values.
		JComboBox<?> box = TestSupport.find(((Form) w).getPeer().getRootPane(), JComboBox.class, null, 1000);
		assertEquals(2, box.getItemCount());
		TestSupport.onEdt(() -> box.setSelectedItem("Escalated"));
		// Picking an item writes it into the entity.
		assertEquals("Escalated", w.getEntity().getValueAsString(DESCRIPTION));
		type(w, PRIORITY, "Low");
		assertFalse("all values again when the condition stops holding", box.isShowing());
	}

	@Test(timeout = 60000)
	public void limitByRelationsOffersOnlyTheRelatedRecords() throws Exception
	{
		// Rack gets Server in its CHILDREN set; Server is saved before it is added and Rack after,
		// so both are on the server when the chooser lists them.
		IAppEntity rack = AppUIManager.getSession().getEntityHome(CI).openNew(null);
		rack.setValue(CI_NAME, "Rack");
		IAppEntity server = AppUIManager.getSession().getEntityHome(CI).openNew(null);
		server.setValue(CI_NAME, "Server");
		server.saveEdit();
		rack.getValueAsSet(CHILDREN).addEntity(server.getID(), null);
		rack.saveEdit();
		AppRuleLimitRangeByRelationsInfo limit = new AppRuleLimitRangeByRelationsInfo();
		limit.setAttribute(new AppOID(ITEM));
		// Path ITEM then CHILDREN: the records offered for ITEM are the children of the item
		// currently set.
		limit.setRelationPath(new AppOID[] { new AppOID(ITEM), new AppOID(CHILDREN) });
		rule(CALL, FIELD_CHANGED, new AppRuleConditionInfo[] { condition(ITEM, "Rack", false) }, limit);
		IAppDataWindow w = open(CALL, null);
		// Set on the entity directly, not typed, so the condition ITEM = "Rack" is met by the
		// record itself.
		w.getEntity().setValue(ITEM, rack);
		List<String> offered = new ArrayList<>();
		// The chooser dialog is handled on a separate thread started before the click that opens
		// it; the thread copies the first column of each row on the event thread, then presses
		// Cancel.
		Thread t = TestSupport.drive(() -> {
			javax.swing.JTable table = TestSupport.find(TestSupport.dialog(5000), javax.swing.JTable.class, null, 2000);
			TestSupport.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
					offered.add(String.valueOf(table.getValueAt(r, 0)));
			});
			TestSupport.clickIn("Cancel");
			return null;
		});
		TestSupport.onEdt(TestSupport.find(((AppChooserField) w.getDataField(new AppOID(ITEM))).getPeer(), AbstractButton.class, "...", 1000)::doClick);
		// Waiting for the thread makes offered complete before the assert.
		t.join();
		// Only Server, the single child of Rack.
		assertEquals(List.of("Server"), offered);
	}

	@Test(timeout = 60000)
	public void declinedNotificationStopsTheActionsAndTheSave() throws Exception
	{
		AppRuleNotificationActionInfo ask = new AppRuleNotificationActionInfo();
		// The question is "Save " followed by the record's Description.
		ask.setMessage(new AppRuleParameterInfo[] { new AppRuleParameterInfo(new AppOID(1), 0, "Save ", new AppOID[] { new AppOID(DESCRIPTION) }) });
		ask.setButtons(4);
		// On save the question comes first, then the update to "Saved".
		rule(CALL, SAVED, new AppRuleConditionInfo[0], ask, update(INFORMATION, AppRuleUpdateDataInfo.Value.constant("Saved")));
		IAppDataWindow w = open(CALL, null);
		type(w, DESCRIPTION, "Disk");
		boolean[] answered = new boolean[1];
		// The clicking thread waits for the question and answers "No"; answered shows it found the
		// dialog.
		Thread t = TestSupport.clickLater("No", 5000, answered);
		click(w, "Save");
		t.join();
		assertTrue(answered[0]);
		// The record is still new, so No stopped the save.
		assertTrue("No vetoes the save", w.getEntity().isNew());
		assertEquals("and stops the later actions", "", shown(w, INFORMATION));
		// Answering Yes lets the save and the update run; the record is then read back from the
		// server by id.
		t = TestSupport.clickLater("Yes", 5000, answered);
		click(w, "Save");
		t.join();
		assertEquals("Saved", AppUIManager.getSession().getEntityHome(CALL).open(w.getEntity().getID()).getValueAsString(INFORMATION));
	}

	@Test(timeout = 60000)
	public void commandLineRunsWithTheRecordsValuesInTheTempFolder() throws Exception
	{
		AppRuleCmdExecInfo cmd = new AppRuleCmdExecInfo();
		// Two parameters in order: "echo " with Description, then the fixed text " > rule-out.txt"
		// with no path, making "echo Disk full > rule-out.txt" for the value typed below.
		cmd.setParameters(new AppRuleParameterInfo[] { new AppRuleParameterInfo(new AppOID(1), 0, "echo ", new AppOID[] { new AppOID(DESCRIPTION) }),
			new AppRuleParameterInfo(new AppOID(2), 1, " > rule-out.txt", null) });
		rule(CALL, FIELD_CHANGED, new AppRuleConditionInfo[] { condition(DESCRIPTION, null, false) }, cmd);
		type(open(CALL, null), DESCRIPTION, "Disk full");
		// The command runs in the temp folder, so the relative output file is looked for there.
		File out = new File(AppSystem.getTempFolder(), "rule-out.txt");
		// Polls up to 50 times, 100 ms apart, about five seconds, until the file exists and has
		// text, since the command runs apart from this thread.
		for (int i = 0; i < 50 && (!out.exists() || Files.readString(out.toPath()).isEmpty()); i++)
			Thread.sleep(100);
		// trim drops the line end that echo writes.
		assertEquals("Disk full", Files.readString(out.toPath()).trim());
	}

	@Test(timeout = 60000)
	public void externalUpdateWritesTheRelatedRecord() throws Exception
	{
		IAppEntity owner = AppUIManager.getSession().getEntityHome(281484306677771L).openNew(null);
		owner.setValue(7000000101L, "Ann");
		owner.saveEdit();
		IAppEntity item = AppUIManager.getSession().getEntityHome(CI).openNew(null);
		item.setValue(CI_NAME, "Printer");
		item.saveEdit();
		// Follows ITEM from the call and sets attribute 7000000402L of that item to the call's
		// Description when the call is saved.
		AppRuleExternalUpdateInfo u = new AppRuleExternalUpdateInfo();
		u.setRelation(new AppOID[] { new AppOID(ITEM) });
		u.setUpdateDataInfos(new AppRuleUpdateDataInfo[] { new AppRuleUpdateDataInfo(new AppOID[] { new AppOID(7000000402L) },
			AppRuleUpdateDataInfo.Value.field(new AppOID[] { new AppOID(DESCRIPTION) })) });
		rule(CALL, SAVED, new AppRuleConditionInfo[0], u);
		IAppDataWindow w = open(CALL, null);
		w.getEntity().setValue(ITEM, item);
		type(w, DESCRIPTION, "Toner low");
		click(w, "Save");
		// Reads the item back from the server to see the write.
		assertEquals("Toner low", AppUIManager.getSession().getEntityHome(CI).open(item.getID()).getValueAsString(7000000402L));
	}

	@Test(timeout = 60000)
	public void dynamicFormOpensTheRelatedRecordsForAnythingRules() throws Exception
	{
		IAppEntity item = AppUIManager.getSession().getEntityHome(CI).openNew(null);
		item.setValue(CI_NAME, "Plotter");
		item.saveEdit();
		IAppEntity call = AppUIManager.getSession().getEntityHome(CALL).openNew(null);
		call.setValue(DESCRIPTION, "Plotter jammed");
		call.setValue(ITEM, item);
		call.saveEdit();
		// An OPENED rule that opens the record at the end of path ITEM.
		AppDynamicFormsByRelationsInfo forms = new AppDynamicFormsByRelationsInfo();
		forms.setRelationPath(new AppOID[] { new AppOID(ITEM) });
		rule(CALL, OPENED, new AppRuleConditionInfo[0], forms);
		open(CALL, call);
		// A text field showing "Plotter" anywhere means the item's window opened.
		assertNotNull("the item opens in its window", TestSupport.find(null, javax.swing.JTextField.class, "Plotter", 2000));
	}

	@Test(timeout = 60000)
	public void consoleActionRunsByReferenceAndStartsTheActionEvent() throws Exception
	{
		IAppEntity service = AppUIManager.getSession().getEntityHome(281478453133419L).openNew(null);
		service.setValue(281478432555121L, "Mail");
		service.saveEdit();
		IAppEntity incident = AppUIManager.getSession().getEntityHome(INCIDENT).openNew(null);
		incident.setValue(7000000902L, "Mail is slow");
		// Attribute 7000000906L is the set that UIImpactedServicesAction shows.
		incident.getValueAsSet(7000000906L).addEntity(service.getID(), null);
		incident.saveEdit();
		// A SAVED rule whose only action is a reference to a console action of INCIDENT.
		rule(INCIDENT, SAVED, new AppRuleConditionInfo[0], new AppRuleActionRefInfo(new AppOID(INCIDENT), new AppOID(281478303842379L), 1, true));
		// An ACTION rule, which runs when a console action runs on the record.
		rule(INCIDENT, ACTION, new AppRuleConditionInfo[0], update(7000000905L, AppRuleUpdateDataInfo.Value.constant("Checked")));
		IAppDataWindow w = open(INCIDENT, incident);
		// Running the console action from its button starts the ACTION rule.
		click(w, "Impacted services");
		assertEquals("running the console action starts its event", "Checked", w.getEntity().getValueAsString(7000000905L));
		// Closes the frames the click opened, found by a title ending with the incident's
		// description, so the check after Save sees only frames the save opens.
		for (java.awt.Window win : java.awt.Window.getWindows())
			if (win instanceof JFrame && ((JFrame) win).getTitle().endsWith("Mail is slow"))
				TestSupport.onEdt(win::dispose);
		boolean[] answered = new boolean[1];
		Thread t = TestSupport.clickLater("Yes", 5000, answered);
		click(w, "Save");
		t.join();
		// The reference asks before it runs.
		assertTrue("the reference asks first", answered[0]);
		boolean listed = false;
		// A frame with that title showing again proves the reference ran the action on save.
		for (java.awt.Window win : java.awt.Window.getWindows())
			listed |= win.isShowing() && win instanceof JFrame && ((JFrame) win).getTitle().endsWith("Mail is slow");
		assertTrue(listed);
	}
}
