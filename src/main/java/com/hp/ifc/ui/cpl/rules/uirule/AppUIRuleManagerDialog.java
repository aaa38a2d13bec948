package com.hp.ifc.ui.cpl.rules.uirule;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.actions.AppAbstractRuleActionInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppMessageBox;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppAudit;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;

import java.util.Vector;

/**
 *
 * AppUIRuleManagerDialog: Rule Manager operations to add, copy, modify, remove and save UI rules.
 *
 */
public class AppUIRuleManagerDialog {

	/**
	 * Returns the file precompiler substituted revision.
	 */
	public static final String REVISION = "$Revision: 8 $";

	/**
	 *
	 * Create a copy of an existing rule as a new rule. Any actions associated
	 * with the existing rule are also copied and given new ids.
	 *
	 */
	public static AppUIRuleInfo copyRule(AppUIRuleInfo ruleInfo, int positionRule) {

		AppUIRuleInfo newRule;
		String strActionText = "";
		String strRuleTypeText = "";
		String strErrText = "";
		AppDictionary d;
		IAppActionInfo[] oldActions;
		IAppActionInfo[] newActions = null;

		//get existing actions from old rule
		oldActions = ruleInfo.getActions();

		//check for null
		if (oldActions != null) {
			// With no actions on the source rule, newActions stays null and the copy is built
			// without actions.
			newActions = new IAppActionInfo[oldActions.length];
		}

		//clone actions and get new OIDs for actions
		for (int iCnt = 0; (oldActions != null) && (iCnt < oldActions.length); iCnt++) {
			// Each copied action gets a fresh OID below, so the copy never shares action IDs with
			// the source rule.
			try {
				//create a new duplicate action
				newActions[iCnt] = (IAppActionInfo) ((AppAbstractRuleActionInfo) oldActions[iCnt]).clone();

				//actions of type 12 cannot be copied
				if (newActions[iCnt].getType() == 12) {

					// The first action of type 12 aborts the whole copy. No rule is created and
					// nothing is audited, and the caller gets null.
					d = AppDictionary.getInstance();
					strRuleTypeText = d.getLabelText(281481141747904L);
					strActionText = d.getLabelText(281478295519309L);
					strErrText = d.getMessageText(281476954587253L, new String[] { strRuleTypeText, strActionText });
					AppMessageBox.show(strRuleTypeText, 2, strErrText);

					//failed to do the copy properly
					return null;
				}

			} catch (CloneNotSupportedException cnse) {
			}

			//get a new action OID and change OID
			((IAppInfo) newActions[iCnt]).setID(AppOIDFactory.create());
		}

		//create new rule with the above actions
		newRule = new AppUIRuleInfo(ruleInfo.getName(), ruleInfo.getEntityID(), ruleInfo.getExpression(), newActions, ruleInfo.getActionRefs(), ruleInfo.getCategory(), ruleInfo.getBlocked(), getNewSortOrder(ruleInfo.getEntityID(), //get the new sort order
				positionRule + 1, null), ruleInfo.getEventTypes());

		// The empty rule is a serialized round trip of a fresh AppUIRuleInfo, with its event types
		// emptied and its name blank. Every populated field of the copy then shows up as a delta
		// and gets its own audit entry.
		Vector deltas = null;
		AppAbstractRuleInfo nullRule = null;

		//Audit.log new rule
		nullRule = (AppUIRuleInfo) AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(new AppUIRuleInfo()));
		nullRule.setEventTypes(new Vector());
		nullRule.setName("");
		deltas = newRule.getDeltas(nullRule, AppUIManager.getSession());

		for (int iDeltaCnt = 0; iDeltaCnt < deltas.size(); iDeltaCnt++) {

			AppAbstractInfo.Delta currDelta = (AppAbstractInfo.Delta) deltas.elementAt(iDeltaCnt);

			// Each changed field produces one audit entry. The record OID is that of the new rule.
			AppAudit.audit(AppUIManager.getSession(), new AppOID(281481206431748L), newRule.getID(), 633318752190539L, ("" + "Field '" + currDelta.getFieldName() + "' of '" + AppDictionary.getInstance().getLabelText(281481308405948L) + "' with name '" + AppUIManager.getLabelText(281478665404417L) + " " + newRule.getName() + "' " + "set to '" + currDelta.getFromValue() + "'."));
		}

		//return the new rule
		return newRule;
	}

	/**
	 *
	 * Remove a rule from the back end store and log an audit entry to indicate
	 * that it has been removed.
	 *
	 */
	public static void removeRule(AppUIRuleInfo ruleToRemove) {
		// The wait cursor is set only for the server call and is restored in finally. Any failure
		// is logged and shown here rather than thrown, so callers cannot tell whether the removal
		// succeeded.
		Cursor originalCursor = AppCursor.getCurrent();
		try {

			//set hour glass cursor
			Cursor.WAIT.setCurrent();

			try {

				//remove the rule on the server
				AppUIRules.removeRule(AppUIManager.getSession(), ruleToRemove);

				//add removal of rule to audit logs
				AppAudit.audit(AppUIManager.getSession(), new AppOID(281481206431748L), ruleToRemove.getID(), 633318752190545L, (AppDictionary.getInstance().getLabelText(281481308405948L) + " " + "with name '" + ruleToRemove.getName() + "' " + AppAudit.getActionText(633318752190545L)));
			} catch (Throwable exc) {

				//log error and show it to the user
				AppLog.log("AppUIRuleManagerWizard", exc);
				AppUIManager.showErrorBox(exc, "" + ruleToRemove.toString());
			}

		} finally {

			//go back to original cursor image
			AppCursor.setCurrent(originalCursor);
		}
	}

	/**
	 *
	 * Modify a rule's details, and log the changes in the audit trail.
	 *
	 */
	public static AppUIRuleInfo modifyRule(AppUIRuleInfo ruleToModify, int sortOrderAlternative) {
		AppUIRuleWizard ruleEditor;
		int                   iDialogResult;
		AppUIRuleInfo         newRule;
		AppUIRuleInfo         oldRule = null;
		Vector				  deltas;
		int					  sortOrder;

		//work on a copy of the rule
		oldRule = (AppUIRuleInfo) AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(ruleToModify));
		// The serialized copy made above stays as the fallback when clone throws. Either way the
		// wizard edits a copy, so ruleToModify keeps its prior values for the delta comparison
		// below.
		try {

			oldRule = (AppUIRuleInfo) ruleToModify.clone();
		} catch (CloneNotSupportedException cns) {

			//keep the serialized copy
		}

		//create the rule editor and display it
		ruleEditor = new AppUIRuleWizard(oldRule);
		// On CANCEL nothing is saved or audited.
		iDialogResult = ruleEditor.showDialog();

		//if rule not cancelled then update the rule
		if (iDialogResult != DialogResult.CANCEL) {

			//get the modified rule
			deltas = ruleToModify.getDeltas(oldRule, AppUIManager.getSession());
			newRule = ruleEditor.getRuleInfo();

			//get the new sort order (might be the same as existing)
			sortOrder = getNewSortOrder(newRule.getEntityID(), sortOrderAlternative, null);

			//check if sort order has changed
			if (newRule.getSortOrder() != sortOrder) {

				//set the new sort order on the new rule
				newRule.setSortOrder(sortOrder);
			}

			// saveRule catches and reports its own errors. A failed save writes no audit entry
			// and returns no rule.
			if (!saveRule(newRule)) {
				ruleEditor.dispose();
				return null;
			}

			//Audit.log changed rule
			for (int iDeltaCnt = 0; iDeltaCnt < deltas.size(); iDeltaCnt++) {

				AppAbstractInfo.Delta currDelta = (AppAbstractInfo.Delta) deltas.elementAt(iDeltaCnt);

				AppAudit.audit(AppUIManager.getSession(), new AppOID(281481206431748L), oldRule.getID(), 633318752190542L, ("" + "Field '" + currDelta.getFieldName() + "' of '" + AppDictionary.getInstance().getLabelText(281481308405948L) + "' with name '" + oldRule.getName() + "' changed from '" + currDelta.getFromValue() + "' to '" + currDelta.getToValue() + "'."));
			}

		} else {
			//set return values to null if cancel selected
			newRule       = null;
		}

		//dispose of dialog and complete
		ruleEditor.dispose();
		ruleEditor = null;

		//return the modified rule
		return newRule;
	}

	/**
	 *
	 * Displays the configuration dialog box. Creates a new rule based on the
	 * dialog entries and saves it.
	 *
	 */
	public static AppUIRuleInfo addRule(AppEntityInfo entityInfo, int sortOrderAlternative, int[] sortOrders) {
		AppUIRuleWizard wizard;
		AppUIRuleInfo   ruleInfo = null;
		Vector          deltas;
		AppAbstractRuleInfo  nullRule = null;

		//create the rule wizard for the entity
		wizard = new AppUIRuleWizard(entityInfo);
		// The sort order uses sortOrderAlternative + 1 and is checked against sortOrders, so the
		// new rule lands after the given position without reusing an existing order.
		ruleInfo = null;

		//clone a copy of the empty rule
		nullRule = (AppUIRuleInfo) AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(wizard.getRuleInfo()));
		// This snapshot is taken before showDialog, so it holds the wizard's initial rule. The
		// deltas against it then list the fields the user filled in. Event types are emptied so
		// the saved rule's event types differ from the snapshot.
		nullRule.setEventTypes(new Vector());

		//open the wizard
		if (wizard.showDialog() != DialogResult.CANCEL) {
			ruleInfo = wizard.getRuleInfo();
			ruleInfo.setSortOrder(getNewSortOrder(entityInfo.getID(), sortOrderAlternative + 1, sortOrders));

			//save the rule
			if (!saveRule(ruleInfo)) {
				wizard.dispose();
				return null;
			}

			//Audit.log new rule
			deltas = ruleInfo.getDeltas(nullRule, AppUIManager.getSession());
			for (int iDeltaCnt = 0; iDeltaCnt < deltas.size(); iDeltaCnt++) {

				AppAbstractInfo.Delta currDelta = (AppAbstractInfo.Delta) deltas.elementAt(iDeltaCnt);

				AppAudit.audit(AppUIManager.getSession(), new AppOID(281481206431748L), ruleInfo.getID(), 633318752190539L, ("" + "Field '" + currDelta.getFieldName() + "' of '" + AppDictionary.getInstance().getLabelText(281481308405948L) + "' with name '" + ruleInfo.getName() + "' " + "set to '" + currDelta.getFromValue() + "'."));
			}
		}

		//dispose of wizard
		wizard.dispose();
		wizard = null;

		//return the rule to the caller
		return ruleInfo;
	}

	/**
	 *
	 * Calculates and returns the next available sort order for the specified
	 * entity OID.
	 *
	 */
	public static int getNewSortOrder(AppOID entityOID, int sortOrderAlternative, int[] sortOrders) {
		// The result is the last four characters of the entity OID string followed by the
		// three-digit alternative. An OID ending in "1234" with alternative 5 gives 1234005;
		// leading zeros drop, so "0012" with 5 gives 12005. The OID string must be at least four
		// characters long and those characters must be digits, or substring or Integer parsing
		// throws.
		String sortOrderString = null;
		String alternativeString = null;
		String entityOIDString;
		int sortOrder;

		//get string for entityOID
		entityOIDString = entityOID.toString();

		//get the last 4 digits of the oid
		entityOIDString = entityOIDString.substring(entityOIDString.length() - 4);

		//get the last 3 digits of the new sort order alternative
		alternativeString = "00" + (new Integer(sortOrderAlternative)).toString();
		// Padding with "00" then keeping the last three characters gives a three-digit suffix, so
		// 5 becomes "005" and 42 becomes "042". Values of 1000 or more lose their leading digits:
		// 1234 becomes "234".
		alternativeString = alternativeString.substring(alternativeString.length() - 3);

		//get new sort order as entity OID + the created new sort order alternative
		sortOrder = (new Integer(entityOIDString + alternativeString)).intValue();

		//skip sort orders that are already used
		if (sortOrders != null) {

			boolean boolFoundSortOrder = false;

			//loop through sortorders and compare to current sort order
			for (int iCounter = 0; iCounter < sortOrders.length; iCounter++) {

				//check if the same
				if (sortOrder == sortOrders[iCounter]) {

					//sort order already exist so find the next unused sort order
					boolFoundSortOrder = true;

					//break out of the loop
					break;
				}
			}

			// This probes at most 100 higher values. After the 100th increment the value is
			// returned even if it is still in sortOrders. When sortOrders is null, no collision
			// check is made at all.
			int iInnerCnt = 0;

			//check if it is already used
			//only check 100 times
			while ((boolFoundSortOrder) && (iInnerCnt < 100)) {

				iInnerCnt++;

				//increment the sort Order
				sortOrder = sortOrder + 1;

				//get the next sort order (if doesn't already exist)
				boolFoundSortOrder = false;

				//loop through sort orders and check if used
				for (int iCnt = 0; iCnt < sortOrders.length; iCnt++) {

					if (sortOrder == sortOrders[iCnt]) {

						//sort order already exist so find the next unused sort order
						boolFoundSortOrder = true;
						break;
					}
				}
			}
		}

		//return the sort Order
		return sortOrder;
	}

	/**
	 *
	 * Performs a save for multiple rules on the server through AppUIRules.
	 *
	 */
	public static void saveRules(AppUIRuleInfo[] modifiedRules) {
		Cursor originalCursor = AppCursor.getCurrent();
		try {

			//set hour glass cursor
			Cursor.WAIT.setCurrent();

			try {

				//save the rules on the server
				AppUIRules.saveRules(AppUIManager.getSession(), modifiedRules);

			} catch (Throwable exc) {

				//log error and show it to the user
				AppLog.log("AppUIRuleManagerWizard", exc);
				AppUIManager.showErrorBox(exc, ("" + modifiedRules.toString()));
			}

		} finally {

			//go back to original cursor image
			AppCursor.setCurrent(originalCursor);
		}
	}

	/**
	 *
	 * Convenience method that returns the text for this dialog.
	 *
	 */
	public String getText() {
		return AppUIManager.getLabelText(244514824L);
	}

	/**
	 *
	 * Performs a save on the rule on the server through AppUIRules; true when it was saved.
	 *
	 */
	public static boolean saveRule(AppUIRuleInfo ruleToSave) {
		Cursor originalCursor = AppCursor.getCurrent();
		try {

			//set hour glass cursor
			Cursor.WAIT.setCurrent();

			try {

				//save the rule on the server
				AppUIRules.saveRule(AppUIManager.getSession(), ruleToSave);
				return true;

			} catch (Throwable exc) {

				//log error and show it to the user
				AppLog.log("AppUIRuleManagerWizard", exc);
				AppUIManager.showErrorBox(exc, ("" + ruleToSave.toString()));
				return false;
			}

		} finally {

			//go back to original cursor image
			AppCursor.setCurrent(originalCursor);

		}
	}

}
