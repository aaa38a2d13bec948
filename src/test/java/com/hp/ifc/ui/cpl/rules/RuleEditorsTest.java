/*
 * Builds rule editor dialogs directly and calls their OK handlers, using a delayed click to answer
 * any message and to detect whether one appeared. The checks cover parameter text that turns into
 * attribute-path parameters and back, the command-line editor, the data-update editor, the
 * limited-values editor and the condition editor. Each editor's result is checked through its info
 * object's toString, its values, or a clone reopened in a new editor.
 */
package com.hp.ifc.ui.cpl.rules;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.fld.AppEditField;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import org.junit.BeforeClass;
import org.junit.Test;

public class RuleEditorsTest
{
	/**
	 * Set in the class setup after sign-in; every editor is built on this call entity.
	 */
	static AppEntityInfo call;
	/**
	 * Attribute ids expected in the parameter paths.
	 */
	static final AppOID CALLER = new AppOID(7000000303L), NAME = new AppOID(7000000101L), DESCRIPTION = new AppOID(7000000302L);

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
		call = AppObjectModel.getEntityInfo(7000000300L);
	}

	/** Runs the OK click; true when a message was shown (and answered) instead of closing. */
	private static boolean refused(Runnable ok) throws Exception
	{
		// Starts a thread that clicks OK after a wait of 700 and records in the flag whether a
		// message was there. It then runs the action and joins, so the flag is final when read; no
		// message within the wait leaves it false.
		boolean[] shown = new boolean[1];
		Thread answer = TestSupport.clickLater("OK", 700, shown);
		ok.run();
		answer.join();
		return shown[0];
	}

	private static <T extends Control> T child(Control parent, Class<T> type, int n)
	{
		// Counts only direct children of the type: because of the short-circuit, n is decremented
		// only on a type match. For example, n = 3 returns the fourth AppButton, and null comes
		// back when there are fewer matches.
		for (Control c : parent.getControls())
			if (type.isInstance(c) && n-- == 0)
				return type.cast(c);
		return null;
	}

	@Test
	public void parametersTurnIntoTextAndBack() throws Exception
	{
		RuleActionParamsField f = AppCmdExecDialog.paramsField("", call, true, null);
		// The text has two spaces and the caret is put at 5, between them. The inserted reference
		// therefore splits "Call " from " now".
		f.getDelegate().setText("Call  now");
		((Edit) f.getDelegate()).setSelectionStart(5);
		f.bFields.setEditText("Caller;Name");
		assertEquals("the Fields button inserts at the caret", "Call [Caller;Name] now", f.getDelegate().getText());

		// The unresolved "[bad]" does not become a parameter; it stays as literal text inside the
		// next parameter's pre-text.
		f.getDelegate().setText("Call [Caller;Name] about [bad] now [Description]");
		AppRuleParameterInfo[] p = f.getActionParameters();
		// Four parameters come back.
		assertEquals(4, p.length);
		assertArrayEquals(new AppOID[] { CALLER, NAME }, p[0].getAttributePath());
		assertEquals("a reference after an unresolved one is still found", "[bad] now ", p[2].getPreText());
		assertArrayEquals(new AppOID[] { DESCRIPTION }, p[3].getAttributePath());

		RuleActionParamsField g = AppCmdExecDialog.paramsField("", call, true, null);
		// Filling a new field from the parameters rebuilds the same text. getActionParameters then
		// hands back the very array it was filled with.
		g.fillActionParamsField(p);
		assertEquals("Call [Caller;Name] about [bad] now [Description]", g.getDelegate().getText());
		assertSame(p, g.getActionParameters());
	}

	@Test
	public void commandLineEditorRefusesAnEmptyCommand() throws Exception
	{
		AppCmdExecDialog d = new AppCmdExecDialog(null, call, true, false);
		// An empty command line brings up a message and leaves the dialog result at 0.
		assertTrue(refused(() -> d.onOKClick(Event.EMPTY)));
		assertEquals("stays open", 0, d.getDialogResult());
		RuleActionParamsField f = child(d, RuleActionParamsField.class, 0);
		f.getDelegate().setText("notepad [Description]");
		assertFalse(refused(() -> d.onOKClick(Event.EMPTY)));
		AppRuleCmdExecInfo info = d.getRuleCmdExecInfo();
		// The info's toString prefixes the command text with "Command line: ".
		assertEquals("Command line: notepad [Description]", info.toString());

		AppRuleCmdExecInfo copy = (AppRuleCmdExecInfo) info.clone();
		assertEquals("a copy keeps the id", info.getID(), copy.getID());
		// A dialog opened on the clone shows the same command text.
		AppCmdExecDialog again = new AppCmdExecDialog(copy, call, true, false);
		assertEquals("notepad [Description]", child(again, RuleActionParamsField.class, 0).getDelegate().getText());
	}

	@Test
	public void dataUpdateEditorSetsFieldsAndRefusesMistakes() throws Exception
	{
		AppDataUpdateDialog d = new AppDataUpdateDialog(null, call);
		// Index 3 picks the fourth AppButton child, which the next line checks is Set.
		AppButton set = child(d, AppButton.class, 3);
		assertEquals("Set", set.getText());
		// Set with no target field, and OK with nothing listed, are both refused.
		assertTrue("no target field chosen", refused(set::performClick));
		assertTrue("no update listed", refused(() -> d.onOKClick(Event.EMPTY)));
		child(d, AppFieldArrowButton.class, 0).setEditText("Description");
		child(d, AppEditField.class, 0).getDelegate().setText("Printer jam");
		// Set is pressed twice with different values for the same field. The result holds only the
		// second value.
		assertFalse(refused(set::performClick));
		child(d, AppEditField.class, 0).getDelegate().setText("Paper jam");
		assertFalse("setting the field again changes it", refused(set::performClick));
		assertFalse(refused(() -> d.onOKClick(Event.EMPTY)));
		AppRuleDataUpdatesInfo info = d.getDataUpdateInfo();
		assertEquals("Data update: Description = 'Paper jam'", info.toString());

		AppDataUpdateDialog again = new AppDataUpdateDialog((AppRuleDataUpdatesInfo) info.clone(), call);
		// The reopened editor lists one update, so setting Description again replaced the first
		// entry.
		assertEquals(1, child(again, com.ms.wfc.ui.ListBox.class, 0).getItemCount());
	}

	@Test
	public void limitAndConditionEditorsTakeAFieldOfTheRecord() throws Exception
	{
		AppLimitFieldValueDialog d = new AppLimitFieldValueDialog(null, call);
		child(d, AppFieldArrowButton.class, 0).setEditText("Caller;Name");
		child(d, AppEditField.class, 0).getDelegate().setText("Open\r\nClosed");
		// The path Caller;Name reaches a field of another record and is refused; the plain Status
		// field is accepted.
		assertTrue("a field of another record cannot be limited", refused(() -> d.onOKClick(Event.EMPTY)));
		child(d, AppFieldArrowButton.class, 0).setEditText("Status");
		assertFalse(refused(() -> d.onOKClick(Event.EMPTY)));
		AppRuleLimitedRangesInfo info = d.getLimitedRangeInfo();
		// The CR LF separated text becomes one value per line.
		assertArrayEquals(new String[] { "Open", "Closed" }, info.getValues());

		AppRuleConditionDialog c = new AppRuleConditionDialog();
		c.setEntityInfo(call);
		// The condition editor is set up through its setters instead of a constructor; OK with no
		// field chosen is refused.
		c.setRuleConditionInfo(new AppRuleConditionInfo(), false);
		assertTrue("no field chosen", refused(() -> c.onOKClick(Event.EMPTY)));
		child(c, AppFieldArrowButton.class, 0).setEditText("Status");
		child(c, AppEditField.class, 0).getDelegate().setText("High");
		assertFalse(refused(() -> c.onOKClick(Event.EMPTY)));
		// A chosen field and value give the condition text Status = 'High'.
		assertEquals("Status = 'High'", c.getRuleConditionInfo().toString());
	}
}
