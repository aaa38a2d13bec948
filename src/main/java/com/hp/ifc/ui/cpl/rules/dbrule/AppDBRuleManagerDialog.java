package com.hp.ifc.ui.cpl.rules.dbrule;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppAudit;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;

import java.util.Vector;

/**
*  Rule Manager dialog class. Provides add/modify/remove/copy of DB Rules.
*
*/
public class AppDBRuleManagerDialog {

    /**
    *   Copies existing edit rule
    *   @return the copy of rule
    */
	public static AppDBRuleInfo copyRule(AppDBRuleInfo ruleInfo, int index) {
		// The copy is ordered right after the source rule's position (index + 1).
		AppDBRuleInfo copy = new AppDBRuleInfo(
        				ruleInfo.getName(),
        				ruleInfo.getEntityID(),
        				ruleInfo.getExpression(),
        				ruleInfo.getActions(),
        				ruleInfo.getActionRefs(),
						ruleInfo.getCategory(),
						ruleInfo.getBlocked(),
						getNewSortOrder(ruleInfo.getEntityID(),index + 1),
						ruleInfo.getEventTypes());
		// A serialization round trip gives a default rule that does not share state. Clearing its
		// event types and name makes every value the copy sets show up as a delta.
		AppDBRuleInfo template = (AppDBRuleInfo) AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(new AppDBRuleInfo()));
		// Clear out the template for getting Deltas....keep it simple...
		template.setEventTypes(new Vector());
		template.setName("");

		// get the changes!
		Vector deltas = copy.getDeltas(template, AppUIManager.getSession());

		// Each delta becomes one audit entry that records the copy's value.
		for (int i = 0; i < deltas.size(); i++) {
			AppAbstractInfo.Delta delta = (AppAbstractInfo.Delta)deltas.elementAt(i);
			AppAudit.audit(AppUIManager.getSession(),  // session object
					new AppOID(281481595191297L), // entityId entity ID
					copy.getID(),  // instanceId entity instance ID)
					633318752190539L, // entityAction (entity action id)
                    "Field '" + delta.getFieldName() + "' of '" +
                    		AppDictionary.getInstance().getLabelText(4025024521L)
                    		+ "' with name '" +
                    		AppUIManager.getLabelText(281478665404417L)
                    		+ " " +
							copy.getName() + "' set to '" + delta.getFromValue() + "'.");

		}


        return copy;
    }

	/**
    *  Removes an existing rule
    *
    * <P ALIGN=LEFT><B>POSTCONDITIONS:</B>ALIGN=LEFT>
    * <LI><b> The rule will be removed from the repository </b>
    *
    */
    public static void removeRule(AppDBRuleInfo ruleInfo) {
        // Wait cursor is shown to let user know app is doing background work.
        //
        Cursor originalCursor = AppCursor.getCurrent();
        // The wait cursor is restored in finally, even if the error box itself throws.
        try {
            Cursor.WAIT.setCurrent();

            // Perform the removal.
            //
            try {
				// remove the rule
                AppDBRules.removeRule(AppUIManager.getSession(), ruleInfo);

                // This is audited only when the removal succeeds, because a throwing remove skips
                // straight to the error box.
                AppAudit.audit(AppUIManager.getSession(),  // session object
                                    new AppOID(281481595191297L), // entityId entity ID
                                    ruleInfo.getID(),  // instanceId entity instance ID)
                                    633318752190545L, // entityAction (entity action id)
                                    AppDictionary.getInstance().getLabelText(4025024521L)
                                    		+ " " + "with name '" +
                                    		ruleInfo.getName() +
                                    		"' " +
                                    		AppAudit.getActionText(633318752190545L));
            }
            catch (Throwable ex) {
                // Errors are shown to the user and not rethrown, so callers cannot tell whether
                // the removal happened.
                AppUIManager.showErrorBox( ex, ruleInfo.toString());
            }

        } finally {
            AppCursor.setCurrent(originalCursor);
        }
    }

    /**
    *   Modifies existing edit rule
    *   @return modified rule
    */
	public static AppDBRuleInfo modifyRule(AppDBRuleInfo ruleInfo, int index) {
        AppDBRuleInfo rule;
        // The wizard edits a serialized copy, so a cancel leaves ruleInfo untouched.
        rule = (AppDBRuleInfo) AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(ruleInfo));

        AppDBRuleWizard wizard = new AppDBRuleWizard(rule);
        int nResult = wizard.showDialog();
        AppDBRuleInfo ri = null;

        // On cancel, ri stays null and nothing is saved or audited.
        if (nResult != DialogResult.CANCEL) {
			// get the deltas, before the rule is set to something in the repository
			// this way, we keep the rules in a concurrent state...
			Vector deltas = ruleInfo.getDeltas(rule, AppUIManager.getSession());
			ri = wizard.getRuleInfo(); // a different instance than ruleInfo

			// update order...
			int sortOrder = getNewSortOrder(ri.getEntityID(), index);
			if (ri.getSortOrder() != sortOrder) ri.setSortOrder(sortOrder);

			AppDBRuleInfo updated = rule;
            // A failed save was shown to the user; it writes no audit entry and returns no rule.
            if (!saveRule(ri)) {
				wizard.dispose();
				return null;
			}
			// The audit entries below use the edited copy's id and name.
			ruleInfo = updated;

			for (int i = 0; i < deltas.size(); i++) {
				AppAbstractInfo.Delta delta = (AppAbstractInfo.Delta)deltas.elementAt(i);
				AppAudit.audit(AppUIManager.getSession(),  // session object
							new AppOID(281481595191297L), // entityId entity ID
							ruleInfo.getID(),  // instanceId entity instance ID)
							633318752190542L, // entityAction (entity action id)
						"Field '" + delta.getFieldName() + "' of '" +
                    		AppDictionary.getInstance().getLabelText(4025024521L)
                    		+ "' with name '" +
                    		ruleInfo.getName() + "' changed from '" + delta.getFromValue() +
							"' to '" + delta.getToValue() + "'.");
			}
		}

		wizard.dispose();
		wizard = null;

        return ri;
    }

    /**
    *   Adds new rule
    *   @return saved rule
    */
	public static AppDBRuleInfo addRule(AppEntityInfo ei, int index) {
        AppDBRuleWizard wizard = new AppDBRuleWizard(ei);
        AppDBRuleInfo rule = null;

		AppDBRuleInfo inf = wizard.getRuleInfo();
		// The template is taken before the dialog opens, so the deltas measure what the user
		// entered against the wizard's starting state.
		AppDBRuleInfo template = (AppDBRuleInfo) AppUtilities.serializedStringToObject(AppUtilities.objectToSerializedString(inf));
		// Clear out the template for getting Deltas....keep it simple...
		template.setEventTypes(new Vector());

        int nResult = wizard.showDialog();
        if (nResult != DialogResult.CANCEL) {
			rule = wizard.getRuleInfo();
			// set the sort order for the entity...
			rule.setSortOrder(getNewSortOrder(ei.getID(), index + 1));
			if (!saveRule(rule)) {
				wizard.dispose();
				return null;
			}

			// get the changes!
			Vector deltas = rule.getDeltas(template, AppUIManager.getSession());

			for (int i = 0; i < deltas.size(); i++) {
				AppAbstractInfo.Delta delta = (AppAbstractInfo.Delta)deltas.elementAt(i);
				AppAudit.audit(AppUIManager.getSession(),  // session object
									new AppOID(281481595191297L), // entityId entity ID
									rule.getID(),  // instanceId entity instance ID)
									633318752190539L, // entityAction (entity action id)
                    "Field '" + delta.getFieldName() + "' of '" +
                    		AppDictionary.getInstance().getLabelText(4025024521L)
                    		+ "' with name '" +
                    		rule.getName() + "' set to '" + delta.getFromValue() + "'.");

			}

		}


		wizard.dispose();
		wizard = null;

        return rule;
    }

	/**
	* Gets the new sort order as the last four characters of the oid followed by
	* the given number as three digits.
	*/
	public static int getNewSortOrder(AppOID id, int num) {
		// get the last four of the oid....
		String s = id.toString();
		// The OID's string form must have at least four characters, all digits, or the parse below
		// throws.
		String id_end = s.substring(s.length() - 4);

		String s_curr = "00" + (new Integer(num).toString());
		// Only the last three digits of num are kept. For example, an OID ending "5678" with num 7
		// gives 5678007, and num 1234 keeps "234".
		s_curr = s_curr.substring(s_curr.length()-3);

		return (new Integer(id_end + s_curr)).intValue();
	}


	public static final String REVISION = "$Revision: 6 $";

	/**
	*  Save all rules.
	*
	*/
	public static void saveRules(AppDBRuleInfo[] rules) {
		Cursor originalCursor = AppCursor.getCurrent();
		try {
			Cursor.WAIT.setCurrent();

            // Perform the save.
            //
			try {
				AppDBRules.saveRules(AppUIManager.getSession(), rules);
			}
			catch (Throwable ex) {
				// Errors are reported, not rethrown. The cursor is restored either way.
				AppUIManager.showErrorBox( ex, rules.toString());
			}

		}
		finally {
			AppCursor.setCurrent(originalCursor);
		}
	}

	/**
	* Get the title of this wizard dialog.
	*/
	public String getText() {
		return AppUIManager.getLabelText(244514824L);
	}

	/**
	*  Save a single rule
	*  @return true when the rule was saved
	*/
    public static boolean saveRule(AppDBRuleInfo rule) {
		Cursor originalCursor = AppCursor.getCurrent();
		try {
			Cursor.WAIT.setCurrent();

            // Perform the save.
            //
			try {
				AppDBRules.saveRule(AppUIManager.getSession(), rule);
				return true;
			}
			catch (Throwable ex) {
                // report error
				AppUIManager.showErrorBox(ex, rule.toString());
				return false;
			}

		}
		finally {
			AppCursor.setCurrent(originalCursor);
		}
    }
}
