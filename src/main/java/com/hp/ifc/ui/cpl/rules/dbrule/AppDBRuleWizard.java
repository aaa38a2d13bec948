/*
 * Runs a four-page wizard that creates or edits a database rule for one entity: event types,
 * conditions, actions, then name, category and blocked flag. Every page reads and writes the same
 * AppDBRuleInfo held by the wizard, and each page moves the single shared description panel onto
 * itself when activated, refreshing its text after each change. The event-type page decides
 * whether attribute-based actions may be offered and sets a flag that makes the actions page
 * rebuild its Add menu on its next activation. The actions page keeps a table from list entries to
 * action infos and copies that table's values back into the rule after every edit.
 */
package com.hp.ifc.ui.cpl.rules.dbrule;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppRuleCategories;
import com.hp.ifc.rep.rules.AppRuleCategoryInfo;
import com.hp.ifc.rep.rules.AppRuleConditionCompound;
import com.hp.ifc.rep.rules.actions.AppAbstractRuleActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRuleExternalUpdateInfo;
import com.hp.ifc.rep.rules.actions.AppRulePrintActionInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo;
import com.hp.ifc.rep.rules.dbrules.AppRuleEventTypeEnum;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppArrowButton;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppStaticText;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.AppWizard;
import com.hp.ifc.ui.cpl.rules.AppCmdExecDialog;
import com.hp.ifc.ui.cpl.rules.AppDataUpdateDialog;
import com.hp.ifc.ui.cpl.rules.AppEmailDialog;
import com.hp.ifc.ui.cpl.rules.AppExternalUpdateDialog;
import com.hp.ifc.ui.cpl.rules.AppRuleExpressionDialog;
import com.hp.ifc.ui.fld.AppBooleanField;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.CheckedListBox;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.ItemCheckEvent;
import com.ms.wfc.ui.ItemCheckEventHandler;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.util.HashTable;
import com.ms.wfc.util.IEnumerator;
import com.ms.wfc.util.Utils;

public class AppDBRuleWizard extends AppWizard {

	RuleEventTypePage pRuleEventType;
	private ConditionsPage pConditions;
	ActionsPage pActions;
	private RuleNamePage pRuleName;

	/**
	 * The rule being built or edited; page handlers change it in place, and getRuleInfo returns
	 * it.
	 */
	AppDBRuleInfo   _dbRuleInfo;
	AppEntityInfo _entityInfo;

	/**
	 * One read-only Edit shared by all pages; each page's activate calls setParent(this) to move
	 * it there, since a control can sit on only one page at a time.
	 */
	Edit descriptionPanel;
	
	/**
	 * Set only at the end of the constructor; until then RuleEventTypePage.activate skips filling
	 * the event-type list and ruleEventTypeChanged skips refreshing the description.
	 */
	boolean bInitDone;
	/**
	 * True when the Add menu may offer the Data Update and External Update actions;
	 * RuleEventTypePage.validate sets it from the chosen event types, and the command and action
	 * menus read it.
	 */
	boolean bAttributesAvailable;
	/**
	 * Set by RuleEventTypePage.validate whenever bAttributesAvailable flips; ActionsPage.activate
	 * clears it and replaces the Add button's context menu.
	 */
	boolean bRecreateContextMenu = false;
	
	private final HashTable conditionList = new HashTable();
	
	/**
	 * Maps each ListboxEntry shown in the actions list to its IAppActionInfo;
	 * ActionsPage.getActions reads its values to write the rule's actions.
	 */
	final HashTable actionList = new HashTable();

	AppDBRuleWizard (AppDBRuleInfo _ruleInfo) {
		this( _ruleInfo, null);
	}

	AppDBRuleWizard (AppEntityInfo       _entityInfo) {
		this(null, _entityInfo);
	}

	AppDBRuleWizard(AppDBRuleInfo _ruleInfo, AppEntityInfo _entityInfo) {
		// descriptionPanel and pRuleEventType are used below, so init() must already have created
		// them before this body runs.
		this.setPicture("wz_rule.bmp");

		this.setText(AppUIManager.getLabelText(4025024521L));

		// A new rule needs _entityInfo to be non-null, because its ID and name are read here; it
		// starts with event types 2 and 3 checked.
		if (_ruleInfo == null) {
			_dbRuleInfo = new AppDBRuleInfo();
			_dbRuleInfo.addEventType(2);
			_dbRuleInfo.addEventType(3);
			this._entityInfo = _entityInfo;
			_dbRuleInfo.setEntityID(_entityInfo.getID());
			setText(AppUIManager.getLabelText(2246L) + " " + getText() + " - " + _entityInfo.getName());
		} else {
			_dbRuleInfo = _ruleInfo;
			// An existing rule finds its entity through the model by the rule's entity ID, so the
			// _entityInfo argument is ignored in this branch.
			this._entityInfo = AppObjectModel.getEntityInfo(_dbRuleInfo.getEntityID());
			setText(getText() + ": " + _dbRuleInfo.getName() + " - " + this._entityInfo.getName());
		}

		// Set before the first activate so that the event-type list is filled from the rule now
		// held in _dbRuleInfo.
		bInitDone = true;

		descriptionPanel.setText(_dbRuleInfo.toString(AppUIManager.getSession()));

		pRuleEventType.activate();
	}

	protected void help() {
		System.out.println("General help about this wizard...");
	}

	protected void init() {

		// Page objects are created before addPages, and the order of the array passed there is the
		// order the pages are shown in.
		pRuleEventType = new RuleEventTypePage(this);
		pConditions = new ConditionsPage(this);
		pActions = new ActionsPage(this);
		pRuleName = new RuleNamePage(this);

		descriptionPanel = new Edit();
		descriptionPanel.setMultiline(true);
		descriptionPanel.setScrollBars(3);
		descriptionPanel.setReadOnly(true);
		descriptionPanel.setLocation(5, 123);
		descriptionPanel.setHeight(DESCR_HEIGHT);
		descriptionPanel.setWidth(PAGEWIDTH);
		descriptionPanel.setAnchor(14);

		addPages(new AppWizard.WizardPage[] {
			pRuleEventType, pConditions, pActions, pRuleName });

	}

	/**
	 * When the message box returns CANCEL the wizard stays open.
	 */
	protected void finish() {
		if (AppUIManager.showMessageBox(281479176192051L, AppUIManager.getLabelText(4025024520L), 33) == DialogResult.CANCEL)
			setAllowClosing(false);
	}

	protected void cancel() {
	}

	public AppDBRuleInfo getRuleInfo() {
		return _dbRuleInfo;
	}

	static final int LABEL_HEIGHT = 18;
	static final Point LABEL_LOCATION = new Point(5, 5);
	/**
	 * Controls start below the page label: y = 5 + 18 = 23.
	 */
	static final Point LOCATION = new Point(5, LABEL_LOCATION.y + LABEL_HEIGHT);
	static final int PAGEWIDTH = 300;
	static final int DESCR_HEIGHT = 125;
	private int selectedConditionIndex = -1;
	/**
	 * Index of the single selected action, or -1; checkActionButtons writes it and
	 * fillActionListBox uses it to restore the selection after a rebuild.
	 */
	int selectedActionIndex = -1;
	private ContextMenu oFieldContextMenu = null;
	private ContextMenu oUpdateContextMenu = null;
	public static final String REVISION = "$Revision: 16 $";

	/**
	 * First page: lists every event type with a check box preset from the rule, and writes each
	 * check or uncheck straight into the rule.
	 */
	final static class RuleEventTypePage extends AppWizard.WizardPage {
		private final CheckedListBox clbRuleEventTypes = new CheckedListBox();

		final AppDBRuleWizard owner;

		RuleEventTypePage(AppDBRuleWizard owner) {
			super(owner);
			this.owner = owner;
		}

		public void help() {
			System.out.println("Help specific about this page...");
		}

		/**
		 * The label and list are built once here; the item texts come later from
		 * fillRuleEventTypes, because they depend on the entity.
		 */
		public void initPage() {
			AppStaticText description = new AppStaticText();
			description.setText(AppUIManager.getLabelText(4025024522L) + ":");
			description.setLocation(LABEL_LOCATION);
			description.setWidth(280);
			description.setHeight(LABEL_HEIGHT);

			clbRuleEventTypes.setLocation(LOCATION);
			clbRuleEventTypes.setWidth(PAGEWIDTH);
			clbRuleEventTypes.setHeight(69);
			clbRuleEventTypes.setAnchor(13);
			clbRuleEventTypes.setCheckOnClick(true);
			// With setCheckOnClick(true) a single click toggles an item, and each toggle runs
			// ruleEventTypeChanged.
			clbRuleEventTypes.addOnItemCheck( new ItemCheckEventHandler(this, "ruleEventTypeChanged") );

			setNewControls(new Control[] {
				description,
				clbRuleEventTypes,
				owner.descriptionPanel });
		}

		/**
		 * Pairs the text shown in the check list with its event type ID; toString returns the text
		 * so the list box shows it.
		 */
		class CBEventTypeItem {
			String text;
			int eventType;

			public String toString() {
				return text;
			}

			CBEventTypeItem(String text, int eventType) {
				this.text = text;
				this.eventType = eventType;
			}
		}

		/**
		 * Rebuilds the list from the rule on every visit, so checks that a dialog answer undid in
		 * ruleEventTypeChanged are shown correctly again.
		 */
		public void activate() {
			if( owner.bInitDone ) {
				owner.pRuleEventType.fillRuleEventTypes();
			}

			owner.descriptionPanel.setParent(this);
		}

		/**
		 * Requires at least one event type. Type 4 alone sends the user straight to the actions
		 * page with attribute actions turned off; type 4 mixed with 2 or 3 only shows a message
		 * box. Any rule without type 4 turns attribute actions back on.
		 */
		public void validate() {
			if (owner._dbRuleInfo.getEventTypes().size() == 0) {
				activate();
				error(281479176192047L);
			}
			// Runs after the empty check, so the page reaches the base validation even when error
			// was raised above.
			super.validate();

			// check wether new actions are possible
			if( owner._dbRuleInfo.hasEventType(4) ) {
				if( !owner._dbRuleInfo.hasEventType(2) && !owner._dbRuleInfo.hasEventType(3) ) {
					owner.setCurrentPage(owner.pActions);

					//bRecreateContextMenu because the Context Menu of bAdd must be changed
					//(the attribute based actions are not available now)
					if( owner.bAttributesAvailable ) {
						owner.bAttributesAvailable = false;
						owner.bRecreateContextMenu = true;
					}
				} else {
					AppUIManager.showMessageBox(
						AppMsg.create(633318803243538L),
						AppUtilities.toCaptionWithoutAmpersand(AppDictionary.getInstance().getLabelText(281479655129090L)),
						0
					);
				}
			}
			// if manually triggered event type is not checked,
			// all actions including "Data Update" and "External Update" are available.
			// therefore the ContextMenu of the button Add must be changed.
			else if( !owner.bAttributesAvailable ) {
				owner.bAttributesAvailable = true;

				//the ContextMenu of bAdd must be changed
				owner.bRecreateContextMenu = true;
			}
		}

		/**
		 * Handles one check toggle; newValue == 1 means the item is being checked, and any other
		 * value removes the type from the rule.
		 */
		private void ruleEventTypeChanged(Object sender, ItemCheckEvent event) {
			// The event type comes from the selected item, not from the event, so it relies on the
			// clicked item also being the selected one.
			CBEventTypeItem item = (CBEventTypeItem) clbRuleEventTypes.getSelectedItem();
			// Any change to the event types means the page has to be validated again before the
			// wizard moves on.
			this.setValidated(false);

			if (event.newValue == 1) {
				// if used event type is "triggered only..."
				// and there already is some expressions and/or actions defined
				// than this must be first removed
				if( item.eventType == 4 ) {
					// Asked when event type 4 becomes the rule's sole type (the check is raised
					// before the box changes, so the rule holds no type yet) while it has
					// conditions or actions. Answer YES clears both; answer NO leaves the box
					// unchecked and reloads the check list from the rule.
					if( owner._dbRuleInfo.getEventTypes().isEmpty() &&
							 ((owner._dbRuleInfo.getExpression().getExpressions() != null && owner._dbRuleInfo.getExpression().getExpressions().length != 0) ||
							 (owner._dbRuleInfo.getActions() != null && owner._dbRuleInfo.getActions().length != 0)) ) {

						// A YES answer adds type 4 and drops all conditions and actions; a NO
						// answer sets newValue back to currentValue so the box keeps its old
						// state, and activate then redraws the list.
						switch (AppUIManager.showMessageBox(4490985497L, AppUIManager.getLabelText(4025024520L), 52)) {
							case DialogResult.YES: {
								this.setValidated(false);
								owner._dbRuleInfo.addEventType(item.eventType);
								owner._dbRuleInfo.getExpression().setExpressions(null);
								owner._dbRuleInfo.setActions(null);
							} break;
							case DialogResult.NO: event.newValue = event.currentValue; activate(); break;
						}
					}
					else {
						owner._dbRuleInfo.addEventType(item.eventType);
					}
				}
				else {
					owner._dbRuleInfo.addEventType(item.eventType);
				}
			} else {
				owner._dbRuleInfo.removeEventType(item.eventType);
			}

			if( owner.bInitDone ) {
				owner.descriptionPanel.setText(owner._dbRuleInfo.toString(AppUIManager.getSession()));
			}
		}

		/**
		 * Names and IDs come as two parallel arrays paired by index; the loop runs over the names,
		 * so the ID array must have at least as many entries.
		 */
		protected void fillRuleEventTypes() {
			clbRuleEventTypes.removeAll();
			String[] eventTypeNames = AppRuleEventTypeEnum.getAllRuleActionNames(owner._entityInfo.getID());
			int[] eventTypeIds = AppRuleEventTypeEnum.getAllRuleActions();

			for (int i=0; i<eventTypeNames.length; i++) {
				CBEventTypeItem cbItem_new = new CBEventTypeItem(
					eventTypeNames[i], eventTypeIds[i]);
				// Each item starts checked when the rule already holds that event type.
				clbRuleEventTypes.addItem(cbItem_new, owner._dbRuleInfo.hasEventType(eventTypeIds[i]));
			}
		}

		public boolean isFirstPage() {
			return true;
		}
	}

	/**
	 * Second page: shows the rule's condition expression as read-only text, and the button opens a
	 * dialog that edits it.
	 */
	final static class ConditionsPage extends AppWizard.WizardPage {
		final AppDBRuleWizard owner;

		private final Edit eConditions;

		ConditionsPage(AppDBRuleWizard owner) {
			super(owner);
			this.owner = owner;
			this.eConditions = new Edit();
		}

		public void help() {
			System.out.println("Help specific about this page...");
		}

		public void initPage() {
			AppStaticText description = new AppStaticText();
			description.setText(AppUIManager.getLabelText(281479176192007L));
			description.setLocation(LABEL_LOCATION);
			description.setWidth(280);
			description.setHeight(LABEL_HEIGHT);

			eConditions.setMultiline(true);
			eConditions.setScrollBars(2);
			eConditions.setLocation(LOCATION);
			eConditions.setReadOnly(true);
			// The button below is placed from eConditions.getBottom(), so this size has to be set
			// before that location is computed.
			eConditions.setSize(PAGEWIDTH, 67);

			AppButton modifyConditionsButton = new AppButton();
			modifyConditionsButton.addOnClick( new EventHandler(this, "modifyConditionsClick") );
			modifyConditionsButton.setLocation(
				LOCATION.x, eConditions.getBottom() + 5);
			modifyConditionsButton.setText(1000092L, true);

			setNewControls(new Control[] {
				description,
				eConditions,
				modifyConditionsButton,
				owner.descriptionPanel});
		}

		/**
		 * Any Throwable thrown while the dialog is built or shown is reported in an error box, so
		 * a failure leaves the wizard open and the rule unchanged.
		 */
		private void modifyConditionsClick(Object sender, Event event) {
			try {

			AppRuleExpressionDialog dlg = new AppRuleExpressionDialog();

			dlg.setEntityInfo(owner._entityInfo);
			// The dialog edits a clone, so the rule keeps its expression unless the dialog returns
			// OK.
			dlg.setExpression((AppRuleConditionCompound) AppUtilities.clone(owner._dbRuleInfo.getExpression()));
			dlg.setShowTimeField(true);
			dlg.setTriggerOnThisFieldVisible(true);

			// After OK, both the page text and the shared description are rebuilt from the new
			// expression.
			if (dlg.showDialog() == DialogResult.OK) {
				owner._dbRuleInfo.setExpression(dlg.getExpression());
				eConditions.setText(owner._dbRuleInfo.getExpression().toString(AppUIManager.getSession(), true));
				owner.descriptionPanel.setText(owner._dbRuleInfo.toString(AppUIManager.getSession()));
			}

			} catch (Throwable x) {
				AppUIManager.showErrorBox(x);
			}
		}

		public void activate() {

			// Reread on every visit, because choosing event type 4 on the first page can clear the
			// expression.
			eConditions.setText(owner._dbRuleInfo.getExpression().toString(AppUIManager.getSession(), true));

			owner.descriptionPanel.setParent(this);
		}
	}

	/**
	 * Third page: a list of the rule's actions with Add (a menu of action types), Modify and
	 * Remove. Each edit goes through a type-specific dialog, and the list is then copied back into
	 * the rule.
	 */
	final static class ActionsPage extends AppWizard.WizardPage {

		private final CheckedListBox clbActionList = new CheckedListBox();
		private final AppStaticText stAddCriteria = new AppStaticText();

		private final AppArrowButton bAdd = new AppArrowButton(AppUIManager.getLabelText(1000036L), 1);
		private final AppButton bModify = AppUIManager.createAppButton(2245L, "...");
		private final AppButton bRemove = AppUIManager.createAppButton(1000037L);

		/**
		 * actionTypeNames and actionTypeIDs are parallel by index; actionAddClick maps a menu text
		 * back to its ID through them.
		 */
		private final String[] actionTypeNames = AppRuleActionTypeEnum.getAllDBRuleActionTypeNames();
		private final int[] actionTypeIDs = AppRuleActionTypeEnum.getAllDBRuleActionTypes();

		final AppDBRuleWizard owner;

		ActionsPage(final AppDBRuleWizard owner) {
			super(owner);
			this.owner = owner;
		}

		private void checkActionButtonsHandler(java.lang.Object eventSender, Event evt) {
			checkActionButtons();
		}

		/**
		 * Replaces every entry from index to the end with a new ListboxEntry marked changed, which
		 * rebuilds each cached display string.
		 */
		private void reorderActions(int index) {
			clbActionList.beginUpdate();

			for (int i = index; i < clbActionList.getItemCount(); i++) {
				IAppActionInfo actionInfo = ((ListboxEntry) clbActionList.getItem(i)).getActionInfo();
				clbActionList.setItem(i, new ListboxEntry(actionInfo, true));
			}

			clbActionList.endUpdate();
		}

		/**
		 * Acts only when exactly one action is selected. On OK the old entry is removed from both
		 * the list and the table, and the edited action is appended, so it moves to the end of the
		 * list.
		 */
		public void actionOpenClick(Object sender, Event evt) {
			ListboxEntry actionItem = null;
			IAppActionInfo actionInfo = null;

			Object[] selectedObjects = clbActionList.getSelectedItems();
			if (selectedObjects.length == 1) {
				actionItem = (ListboxEntry)selectedObjects[0];
				actionInfo = (IAppActionInfo) owner.actionList.getValue(actionItem);
			}

			if (actionInfo == null) return;

			// open the action for editing
			IAppActionInfo newActionInfo = actionSwitch(actionInfo.getType(), actionInfo);

			if (newActionInfo != null) {
				clbActionList.beginUpdate();

				// remove from list
				clbActionList.removeItem( actionItem );
				owner.actionList.removeValue( actionItem );

				addActionToList(newActionInfo);
				clbActionList.endUpdate();
			}

			// Runs even when the dialog was cancelled, and rewrites the rule's actions and
			// description from the table.
			setToRuleInfo();
		}

		/**
		 * Removes the selected entry from both the list and the table, then rebuilds the whole
		 * list from the table's remaining values.
		 */
		public void actionRemoveClick(Object sender, Event evt) {

			try {
				int index = clbActionList.getSelectedIndex();
				if(index > -1) {
					final ListboxEntry item = (ListboxEntry) clbActionList.getItem(index);
					clbActionList.removeItem(item);
					owner.actionList.removeValue(item);
					// The placeholder text shows only when no actions remain.
					stAddCriteria.setVisible(owner.actionList.getEmpty());
				}
			} catch (Exception x) {
				AppLog.log("AppDBRuleWizard", x);
			}

			fillActionListBox( getActions() );

			this.setValidated(false);
			checkActionButtons();

			setToRuleInfo();
		}

		/**
		 * Edits a clone, so the original action is untouched on Cancel. When adding, cmdInfo is
		 * null and the clone step throws NullPointerException, which is ignored, so the dialog
		 * receives null. Returns null unless the dialog ends with OK.
		 */
		public IAppActionInfo cmdActionEdit(AppRuleCmdExecInfo cmdInfo) {
			AppRuleCmdExecInfo result = null;

			AppRuleCmdExecInfo cmdInfo1 = null;

			try {
				cmdInfo1 = (AppRuleCmdExecInfo) cmdInfo.clone();
			} catch(NullPointerException x) {
			} catch (CloneNotSupportedException x) {
				AppLog.log("AppDBRuleWizard", x);
			}

			AppCmdExecDialog dlg = new AppCmdExecDialog(
				cmdInfo1, owner._entityInfo, owner.bAttributesAvailable, true);


			if (dlg.showDialog() == DialogResult.OK) {
				result = dlg.getRuleCmdExecInfo();
			}

			dlg.dispose();

			cmdInfo1 = null;

			return result;
		}

		/**
		 * Ignores its argument and returns a new print action with a fresh ID and a fixed name.
		 */
		public IAppActionInfo printActionEdit(AppRulePrintActionInfo action) {

			AppRulePrintActionInfo result = new AppRulePrintActionInfo();
			result.setNewID();
			result.setName("Print Entity Action");

			return result;

		}

		/**
		 * Same clone-then-dialog pattern as cmdActionEdit: a null rdInfo (a new action) reaches
		 * the dialog as null, and the result is null unless the dialog returns OK.
		 */
		public IAppActionInfo updateDataActionEdit(AppRuleDataUpdatesInfo rdInfo) {
			AppRuleDataUpdatesInfo result = null;

			AppRuleDataUpdatesInfo rdInfo1 = null;

			try {
				rdInfo1 = (AppRuleDataUpdatesInfo) rdInfo.clone();
			} catch(NullPointerException x) {
			} catch (CloneNotSupportedException x) {
				AppLog.log("AppDBRuleWizard", x);
			}

			AppDataUpdateDialog dlg = new AppDataUpdateDialog(rdInfo1, owner._entityInfo, true);
			if (dlg.showDialog() == DialogResult.OK) {
				result = dlg.getDataUpdateInfo();
			}
			dlg.dispose();
			rdInfo1 = null;

			return result;

		}

		public void help() {
			System.out.println("Help specific about this page...");
		}

		public void initPage() {
			AppStaticText description = new AppStaticText();
			description.setText(AppUIManager.getLabelText(281479176192008L));
			description.setLocation(LABEL_LOCATION);
			description.setWidth(280);
			description.setHeight(LABEL_HEIGHT);

			clbActionList.setLocation(LOCATION);
			clbActionList.setWidth(PAGEWIDTH);
			clbActionList.setHeight(70);
			clbActionList.setAnchor(13);
			clbActionList.setCheckOnClick(false);
			clbActionList.setSorted( false );

			// stAddCriteria is laid over the top left of the list, with the list's back colour,
			// and acts as an empty-list placeholder; addActionToList hides it.
			stAddCriteria.setText("<" + AppUIManager.getLabelText(281479616987144L) + ">");
			stAddCriteria.setLocation(description.getLocation().x + 2, clbActionList.getLocation().y + 3);
			stAddCriteria.setWidth(description.getWidth() - 4);
			stAddCriteria.setBackColor(clbActionList.getBackColor());
			stAddCriteria.setEnabled(false);

			bAdd.setButtonStyle(1);
			bAdd.addOnClick( new com.ms.wfc.core.EventHandler(this, "showMenu") );
			bAdd.setEnabled(true);

			bModify.addOnClick( new com.ms.wfc.core.EventHandler(this, "actionOpenClick") );
			bModify.setEnabled(false);
			bRemove.addOnClick( new com.ms.wfc.core.EventHandler(this, "actionRemoveClick") );
			bRemove.setEnabled(false);

			// Add, Modify and Remove sit in one row just below the list, each 10 pixels right of
			// the previous one.
			bAdd.setLocation(LOCATION.x, clbActionList.getBottom() + 2);
			bModify.setLocation(bAdd.getRight() + 10, clbActionList.getBottom() + 2);
			bRemove.setLocation(bModify.getRight() + 10, clbActionList.getBottom() + 2);

			clbActionList.addOnSelectedIndexChanged(new EventHandler(this, "checkActionButtonsHandler"));
			clbActionList.addOnItemCheck(new ItemCheckEventHandler(this, "actionListItemCheck"));

			setNewControls(new Control[] {
				description,
				stAddCriteria,
				clbActionList,
				bAdd,
				bModify,
				bRemove,
				owner.descriptionPanel });
		}

		/**
		 * The checkbox state mirrors actionInfo.isEnabled(), and the new entry becomes the table
		 * key for that action. Exceptions are only logged, so a failed add leaves the list and the
		 * table as they were before the failing call.
		 */
		private void addActionToList(IAppActionInfo actionInfo) {
			try {
				ListboxEntry newAction = new ListboxEntry( actionInfo, false);
				clbActionList.addItem(newAction, actionInfo.isEnabled());
				owner.actionList.setValue(newAction, actionInfo);

				if (stAddCriteria.getVisible()) stAddCriteria.setVisible(false);

				this.setValidated(false);
			} catch (Exception x) {
				AppLog.log("AppDBRuleWizard", x);
			}
		}

		/**
		 * A null array leaves the list untouched and only updates the placeholder. Otherwise the
		 * list and the table are cleared and refilled in array order.
		 */
		private void fillActionListBox(IAppActionInfo[] actions) {
			if (actions != null) {
				clbActionList.beginUpdate();

				clbActionList.removeAll();
				owner.actionList.removeAllValues();

				for (int i=0; i < actions.length; i++) {
					addActionToList(actions[i]);
				}
				clbActionList.endUpdate();

				// The restored index stays selected; else the first item is selected whenever the
				// list has any.
				if (owner.selectedActionIndex >= 0 && owner.selectedActionIndex < clbActionList.getItemCount()) {
					clbActionList.setSelectedIndex(owner.selectedActionIndex);
				}
				else bModify.setEnabled(false);

				// Example: with selectedActionIndex 2 and only two items, Modify is disabled
				// above; the selection is then -1, and max(-1, 0) selects item 0.
				if (clbActionList.getItemCount() > 0)
					clbActionList.setSelectedIndex(Math.max(clbActionList.getSelectedIndex(), 0));
				else clbActionList.setSelectedIndex(-1);

				checkActionButtons();

			}

			stAddCriteria.setVisible( owner.actionList.getEmpty() );
		}

		/**
		 * Refills the list from the rule on each visit; the Add menu is rebuilt only when the
		 * event-type page flagged a change in bAttributesAvailable.
		 */
		public void activate() {

			if( owner._dbRuleInfo != null ) {
				fillActionListBox(owner._dbRuleInfo.getActions());
			}

			owner.descriptionPanel.setParent(this);

			//set new ContextMenu..
			if( owner.bRecreateContextMenu ) {
				owner.bRecreateContextMenu = false;

				com.ms.wfc.ui.ContextMenu oNewMenu;
				com.ms.wfc.ui.ContextMenu oOldMenu;
				oOldMenu = bAdd.getContextMenu();
				// dispose old context menu
				if( oOldMenu!=null ) {
					// The old menu is disposed before the new one is attached, so only one menu
					// stays tied to the Add button.
					oOldMenu.dispose();
					oOldMenu = null;
				}

				oNewMenu = createActionContextMenu();
				bAdd.setContextMenu(oNewMenu);
			}
		}

		/**
		 * Copies the list into the rule first, so the rule's own validate sees the current
		 * actions; an AppException is shown in a message box, and fail() marks the page as failed.
		 */
		public void validate() {
			setToRuleInfo();

			try {
				owner._dbRuleInfo.validate();
			} catch (AppException ae) {
				activate();
				MessageBox.show(ae.getMessage(), owner.getText(), 16);

				this.fail();
			}

			super.validate();
		}

		/**
		 * Same clone-then-dialog pattern as the other editors; a null extInfo, as in a new action,
		 * gives the dialog a null info.
		 */
		public IAppActionInfo externalUpdateActionEdit(AppRuleExternalUpdateInfo extInfo) {
		    AppRuleExternalUpdateInfo result = null;

			AppRuleExternalUpdateInfo extInfo1 = null;

			try {
				extInfo1 = (AppRuleExternalUpdateInfo) extInfo.clone();
			} catch(NullPointerException x) {
			} catch (CloneNotSupportedException x) {
				AppLog.log("AppUIRuleWizard", x);
			}

			AppExternalUpdateDialog dlg = new AppExternalUpdateDialog(extInfo1, owner._entityInfo);
			if (dlg.showDialog() == DialogResult.OK) {
				result = dlg.getActionInfo();
			}
			dlg.dispose();
			extInfo1 = null;

			return result;

		}

		/**
		 * Same clone-then-dialog pattern; the third dialog argument is true only when the rule
		 * exists and lacks event type 4.
		 */
		public IAppActionInfo emailActionEdit(AppRuleEmailInfo emailInfo) {
			AppRuleEmailInfo result = null;

			AppRuleEmailInfo emailInfo1 = null;

			try {
				emailInfo1 = (AppRuleEmailInfo) emailInfo.clone();
			} catch(NullPointerException x) {
			} catch (CloneNotSupportedException x) {
				AppLog.log("AppDBRuleWizard", x);
			}

			AppEmailDialog dlg = new AppEmailDialog(emailInfo1, owner._entityInfo, (owner._dbRuleInfo != null && !owner._dbRuleInfo.hasEventType(4)) );
			if (dlg.showDialog() == DialogResult.OK) {
				result = dlg.getRuleEmailInfo();
			}
			dlg.dispose();
			emailInfo1 = null;

			return result;

		}

		/**
		 * Builds one menu item per DB-rule action type, each calling actionAddClick. Data Update
		 * (type 7) and External Update (type 3) are matched by display name and left out while
		 * bAttributesAvailable is false.
		 */
		protected final ContextMenu createActionContextMenu() {

			ContextMenu m = new ContextMenu();
			String stDataUpdateName = AppRuleActionTypeEnum.toString(7);
			String stExternalUpdateName = AppRuleActionTypeEnum.toString(3);


			try {
				MenuItem mi;
				for (int i=0; i < actionTypeNames.length; i++) {

					// without attributes the data update and external update actions are not offered
					if( owner.bAttributesAvailable || (!actionTypeNames[i].equals(stDataUpdateName) && !actionTypeNames[i].equals(stExternalUpdateName)) ) {
						mi = new MenuItem(actionTypeNames[i]);
						mi.addOnClick( new EventHandler(this, "actionAddClick") );
						m.add(mi);
					}
				}

			} catch (Throwable x) {
				AppLog.log("AppDBRuleWizard", x);
				AppUIManager.showErrorBox(x);
			}

			return m;
		}

		/**
		 * Builds, shows and attaches the menu only when the button has none yet; once a menu is
		 * attached, this handler does no more than set and reset the cursor. The finally block
		 * always restores the previous cursor.
		 */
		private void showMenu(Object sender, Event evt) {
			Cursor currentCursor = AppCursor.getCurrent();

			try {
				Cursor.WAIT.setCurrent();

				AppArrowButton b = (AppArrowButton) sender;
				ContextMenu m = b.getContextMenu();

				if (m == null) {
					m = createActionContextMenu();
					if (m != null) {
						m.show(b, new Point(0, b.getHeight()));
						bAdd.setContextMenu(m);
					}
					else {
						super.onClick(evt);
					}
				}
			} finally {
				currentCursor.setCurrent();
			}
		}

		/**
		 * Add needs an entity; Modify and Remove need exactly one selected item. The call also
		 * records that item's index, or -1, in selectedActionIndex.
		 */
		private void checkActionButtons() {
			bAdd.setEnabled(owner._entityInfo != null);

			Object[] selitems = clbActionList.getSelectedItems();
			boolean sel = (selitems != null && selitems.length == 1);

			owner.selectedActionIndex = ((sel) ? clbActionList.getSelectedIndex() :-1);
			bModify.setEnabled(sel);
			bRemove.setEnabled(sel);
		}

		/**
		 * The array has exactly as many slots as the table has entries, and its order comes from
		 * the table's value enumerator rather than from the list box.
		 */
		private IAppActionInfo[] getActions() {
			IAppActionInfo[] ret = new IAppActionInfo[ owner.actionList.getSize() ];

			int i=0;
			IEnumerator valueEnumerator = owner.actionList.getValueEnumerator();
			while (valueEnumerator.hasMoreItems()) {
				ret[i] = (IAppActionInfo) valueEnumerator.nextItem();
				i++;
			}

			return ret;
		}

		public void onBackClick() {
			if( getActions() != null ) {
				owner._dbRuleInfo.setActions(getActions());
			}
		}

		/**
		 * Because the item-check event is raised before the box changes, getItemChecked still
		 * returns the old state: unchecking a checked (enabled) item passes true to setDisabled.
		 * Only a single selected item is handled, and both action base classes are covered.
		 */
		private void actionListItemCheck(Object sender, ItemCheckEvent event) {
			ListboxEntry entry = null;

			Object[] selectedObjects = clbActionList.getSelectedItems();
			int index = clbActionList.getSelectedIndex();

			if (selectedObjects.length == 1) {
				entry = (ListboxEntry)selectedObjects[0];
				IAppActionInfo actionInfo = (IAppActionInfo) owner.actionList.getValue(entry);

				if (actionInfo instanceof AppAbstractRuleActionInfo) {
					((AppAbstractRuleActionInfo) actionInfo).setDisabled(clbActionList.getItemChecked(index));
				}
				else if (actionInfo instanceof AppAbstractActionInfo) {
					((AppAbstractActionInfo) actionInfo).setDisabled(clbActionList.getItemChecked(index));
				}

				entry.setChanged(true);
			}

			setToRuleInfo();
		}

		/**
		 * Finds the type ID by matching the clicked menu text against actionTypeNames; if no name
		 * matches, the type stays 0, actionSwitch returns null and nothing is added.
		 */
		public void actionAddClick(Object sender, Event evt) {
			int ruleActionType = 0;
			MenuItem m = (MenuItem) sender;
			String actionTypeName = m.getText();

			// find the actionType ID
			for (int i=0; i < actionTypeNames.length; i++) {
				if (actionTypeName.equals(actionTypeNames[i])) {
					ruleActionType = actionTypeIDs[i];
					break;
				}
			}

			IAppActionInfo newActionInfo = actionSwitch(ruleActionType, null);

			if (newActionInfo != null) {
				clbActionList.beginUpdate();
				addActionToList(newActionInfo);
				clbActionList.endUpdate();
			}

			setToRuleInfo();
		}

		/**
		 * Sends type 3 to the external update editor, 6 to command execution, 9 to email and 7 to
		 * data update; any other type returns null. actionInfo is null when a new action is added.
		 */
		private IAppActionInfo actionSwitch(int ruleActionType, IAppActionInfo actionInfo) {
			IAppActionInfo newActionInfo = null;

			switch( ruleActionType ) {
				case 3: {
					newActionInfo = externalUpdateActionEdit( (AppRuleExternalUpdateInfo)actionInfo);
				}; break;
				case 6: {
					newActionInfo = cmdActionEdit( (AppRuleCmdExecInfo)actionInfo);
				}; break;
				case 9: {
					newActionInfo = emailActionEdit( (AppRuleEmailInfo)actionInfo);
				}; break;
				case 7: {
					newActionInfo = updateDataActionEdit( (AppRuleDataUpdatesInfo)actionInfo);

				}; break;
			}

			return newActionInfo;
		}

		/**
		 * Replaces the rule's actions with the table's values and redraws the description; every
		 * action handler ends with this call.
		 */
		private void setToRuleInfo() {
			IAppActionInfo[] newActions = getActions();
			if( newActions != null ) {
				owner._dbRuleInfo.setActions(newActions);
			}

			owner.descriptionPanel.setText(owner._dbRuleInfo.toString(AppUIManager.getSession()));
		}

		/**
		 * List item for one action; its display text is taken from actionInfo.toString() once in
		 * the constructor, so later changes to the action are shown only after a new entry is
		 * built.
		 */
		private class ListboxEntry {
			private IAppActionInfo _actionInfo;
			private String _asString;
			private boolean _isChanged = false;

				public boolean isChanged() {
					return _isChanged;
				}

			public  String toString() {
				return _asString;
			}

			public ListboxEntry(IAppActionInfo actionInfo, boolean isChanged) {
				_actionInfo = actionInfo;
				_asString = actionInfo.toString();
				_isChanged = isChanged;
			}

		public void setChanged(boolean value) {
			_isChanged = value;
		}

		public IAppActionInfo getActionInfo() {
			return _actionInfo;
		}
	}

}

	/**
	 * Last page: sets the rule's name, category and blocked flag, and requires a name before the
	 * wizard can finish.
	 */
	final static class RuleNamePage extends AppWizard.WizardPage {
		private final AppEditField nameEditField;
		private final AppComboBoxField cbCategory;
		private final AppBooleanField ruleBlockedField;

		final AppDBRuleWizard owner;

		/**
		 * Kept in a field so the same handler instance is added to the category combo box in
		 * initPage.
		 */
		private final EventHandler ehSelectedCategoryChanged = new EventHandler(this, "selectedCategoryChanged");

		RuleNamePage(AppDBRuleWizard owner) {
			super(owner);
			this.owner = owner;
			this.nameEditField = new AppEditField();
			this.cbCategory = new AppComboBoxField();
			this.ruleBlockedField = new AppBooleanField();
		}

		/**
		 * Runs on every keystroke; it only marks the page unvalidated, and the name reaches the
		 * rule in nameChanged.
		 */
		private void nameEdited(Object sender, Event event) {
			this.setValidated(false);
		}

		/**
		 * Runs when the field loses focus, which is the only point where the typed name is written
		 * into the rule.
		 */
		private void nameChanged(Object sender, Event event) {
			owner._dbRuleInfo.setName((String) nameEditField.getValue());
			owner.descriptionPanel.setText(owner._dbRuleInfo.toString(AppUIManager.getSession()));

			this.setValidated(false);
		}

		private void selectedCategoryChanged(Object sender, Event event){

			AppComboBoxField.ListItem selectedItem = (AppComboBoxField.ListItem) cbCategory.getSelectedItem();

			// The blank first item has a null value, so choosing it clears the rule's category.
			if(selectedItem != null && selectedItem.getValue() != null)  {
				if(!Utils.equals(owner._dbRuleInfo.getCategory(), ((AppRuleCategoryInfo) selectedItem.getValue()).getID()))  {
					owner._dbRuleInfo.setCategory(((AppRuleCategoryInfo) selectedItem.getValue()).getID());
				}
			} else  {
				owner._dbRuleInfo.setCategory(null);
			}
		}

		public void help() {
			System.out.println("Help specific about this page...");
		}

		public void initPage() {

			AppStaticText descrLabel = new AppStaticText();
			descrLabel.setText(AppUIManager.getLabelText(281479176192009L) + ":");
			descrLabel.setLocation(LABEL_LOCATION);
			descrLabel.setWidth(280);
			descrLabel.setHeight(LABEL_HEIGHT);

			nameEditField.setLabel(null);
			nameEditField.setLocation(LOCATION.x, descrLabel.getBottom());
			nameEditField.setWidth(PAGEWIDTH);
			nameEditField.setHeight(30);
			nameEditField.addOnLeave(new EventHandler(this, "nameChanged") );
			((Edit) nameEditField.getDelegate()).addOnTextChanged(new EventHandler(this, "nameEdited") );

			cbCategory.setImageList(AppUIManager.getImageList(2));
			cbCategory.setShowImages(true);

			cbCategory.setLocation( LOCATION.x, nameEditField.getBottom() + 8 );
			cbCategory.setWidth(PAGEWIDTH);

			cbCategory.setText(AppUIManager.getLabelText(281484156469561L));

			ComboBox delegate = (ComboBox) cbCategory.getDelegate();
			// Style 2 with sorting off keeps the items in the order fillCategories adds them, so
			// the blank entry stays at index 0.
			delegate.setStyle(2);
			delegate.setSorted(false);
			fillCategories(delegate);

			delegate.addOnSelectedIndexChanged(ehSelectedCategoryChanged);

			ruleBlockedField.setText(AppUIManager.getLabelText(281479176192010L));
			ruleBlockedField.setLocation(LOCATION.x, cbCategory.getBottom() + 10);
			ruleBlockedField.setSize(150, 30);
			ruleBlockedField.setRequired(true);
			((CheckBox)ruleBlockedField.getDelegate()).addOnCheckStateChanged(new EventHandler(this, "blockedChanged"));

			setNewControls(new Control[] {
				descrLabel,
				nameEditField,
				cbCategory,
				ruleBlockedField,
				owner.descriptionPanel });
		}

		public void activate() {
			if (owner._dbRuleInfo != null) {
				nameEditField.setValue(owner._dbRuleInfo.getName());
				// The checkbox shows getBlocked(), while blockedChanged writes the inverse of the
				// box into setEnabled.
				ruleBlockedField.setValue(new Boolean(owner._dbRuleInfo.getBlocked()));
				selectCategory(owner._dbRuleInfo.getCategory());
			}

			owner.descriptionPanel.setParent(this);
		}

		/**
		 * A null name reactivates the page and raises the error; an empty string is not null, so
		 * this check lets it through.
		 */
		public void validate() {
			if (owner._dbRuleInfo.getName() == null) {
				activate();
				error(281479176192050L);
			}
			super.validate();
		}

		private void blockedChanged(java.lang.Object eventSender, Event evt) {
			this.setValidated(false);
			owner._dbRuleInfo.setEnabled(!((Boolean) ruleBlockedField.getValue()).booleanValue());
		}

		/**
		 * Starts at index 1 to skip the blank item. With no break, the last matching item wins,
		 * and when nothing matches the current selection stays; a null ID clears the selection.
		 */
		private void selectCategory(AppOID categoryID) {
			if (categoryID != null) {

				int i;
				Object[] items = cbCategory.getItems();
				for(i=1; i<items.length; i++)  {
					AppOID currentID = ((AppRuleCategoryInfo) ((AppComboBoxField.ListItem) items[i]).getValue()).getID();

					if(categoryID.equals(currentID)) {
						cbCategory.setSelectedIndex(i);
					}
				}

			} else {
				cbCategory.setSelectedIndex(-1);
			}
		}

		/**
		 * The blank item is added only when the category list is not null, and blocked categories
		 * are left out; each item shows the category's custom icon.
		 */
		private void fillCategories(ComboBox cbBox) {
			cbBox.beginUpdate();
			cbBox.removeAll();

			AppRuleCategoryInfo[] categoryInfos = AppRuleCategories.getCategories();

			if(categoryInfos != null)  {
				cbBox.addItem(new AppComboBoxField.ListItem("", null));

				int i;
				for(i = 0; i < categoryInfos.length; i++) {
					AppRuleCategoryInfo info = categoryInfos[i];
					if(!info.getBlocked())  {
						int imageIndex = AppUIManager.getCustomIconIndex(info.getIconName());
						cbBox.addItem(new AppComboBoxField.ListItem(info.getText(), info, imageIndex));
					}
				}
			}

			cbBox.endUpdate();
		}

		public boolean isLastPage() {
			return true;
		}
	}
}
