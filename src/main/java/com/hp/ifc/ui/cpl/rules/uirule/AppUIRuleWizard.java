/*
 * Builds or edits a UI rule for one entity in a four-page wizard: event types, conditions,
 * actions, then name, category and blocked flag. All pages share the enclosing wizard's rule
 * object, entity and description panel. Each page writes every change straight into the rule and
 * then refreshes the panel from the rule's text. The actions page keeps a map from list entries to
 * action objects and rebuilds the rule's action arrays from that map after each add, edit,
 * removal, move or check change. Action and condition dialogs either edit clones or build new
 * objects, so a cancelled dialog adds or changes no action or condition.
 */
package com.hp.ifc.ui.cpl.rules.uirule;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppActionSortSupport;
import com.hp.ifc.rep.rules.AppRuleCategories;
import com.hp.ifc.rep.rules.AppRuleCategoryInfo;
import com.hp.ifc.rep.rules.AppRuleConditionCompound;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppAbstractRuleActionInfo;
import com.hp.ifc.rep.rules.actions.AppDynamicFormsByRelationsInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleExternalUpdateInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitRangeByRelationsInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleNotificationActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleRelationPathInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppArrowButton;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppMessageBox;
import com.hp.ifc.ui.AppStaticText;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.AppWizard;
import com.hp.ifc.ui.cpl.rules.AppChooseActionDialog;
import com.hp.ifc.ui.cpl.rules.AppCmdExecDialog;
import com.hp.ifc.ui.cpl.rules.AppDataUpdateDialog;
import com.hp.ifc.ui.cpl.rules.AppDynamicFormsByRelationsDialog;
import com.hp.ifc.ui.cpl.rules.AppExternalUpdateDialog;
import com.hp.ifc.ui.cpl.rules.AppLimitFieldByRelationsValueDialog;
import com.hp.ifc.ui.cpl.rules.AppLimitFieldValueDialog;
import com.hp.ifc.ui.cpl.rules.AppRuleConditionDialog;
import com.hp.ifc.ui.cpl.rules.AppRuleExpressionDialog;
import com.hp.ifc.ui.cpl.rules.AppUserNotificationMessageDialog;
import com.hp.ifc.ui.fld.AppBooleanField;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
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
import com.ms.wfc.ui.Point;
import com.ms.wfc.util.HashTable;
import com.ms.wfc.util.IEnumerator;
import com.ms.wfc.util.Utils;

import java.util.Vector;

/**
 * The pages are nested static classes that each hold a reference to this wizard and read and write
 * its package-private fields directly, so these fields are the contract between the pages.
 */
public class AppUIRuleWizard extends AppWizard {

	RuleEventTypePage pRuleEventTypes;
	private ConditionsPage pConditions;
	private ActionsPage pActions;
	private RuleNamePage pRuleName;
	
	
	/**
	 * actionTypeNames and actionTypeIDs are parallel arrays: the name at index i labels the type
	 * ID at index i. createActionContextMenu builds the Add menu from the names, and
	 * actionAddClick maps a chosen menu text back to its ID by the same index, so both arrays must
	 * keep the same length and order.
	 */
	String[] actionTypeNames = AppRuleActionTypeEnum.getAllUIRuleActionTypeNames();
	int[] actionTypeIDs = AppRuleActionTypeEnum.getAllUIRuleActionTypes();    
	
	// data holder for rule
		AppUIRuleInfo _uiRuleInfo;
		/**
		 * Entity the rule belongs to. It is passed to every edit dialog and supplies the event
		 * type names, and the Add button stays disabled while it is null.
		 */
		AppEntityInfo _entityInfo;

	    /**
	     * One read-only panel shared by all pages. Each page lists it among its controls and
	     * reparents it in activate, because a control has only one parent at a time.
	     */
	    Edit descriptionPanel;
	    
	    /**
	     * Set at the end of the constructor. Until then, activate of the event type page skips
	     * filling its list and the refresh of the description is skipped, because the rule and
	     * entity may not be set yet.
	     */
	    boolean bInitDone;
	    
	    
    // condition IAppRuleConditionInfo -> listboxitem
    private final HashTable conditionList = new HashTable();
    /**
     * Maps each ListboxEntry shown on the actions page to the action object it stands for. The
     * rule's action arrays are rebuilt from these values, not from the list box. ListboxEntry does
     * not override equals or hashCode, so lookups match the entry instance itself.
     */
    final HashTable actionList = new HashTable();
    static final Point LABEL_LOCATION = new Point( 5, 5);
    static final int LABEL_HEIGHT = 18;
    /**
     * Page controls start just below the page label: the label's y of 5 plus its height of 18
     * gives y = 23.
     */
    static final Point LOCATION = new Point( 5, 23);
    static final int PAGEWIDTH = 300;
    static final int DESCR_HEIGHT = 125;    

    private int selectedConditionIndex = -1;
    /**
     * Index of the single selected action, or -1. checkActionButtons writes it, and
     * fillActionListBox uses it to restore the selection when the actions page is activated again.
     */
    int selectedActionIndex = -1;

    
    private ContextMenu oFieldContextMenu = null;
    private ContextMenu oUpdateContextMenu = null;
    
	/**
	 * Any dialog result other than CANCEL keeps the edited condition, while CANCEL yields null.
	 * The dialog is disposed either way.
	 */
	protected AppRuleConditionInfo ruleConditionEdit(AppRuleConditionInfo oRuleConditionInfo) {
		AppRuleConditionDialog oDialog = new AppRuleConditionDialog();
		AppRuleConditionInfo oRes = null;
		oDialog.setEntityInfo(_entityInfo);
		oDialog.setRuleConditionInfo(oRuleConditionInfo,false	);
		           
		int result = oDialog.showDialog();
		if (result != DialogResult.CANCEL) {
			oRes = oDialog.getRuleConditionInfo();
		}    
		oDialog.dispose();
		oDialog = null;
		return oRes;
	}	
	

	public static final String REVISION    = "$Revision: 22 $";    
	
	/**
	 * Edits an existing rule; the entity is looked up from the ID the rule carries.
	 */
	AppUIRuleWizard(AppUIRuleInfo ruleInfo) {
		this(ruleInfo, null);
	}

	/**
	 * Starts a new rule for the given entity, which must not be null.
	 */
	AppUIRuleWizard(AppEntityInfo entityInfo) {  
		this(null, entityInfo);
	}
	
	
  /**
   * The pages and descriptionPanel must already exist here, because only init() assigns them and
   * this constructor uses them. When ruleInfo is null, entityInfo must not be null, since its ID
   * is read at once. An existing rule is edited in place, not copied.
   */
  AppUIRuleWizard(AppUIRuleInfo ruleInfo, AppEntityInfo entityInfo) {
      setPicture("wz_uirule.bmp");
      setText(AppUIManager.getLabelText(281481141747904L));
      
      if (ruleInfo == null) {
      	// a new rule was requested
      	
      	_uiRuleInfo = new AppUIRuleInfo();
			
      	// A new rule starts with event type FIELD_CHANGED checked.
      	_uiRuleInfo.addEventType(AppUIRuleEventTypeEnum.FIELD_CHANGED);
			
      	_entityInfo = entityInfo;  
      	// set the entity
      	_uiRuleInfo.setEntityID(_entityInfo.getID());
			
      	// change the text of the dialog 
      	setText(
      			// <RULE_TYPE> <Wizard_Caption> - <entitiy-name>
      			AppUIManager.getLabelText(2246L)
      			+ " " 
      			+ getText()
      			+ " - "
      			+ _entityInfo.getName()
      	);
      	
      } else {
      	// editing an existing rule
      	
      	_uiRuleInfo = ruleInfo; 
      	// getEntityInfo must return an entity for this ID, because its name is read at once for
      	// the caption.
      	_entityInfo = AppObjectModel.getEntityInfo(_uiRuleInfo.getEntityID());
      	
      	setText(
      			// <Wizard_Caption>: <rule-name> - <entity-name>
      			super.getText()
      			+": "
      			+_uiRuleInfo.getName()
      			+ " - "
      			+ _entityInfo.getName()
      			
      	);
  	}
      	
  	// The flag is set first so that activate fills the event type list now that both the rule and
  	// the entity are known.
  	bInitDone = true;
  	pRuleEventTypes.activate();
  	descriptionPanel.setText(_uiRuleInfo.toString(AppUIManager.getSession()));
  }

  protected void help() {
      System.out.println("General help about this wizard...");
  }
  
  protected void init() {
      pRuleEventTypes = new RuleEventTypePage(this);
      pConditions = new ConditionsPage(this);
      pActions = new ActionsPage(this);
      pRuleName = new RuleNamePage(this);
      descriptionPanel = new Edit();
      descriptionPanel.setMultiline(true);
      descriptionPanel.setScrollBars(3);
      descriptionPanel.setReadOnly(true);
      descriptionPanel.setLocation(5, 127);
      descriptionPanel.setHeight( 123);
      descriptionPanel.setWidth( PAGEWIDTH );
      descriptionPanel.setAnchor( 14 );         
      // The pages are stepped through in this order: event types, conditions, actions, name.
      addPages(new WizardPage[] { pRuleEventTypes, pConditions, pActions, pRuleName });
  }
  
  /**
   * When the message box returns CANCEL, the wizard is kept open.
   */
  protected void finish() { 
      descriptionPanel.setText(_uiRuleInfo.toString(AppUIManager.getSession()));
	    	    
      int rc = AppUIManager.showMessageBox(281479176192051L , AppUIManager.getLabelText(4025024520l) , 33 );     
      if (rc == DialogResult.CANCEL) {
	    	setAllowClosing( false );
      } 
  }
  
  protected void cancel() {
  
  }
 
  /**
   * Callers read the rule after the wizard closes. For a new rule this is the object created in
   * the constructor.
   */
  public  AppUIRuleInfo getRuleInfo() {
      return _uiRuleInfo;
  }

  /**
   * First page: a checked list of event types whose check states are written straight into the
   * rule. Validation refuses an empty set of event types and then reloads the action type arrays
   * that the actions page uses for its Add menu.
   */
  static final class RuleEventTypePage extends WizardPage {
      
  		private final AppUIRuleWizard wizard;
		private final CheckedListBox clbRuleEventTypes;
		/**
		 * Kept in a field so that activate can remove and then re-add this same handler instance.
		 */
		private final EventHandler ehRevalidate ;

		/**
		 * Refreshes the description after an event type change, but only once bInitDone is set.
		 */
		private void updateEventType(){
	    	
	    	if (wizard.bInitDone) {              
	    		wizard.descriptionPanel.setText(
	    			wizard._uiRuleInfo.toString(AppUIManager.getSession()));
	    	}	       
	    }
	    
	    public boolean isFirstPage() {
	       return true;
	    }
	    
      
      /**
       * The list box and handler are created here rather than in initPage, so that activate and
       * fillRuleEventTypes can use them whenever they are called.
       */
      RuleEventTypePage(AppUIRuleWizard w) {
      		super(w);
      		this.wizard = w;
			ehRevalidate = new EventHandler(this,"performEhRevalidate");
			clbRuleEventTypes = new CheckedListBox();
      }

      public void help() {
  
      }

      public void initPage() {  
    	  
	      AppStaticText stChooseRuleEventTypes = new AppStaticText();      
	      stChooseRuleEventTypes.setText( AppUIManager.getLabelText(4025024522l) + ":");	
	      stChooseRuleEventTypes.setLocation(AppUIRuleWizard.LABEL_LOCATION);
	      stChooseRuleEventTypes.setWidth( 280 );
	      stChooseRuleEventTypes.setHeight( AppUIRuleWizard.LABEL_HEIGHT );
      
	      
	      clbRuleEventTypes.setLocation( AppUIRuleWizard.LOCATION);
	      clbRuleEventTypes.setWidth( AppUIRuleWizard.PAGEWIDTH);
	      clbRuleEventTypes.setHeight( 89 );
	      clbRuleEventTypes.setAnchor( 13 );
	      // One click toggles an item. The list sorts by display text, and each item carries its
	      // own type, so sorting does not break the mapping from item to type.
	      clbRuleEventTypes.setCheckOnClick(true);
	      clbRuleEventTypes.setSorted(true);
	      // Item checks update the rule at once through the two-argument updateEventType.
	      clbRuleEventTypes.addOnItemCheck(new ItemCheckEventHandler(this,"updateEventType"));
	      
	      setNewControls(new Control[]{
	    	    stChooseRuleEventTypes, 
	    	    clbRuleEventTypes,
	    	    wizard.descriptionPanel
	      });
      }

      public void activate() {    
	    	   
	    	// Refilling on each activation reloads the check marks from the rule. Before bInitDone
	    	// the entity may be unset, and fillRuleEventTypes reads its ID.
	    	if (wizard.bInitDone) {  
		       wizard.pRuleEventTypes.fillRuleEventTypes(); 
	    	}
	    	wizard.descriptionPanel.setParent(this);
	    	// Removing before adding keeps exactly one registration of the handler, however often
	    	// the page is activated.
	    	clbRuleEventTypes.removeOnClick(this.ehRevalidate);
	    	clbRuleEventTypes.addOnClick(this.ehRevalidate);
	            
      }
      
      public void validate() {
          // With no event type checked, the page is activated again to show the current state and
          // then the error is raised.
          if (wizard._uiRuleInfo.getEventTypes().size() == 0) {
	          activate();
	          this.error(281479176192047L);
          }

          super.validate();
          updateEventType();
          
          // When FIELD_CHANGED, SAVED, ACTION or OPENED is checked, the action type arrays are
          // reloaded from AppRuleActionTypeEnum. With none of these checked, the arrays keep their
          // values.
          if (wizard._uiRuleInfo.hasEventType(AppUIRuleEventTypeEnum.FIELD_CHANGED)) {
	    	  wizard.actionTypeNames = AppRuleActionTypeEnum.getAllUIRuleActionTypeNames();
	    	  wizard.actionTypeIDs = AppRuleActionTypeEnum.getAllUIRuleActionTypes();
          }
          else 
          	if (wizard._uiRuleInfo.hasEventType(AppUIRuleEventTypeEnum.SAVED) 
          			|| wizard._uiRuleInfo.hasEventType(AppUIRuleEventTypeEnum.ACTION)
          			|| wizard._uiRuleInfo.hasEventType(AppUIRuleEventTypeEnum.OPENED)) {
          			
		    	  wizard.actionTypeNames = AppRuleActionTypeEnum.getAllUIRuleActionTypeNames();
		    	  wizard.actionTypeIDs = AppRuleActionTypeEnum.getAllUIRuleActionTypes();
          }
      }
      
	   /**
	    * Clears and refills the list. The names come per entity while the types come from one
	    * fixed list, and both arrays are read by the same index, so types must have at least as
	    * many entries as names.
	    */
	   protected void fillRuleEventTypes() {
	    	// fill eventtypes checkboxlist   
	      	clbRuleEventTypes.removeAll();
	    	   
	      	String[] names = AppUIRuleEventTypeEnum.getEventTypeNames( wizard._entityInfo.getID()) ;   
	      	int[] types = AppUIRuleEventTypeEnum.getEventTypes();

	     	for (int j = 0; j < names.length; j++) {	    		
	        	// Each item starts checked when the rule already has its type.
	        	clbRuleEventTypes.addItem(new CBEventTypeItem( names[j], types[j] ) , wizard._uiRuleInfo.hasEventType( types[j] ) );
	       	} 
	 
	    }
	    
	    private void performEhRevalidate(java.lang.Object sender, Event e){
	    	// A click may change the event types, so the page's validated state is cleared.
	    	setValidated(false);
	    }
	    
	    private void updateEventType(java.lang.Object sender, ItemCheckEvent e ){    
	    	// The changed item is taken from the current selection, not from the event.
	    	CBEventTypeItem item = (CBEventTypeItem)clbRuleEventTypes.getSelectedItem();
	        
	    	// add type to rule model
	    	if( e.newValue == 1 ) {
	    		wizard._uiRuleInfo.addEventType( item.eventType);
	        } else {
	            wizard._uiRuleInfo.removeEventType( item.eventType);	            
	         }
	    	// update the gui
	    	updateEventType();
	     }
	    

	    
	    /**
	     * Display wrapper for one check list item: the list shows text, and eventType is the value
	     * stored in the rule.
	     */
	    class CBEventTypeItem {
      	
      		String text;
      		int eventType;
      
	      	public String toString() {
	      		return text;
	      	}
      
	      	CBEventTypeItem(String txt, int et) {
	      		text = txt;
	      		eventType = et;
	      	}
	    }
  }

  
  
  
  /**
   * Second page: shows the rule's condition expression read-only and changes it only through the
   * expression dialog. Validation demands trigger attributes whenever FIELD_CHANGED is checked.
   */
  static final class ConditionsPage extends WizardPage {
  		
			private final AppUIRuleWizard wizard;
          // handle condition list
		private final Edit eConditions;            

      /**
       * The dialog works on a clone, so cancelling leaves the rule's expression unchanged. Only
       * OK is applied. The trigger-field option is shown only for event type FIELD_CHANGED. Any
       * error goes to an error box.
       */
      private void modifyConditionsClick(java.lang.Object sender, com.ms.wfc.core.Event e){       
    	  
    	try {
    			AppRuleExpressionDialog dialog = new AppRuleExpressionDialog();

    			dialog.setEntityInfo(this.wizard._entityInfo);
    			dialog.setExpression(
    					(AppRuleConditionCompound) AppUtilities.clone(this.wizard._uiRuleInfo.getExpression()));

    			dialog.setShowTimeField(false); 
    			dialog.setTriggerOnThisFieldVisible(this.wizard._uiRuleInfo.hasEventType(AppUIRuleEventTypeEnum.FIELD_CHANGED));

    			if (dialog.showDialog() == DialogResult.OK) {       
    				this.wizard._uiRuleInfo.setExpression( dialog.getExpression() );
    				// After OK, both the condition text and the description are refreshed, and the
    				// page is marked unvalidated.
    				eConditions.setText(this.wizard._uiRuleInfo.getExpression().toString(AppUIManager.getSession(), true));
    				wizard.descriptionPanel.setText(this.wizard._uiRuleInfo.toString(AppUIManager.getSession()));
    				this.setValidated(false);        
    			}  

    			dialog.dispose();
    			dialog = null;
    	} catch (Throwable t) {
    		AppUIManager.showErrorBox(t);
    	}
      }
 
      ConditionsPage(AppUIRuleWizard wizard) {
    	  	super(wizard);
    	  	this.wizard = wizard;
    	  	eConditions = new Edit();
      }
	          
      public void help() { 
          System.out.println("Help specific about this page..."); 
      }
     
	
      public void initPage() {
               
          AppStaticText lConditions = new AppStaticText();
          lConditions.setText(AppUIManager.getLabelText( 281479176192007L ));
          lConditions.setLocation(AppUIRuleWizard.LABEL_LOCATION);
          lConditions.setWidth( 280 );
          lConditions.setHeight( AppUIRuleWizard.LABEL_HEIGHT );

          
          eConditions.setMultiline(true);
          eConditions.setScrollBars(2);
          eConditions.setLocation(AppUIRuleWizard.LOCATION);
          eConditions.setReadOnly(true);
          eConditions.setSize( AppUIRuleWizard.PAGEWIDTH, 67 );
          
          AppButton modifyConditions = new AppButton();  
          modifyConditions.addOnClick(new EventHandler(this,"modifyConditionsClick"));
          modifyConditions.setLocation(5, eConditions.getBottom() + 5);
          modifyConditions.setText(1000092L, true);
	               
          setNewControls(new Control[]{
	    	   lConditions,   
	    	  	eConditions,
	    	  	modifyConditions
	      });
      }
        
    @Override
    public void activate() {
    	
	    	// getExpression must not return null, because its text is read at once on every
	    	// activation.
	    	eConditions.setText(this.wizard._uiRuleInfo.getExpression().toString( AppUIManager.getSession(), true)); 
          
	    	this.wizard.descriptionPanel.setParent(this);
  
      }

       /**
        * Event type FIELD_CHANGED needs at least one trigger attribute; null and empty both fail.
        */
       public void validate() {

           if (this.wizard._uiRuleInfo.hasEventType(AppUIRuleEventTypeEnum.FIELD_CHANGED) && 
	    	(this.wizard._uiRuleInfo.getTriggerAttributes() == null || this.wizard._uiRuleInfo.getTriggerAttributes().length == 0)) {
	    	// The page is activated again before the error so that it shows the rule's current
	    	// expression.
	    	activate();
	    	this.error(281478358237303L);
           }
    	
           super.validate();
       }
	   
  }


  /**
   * Third page: lists the rule's actions in sort order, with buttons to add from a menu of action
   * types, modify, remove, and move up or down. Each list item is a ListboxEntry whose action is
   * stored in the wizard's actionList map. After each change, setToRuleInfo rebuilds the rule's
   * arrays from that map. An item's check mark is tied to the enabled state of a plain action or
   * the blocked state of a reference.
   */
  static final class ActionsPage extends WizardPage {
  	    
		private final AppUIRuleWizard wizard; 
	  	private final CheckedListBox clbActionList;
	    private final AppStaticText stAddCriteria;
	    private final AppArrowButton bAdd;
		private final AppButton bModify;
		private final AppButton bRemove;
		private final Button bUp;
		private final Button bDown;
		/**
		 * Filled by getActionsArrays from the map. Plain actions and action references are kept
		 * apart because the rule stores them in separate arrays.
		 */
		private IAppActionInfo []  _actions;
		private AppRuleActionRefInfo [] _actionRefs;

	    /**
	     * Runs on every selection change so that Modify, Remove, Up and Down match the current
	     * selection.
	     */
	    private void checkActionButtonsHandler(java.lang.Object sender, com.ms.wfc.core.Event e) {
	    	this.checkActionButtons();
	    	this.checkUpDownButtons();
	    }
	    
	    
	    public void actionOpenClick(java.lang.Object sender, com.ms.wfc.core.Event e){
	    	
	    	Object selObj = null;
	    	ListboxEntry selEntry = null;
	    	// With no item or several items selected, selObj stays null. actionSwitch(-1, null)
	    	// then keeps type -1, reaches the default case and returns null, so no dialog opens.
	    	Object[] selArr = this.clbActionList.getSelectedItems();

	    	if(selArr.length == 1) { // just one selected
	    		selEntry = (ListboxEntry)selArr[0];
	    		selObj = 
	    			this.wizard.actionList.getValue(selEntry);
	    	} 
	    	
	    	// A type of -1 tells actionSwitch to take the type from the selected action.
	    	Object resObj = actionSwitch(-1, selObj);
	    	
	    	if(resObj != null) {
	    		this.clbActionList.beginUpdate();
		    	if (selEntry == null) { // NEW           	
		    		if(resObj instanceof AppAbstractRuleActionInfo) {
		    			addActionToList((AppAbstractRuleActionInfo)resObj);
		    		} else if (resObj instanceof AppRuleActionRefInfo) {
		    			addActionToList((AppRuleActionRefInfo)resObj);
		    		}    		
		    	} else { // UPDATE
		    		// The entry takes its text and sort order from the edited action, and the map
		    		// stores the edited object under the same entry key.
		    		selEntry.setActionInfo(resObj);
		    		// update hashlist
		    		
		    		wizard.actionList.setValue(selEntry, resObj);
		    	}
		    	this.clbActionList.endUpdate();		    
	    	}
	    	  	
	    	// Runs even when the dialog was cancelled; it then rebuilds the rule's arrays from the
	    	// unchanged map.
	    	setToRuleInfo();
	    }
	    
	    public void actionRemoveClick(java.lang.Object sender, com.ms.wfc.core.Event e){
	    	
	    	try {
	    		// Only the item at the selected index is removed. It leaves both the list box and
	    		// the map, so the two stay in step.
	    		int lb_selIdx = this.clbActionList.getSelectedIndex();

	    		if (lb_selIdx > -1){
	             
	    			ListboxEntry lbE  =
	    				(ListboxEntry)this.clbActionList.getItem( lb_selIdx );
          
	    			this.clbActionList.removeItem(lbE);
		            
	    			wizard.actionList.removeValue(lbE);
          
	    			// Once the last action is gone, the placeholder prompt shows again.
	    			this.stAddCriteria.setVisible(wizard.actionList.getEmpty());
	    		}
	    	} catch (Exception ex) {
	    		// A failure is only logged; the up and down buttons, the rule and the validated
	    		// state are still updated below.
	    		AppLog.log("AppUIRuleWizard", ex);	    		
	    	}
	    	checkUpDownButtons();
	    	setToRuleInfo();
	    	this.setValidated(false);
    }
    
	  /**
	   * Edits a command action on a clone, so cancelling leaves the original unchanged. For a new
	   * action the argument is null: clone() then throws a NullPointerException, which is ignored,
	   * and the dialog opens with null. Returns the dialog's action on OK and null otherwise.
	   */
	  public IAppActionInfo cmdActionEdit(AppRuleCmdExecInfo oCmdExecInfo) {
	    
	     AppRuleCmdExecInfo oRes = null;
	     
	     AppRuleCmdExecInfo oTmp = null;
	     try{
	     	oTmp = (AppRuleCmdExecInfo) oCmdExecInfo.clone();    		
	     } catch (NullPointerException ne ) {    		
	    		//ignore
	     } catch (CloneNotSupportedException ce ) {
	    		AppLog.log("AppUIRuleWizard", ce);	    		
	     }
	     
	     AppCmdExecDialog oDialog = new AppCmdExecDialog(oTmp, this.wizard._entityInfo, true, false); 	     	   	           
	     if (oDialog.showDialog() == DialogResult.OK) {
	    	 oRes =  oDialog.getRuleCmdExecInfo();
	     }
	     oDialog.dispose();
	     oDialog = null;
	     return oRes;
    } 
	
    /**
     * Edits a dynamic-forms-by-relations action on a clone. Here null is tested before cloning, so
     * a new action opens the dialog with null. Only OK returns a result.
     */
    public IAppActionInfo dynamicFormsByRelationsValueEdit(AppDynamicFormsByRelationsInfo oActionInfo) {    
    	AppRuleRelationPathInfo oRes = null;	
    	 
     AppDynamicFormsByRelationsInfo oTmp = null;
     try{
    		if (oActionInfo != null) {
    			oTmp = (AppDynamicFormsByRelationsInfo) oActionInfo.clone();
    		}
     } catch (CloneNotSupportedException ce ) {
    		AppLog.log("AppUIRuleWizard", ce);
     }
     
     AppDynamicFormsByRelationsDialog oDialog = new AppDynamicFormsByRelationsDialog( oTmp, this.wizard._entityInfo,281478295519309L );
     if (oDialog.showDialog() == DialogResult.OK) {
	    	 oRes =  oDialog.getInfo();
     } 
     oDialog.dispose(); 
     oDialog = null;
     return oRes;
	}

	    /**
	     * Edits a data update action on a clone; a null argument gives a null clone and a dialog
	     * for a new action. Returns the edited action only on OK.
	     */
	    public IAppActionInfo updateDataActionEdit(AppRuleDataUpdatesInfo oActionInfo) {
	    
	     AppRuleDataUpdatesInfo oRes = null;
	     AppRuleDataUpdatesInfo oTmp = null;
	     
	     try{
	     	oTmp = (AppRuleDataUpdatesInfo) oActionInfo.clone();    		
	     } catch (NullPointerException ne ) {    		
	    	//ignore
	     } catch (CloneNotSupportedException ce ) {
	    		AppLog.log(ce);
	     }  
	     
	     AppDataUpdateDialog oDialog = new AppDataUpdateDialog(	oTmp, this.wizard._entityInfo);
	     
	     if (oDialog.showDialog() == DialogResult.OK) {
		     oRes =  oDialog.getDataUpdateInfo();
	     } 
	     oDialog.dispose();
	     oDialog = null;
	     return oRes;
    } 
	 
    /**
     * Handler for the Add menu items. The clicked item's text is looked up in actionTypeNames, and
     * the type ID at the same index is used. Example: if the text equals actionTypeNames[2],
     * actionType becomes actionTypeIDs[2]. With no match, actionType stays 0, which no case in
     * actionSwitch handles, so nothing is added.
     */
    public void actionAddClick(java.lang.Object sender, com.ms.wfc.core.Event e){
		    
		    MenuItem mi = (MenuItem) sender;
		    int actionType = 0;
		    String name = mi.getText();
		    int i;
		       
		    for (i = 0; i < this.wizard.actionTypeNames.length; i++){
		        if (name.equals(this.wizard.actionTypeNames[i])){
		            actionType = this.wizard.actionTypeIDs[i];
		            break;
		        }
		    }
		    
		    // A null selection means a new action of this type.
		    Object resObj = actionSwitch(actionType, null);
		  
		    if(resObj != null) {
		    	this.clbActionList.beginUpdate();
		    	
		    	// New actions get the next sort order and are appended at the bottom of the list.
		    	if(resObj instanceof AppAbstractRuleActionInfo) {
		    		addActionToList((AppAbstractRuleActionInfo)resObj);
		    	} else {		    		
		    		if(resObj instanceof AppRuleActionRefInfo) {		    			
		    			addActionToList((AppRuleActionRefInfo)resObj);
		    		}
		    	}
		    	
		    	this.clbActionList.endUpdate();
		    }
		    
		    // Pushes the list's current actions into the rule, whether or not anything was added.
		    setToRuleInfo();
    }

 
    /**
     * Opens the user notification dialog on a clone of the action, or on null for a new one.
     * Returns the edited action only on OK.
     */
    public IAppActionInfo notificationMessageActionEdit(AppRuleNotificationActionInfo oActionInfo) { 
    	AppRuleNotificationActionInfo oRes = null;
    	AppRuleNotificationActionInfo oTmp = null;
    	
    	try{
	         oTmp = (AppRuleNotificationActionInfo)  oActionInfo.clone();    		
    	} catch (NullPointerException ne ) {    		
              //ignore
    	} catch (CloneNotSupportedException ce ) {
    		AppLog.log("AppUIRuleWizard", ce);	    		
    	}     
        AppUserNotificationMessageDialog oDialog = new AppUserNotificationMessageDialog(oTmp, this.wizard._entityInfo);

        if (oDialog.showDialog() == DialogResult.OK) {
    	      oRes =  oDialog.getActionInfo();
        } 
        oDialog.dispose();
        oDialog = null;
        return oRes;	
    } 
     
    /**
     * Edits a limited-range action the same way. A null argument makes clone() throw a
     * NullPointerException, which is ignored, and the dialog then starts empty.
     */
    public IAppActionInfo limitFieldValueEdit(AppRuleLimitedRangesInfo oActionInfo) { 	
    	AppRuleLimitedRangesInfo oRes = null;
    
        AppRuleLimitedRangesInfo oTmp = null;
    
    	try {
    			oTmp = (AppRuleLimitedRangesInfo) oActionInfo.clone();    		
    	 } catch (NullPointerException ne ) {    		
              //ignore
    	 } catch (CloneNotSupportedException ce ) {
    			AppLog.log("AppUIRuleWizard", ce);
    	 } 
        
    	 AppLimitFieldValueDialog oDialog = new AppLimitFieldValueDialog(
    		oTmp, this.wizard._entityInfo
    	 );
    
    	 if (oDialog.showDialog() == DialogResult.OK) {
    		 oRes = oDialog.getLimitedRangeInfo();
    	 }    
    	 oDialog.dispose();
    	 oDialog = null;
    	 return oRes;
     }
    
    
	/**
	 * Edits a range limited by relations. Null is checked before cloning, so a new action opens
	 * the dialog with null.
	 */
	public IAppActionInfo limitByRelationsFieldValueEdit(AppRuleLimitRangeByRelationsInfo oActionInfo) {
		
	  AppRuleRelationPathInfo oRes = null;
	  AppRuleLimitRangeByRelationsInfo oTmp = null;
	
	  try {
	  		if (oActionInfo != null) {  
	  			oTmp = (AppRuleLimitRangeByRelationsInfo) oActionInfo.clone();
	  		}
	  } catch (CloneNotSupportedException ce ) {
			AppLog.log("AppUIRuleWizard", ce);
	  }
	
	  
	  AppLimitFieldByRelationsValueDialog oDialog = new AppLimitFieldByRelationsValueDialog(oTmp, this.wizard._entityInfo, 633318789283920L);
	
	  if (oDialog.showDialog() == DialogResult.OK) {
		 oRes = oDialog.getInfo();
	  }
	  oDialog.dispose();
	  oDialog = null;
	  return oRes;
	  
	} 

   /**
    * Swaps the selected entry with its neighbour at selectedIndex + incr, where incr is -1 for up
    * and +1 for down. The two sort orders are exchanged, the two list slots are exchanged, and the
    * check marks follow their items. Example: A (order 0) at slot 0 and B (order 1) at slot 1,
    * with B selected and incr -1. B gets order 0 and slot 0, A gets order 1 and slot 1, and B
    * stays selected.
    */
   private void moveItem(int incr){
    	
    	ListboxEntry selectedItem = 
    		(ListboxEntry)this.clbActionList.getSelectedItem();
    	
    	int selectedIndex = this.clbActionList.getSelectedIndex();
    	int selectedCheck = this.clbActionList.getItemCheck(selectedIndex);
    	
    	// A move up needs an item above the selection. A move down tests only the lower bound, so
    	// the caller must ensure that a next item exists; checkUpDownButtons disables Down on the
    	// last entry.
    	if( 
    			// going up
    			(selectedIndex > 0 && incr == -1) 
    			// going down
    			|| 
    			(selectedIndex >= 0 && incr == +1)
    	  ) {
    	  ListboxEntry itemToMove =
    	((ListboxEntry)this.clbActionList.getItem(selectedIndex + incr));
    	int itemToMoveChecked = this.clbActionList.getItemCheck(selectedIndex + incr);
    	
    	
    	int itemToMoveSortOrder = itemToMove.getSortOrder();
    	int selectedSortOrder = selectedItem.getSortOrder();
    	
    	// switch sortOrders
    	selectedItem.setSortOrder(itemToMoveSortOrder);
    	itemToMove.setSortOrder(selectedSortOrder);
    	this.clbActionList.setSelectedIndex(selectedIndex+incr);
    	
    	// switch items
    	this.clbActionList.setItem(selectedIndex+incr, selectedItem);        
    	this.clbActionList.setItem(selectedIndex, itemToMove);
    	
	    	this.clbActionList.setSelectedItem(selectedItem);
	    	// Slot selectedIndex now holds itemToMove, so it takes that item's old check state,
	    	// and the other slot takes the selected item's state.
	    	this.clbActionList.setItemCheck(selectedIndex, itemToMoveChecked);
	    	this.clbActionList.setItemCheck(selectedIndex+incr, selectedCheck);
	    	
	    	// The rule picks up the exchanged sort orders.
	    	setToRuleInfo();
    	}
    }
    
    
    /**
     * Returns 0 for an empty list, and otherwise the last item's sort order plus one. For example,
     * if the last entry has order 4, the new action gets 5. This relies on the list being kept in
     * ascending sort order with the largest order at the bottom.
     */
    private int getNextSortOrder() {
    	int lastFreeSlot = 0; // for empty listbox
    	
    	int count = this.clbActionList.getItemCount();
    	if(count == 0) {
    		return lastFreeSlot;
    	}
    	
    	lastFreeSlot =((ListboxEntry)this.clbActionList.getItem(count-1)).getSortOrder() + 1;
    	
    	return lastFreeSlot;
    }
    
    /**
     * Sets Up and Down from the selected index and the item count. No selection: both disabled.
     * First item: Up disabled, Down enabled only with two or more items. Last of several items: Up
     * enabled, Down disabled. Any middle item: both enabled.
     */
    private void checkUpDownButtons() {
    	int maxEntries = this.clbActionList.getItemCount();
    	int currentEntry = this.clbActionList.getSelectedIndex();
    	if (currentEntry < 0) {
    		this.bUp.setEnabled(false);
    		this.bDown.setEnabled(false);
    	} else if (currentEntry == 0) {
	    	  this.bUp.setEnabled(false);
	    	  if(maxEntries > 1) {
	    		  this.bDown.setEnabled(true);
	    	  } else {
	    		  this.bDown.setEnabled(false);
	    	  }
	    } else if (currentEntry > 0 && currentEntry == (maxEntries-1)){
    		this.bUp.setEnabled(true);
    		this.bDown.setEnabled(false);
    	} else {
    		this.bUp.setEnabled(true);
    		this.bDown.setEnabled(true);
    	}  	
    }

      public void initPage() {         
          
          AppStaticText stDefineActions = new AppStaticText();
          stDefineActions.setText(AppUIManager.getLabelText( 281479176192008L ));   
          stDefineActions.setLocation(AppUIRuleWizard.LABEL_LOCATION);
          stDefineActions.setWidth( 280 );
          stDefineActions.setHeight( AppUIRuleWizard.LABEL_HEIGHT );
          
          this.clbActionList.setLocation(AppUIRuleWizard.LOCATION);
          this.clbActionList.setWidth( 260 );
          this.clbActionList.setHeight( 70 );
          this.clbActionList.setAnchor( 13 ); 
          // Check-on-click is off and the list is unsorted, so the list order stays the sort order
          // that moveItem and getNextSortOrder rely on.
          this.clbActionList.setCheckOnClick(false); 
          this.clbActionList.setSorted(false); 
      
          // bUp
          this.bUp.setWidth(34);
          this.bUp.setText(AppUIManager.getLabelText(633318793019909L));
          this.wizard.setToolTip(this.bUp, AppUIManager.getLabelText(1000032L) );
          // Up and Down sit 4 pixels to the right of the list, at 10 and 34 pixels below its top.
          this.bUp.setLocation(AppUIRuleWizard.LOCATION.x + this.clbActionList.getWidth()+4,
        		  this.clbActionList.getLocation().y + 10);
          
          this.bUp.addOnClick(new EventHandler(this,"moveUpAction"));
          // bDown
          this.bDown.setText(AppUIManager.getLabelText(633318793019912L));
          this.wizard.setToolTip(this.bDown, AppUIManager.getLabelText(1000033L));
          this.bDown.setWidth(34);
          this.bDown.setLocation(AppUIRuleWizard.LOCATION.x + this.clbActionList.getWidth()+4,
        		  this.clbActionList.getLocation().y + 34);
          
          this.bDown.addOnClick(new EventHandler(this,"moveDownAction"));
          
          // A placeholder prompt drawn over the empty list in the list's background colour; it is
          // hidden once an action is added.
          this.stAddCriteria.setText("<" + AppUIManager.getLabelText(281479616987144L) + ">");
          this.stAddCriteria.setLocation(
        		  stDefineActions.getLocation().x + 2,
        		  this.clbActionList.getLocation().y + 3);
          this.stAddCriteria.setWidth( this.clbActionList.getWidth() - 10);
          this.stAddCriteria.setBackColor(this.clbActionList.getBackColor());
          this.stAddCriteria.setEnabled(false);
          
          this.bAdd.setButtonStyle(1);
          // Add opens the action type menu through showMenu rather than adding anything itself.
          this.bAdd.addOnClick(new EventHandler(this,"showMenu"));
          this.bAdd.setEnabled(true);
          
          this.bModify.addOnClick(new EventHandler(this,"actionOpenClick"));
          this.bModify.setEnabled(false);
          
          this.bRemove.addOnClick(new EventHandler(this,"actionRemoveClick")); 
          this.bRemove.setEnabled(false); // same as in checkActionButtons()
          
          this.bAdd.setLocation(5, this.clbActionList.getBottom() + 2);
          this.bModify.setLocation(this.bAdd.getRight() + 10, this.clbActionList.getBottom() + 2);
          this.bRemove.setLocation(this.bModify.getRight() + 10, this.clbActionList.getBottom() + 2);
   
          this.clbActionList.addOnSelectedIndexChanged(new EventHandler(this,"checkActionButtonsHandler"));
          this.clbActionList.addOnItemCheck(new ItemCheckEventHandler(this,"actionListItemCheck"));  
          
          // A double-click opens the selected action, just like Modify.
          this.clbActionList.addOnDoubleClick(new EventHandler(this, "actionOpenClick"));
          
          setNewControls(new Control[]{
            stDefineActions,   
            this.stAddCriteria,
            this.clbActionList,
            this.bUp,
            this.bDown,
            this.bAdd,
            this.bModify,          
            this.bRemove,
            wizard.descriptionPanel
          });
      }
         
      /**
       * Appends an action at the next sort order, with its check mark showing isEnabled(), selects
       * it and maps the new entry to the action. The action must also implement
       * IAppActionSortSupport; otherwise the cast throws, the error is logged and nothing is
       * added. Each call marks the page unvalidated.
       */
      private void addActionToList(IAppActionInfo iaai){ 
    	  
    	  try{
    		  ((IAppActionSortSupport)iaai).setSortOrder(this.getNextSortOrder());
    		  ListboxEntry lbE = new ListboxEntry(iaai, false);
    		  // addItem returns the index that is then used to select the new item.
    		  int index = this.clbActionList.addItem(lbE, iaai.isEnabled());
    		  
    		  this.clbActionList.setSelectedIndex(index);
    		  wizard.actionList.setValue(lbE, iaai);
            
    		  if (this.stAddCriteria.getVisible()){
    			  this.stAddCriteria.setVisible(false);
    		  }
            
    		  // there was something changed
    		  this.setValidated(false);   
    		  
    	  } catch (Exception e) {   	   
    		  AppLog.log("AppUIRuleWizard", e);
    	  }         
      }
      
      /**
       * Same steps as the other overload, for action references; here the check mark shows that
       * the reference is not blocked.
       */
      private void addActionToList(AppRuleActionRefInfo arfI){

    	  try{
       		  arfI.setSortOrder(this.getNextSortOrder()); 
    		  ListboxEntry lbE = new ListboxEntry(arfI, false);
    		  int index = this.clbActionList.addItem(lbE, !arfI.getBlocked());
            
    		  this.clbActionList.setSelectedIndex(index);
    		  wizard.actionList.setValue(lbE, arfI);
             
    		  if (this.stAddCriteria.getVisible()){
    			  this.stAddCriteria.setVisible(false);
    		  }
             
    		  // there was something changed
    		  this.setValidated(false);   
    		  
    	  } catch (Exception e) {   	   
    		  AppLog.log("AppUIRuleWizard", e);
    	  } 
      }
      
      private void moveDownAction(Object sender, Event e) {
      	moveItem(+1);
      }
      
      /**
       * Rebuilds the list box and the map from the rule's sorted actions. Each action is re-added
       * through addActionToList, which renumbers sort orders from 0 upward in list order; for
       * example, sorted orders 3, 7, 9 become 0, 1, 2. Objects that are IAppActionInfo go to the
       * first overload even if they are also references.
       */
      private void fillActionListBox(AppUIRuleInfo oRuleInfo){
    	  this.clbActionList.beginUpdate();
    	  this.clbActionList.removeAll();
    	  wizard.actionList.removeAllValues();
    	  
    	  Object[] actions = oRuleInfo.getSortedActions();
    	  
    	  for (int i = 0; i < actions.length; i++) {
	        if (actions[i] instanceof IAppActionInfo ) {
	        	this.addActionToList((IAppActionInfo) actions[i]);
	        } else {
	        	if (actions[i] instanceof AppRuleActionRefInfo ) {
	        		this.addActionToList((AppRuleActionRefInfo) actions[i]);
	        	}
	        }  
         }
         this.clbActionList.endUpdate();
         
         // Restores the selection saved by checkActionButtons when it is still in range; otherwise
         // Modify is disabled.
         if (wizard.selectedActionIndex >= 0 && wizard.selectedActionIndex < this.clbActionList.getItemCount() ) {
        	 this.clbActionList.setSelectedIndex(wizard.selectedActionIndex);
         } else {
        	 this.bModify.setEnabled(false);
         }
         // Show "add criteria string"?
         this.stAddCriteria.setVisible(wizard.actionList.getEmpty());
         
         if (this.clbActionList.getItemCount()>0) {
        	 // When the list has items, at least the first one is selected; with no items the
        	 // selection is cleared.
        	 this.clbActionList.setSelectedIndex(Math.max(this.clbActionList.getSelectedIndex(), 0));
         } else {
        	 this.clbActionList.setSelectedIndex(-1);
         }
         this.checkActionButtons();
         this.checkUpDownButtons();
      }
      
      public void activate() {
    	  if (wizard._uiRuleInfo != null) {
    		  // Equal sort orders are shifted apart before the list is filled, so the renumbering
    		  // in fillActionListBox starts from distinct orders.
    		  this.fixActionsSortOrder(wizard._uiRuleInfo);
    		  this.fillActionListBox(wizard._uiRuleInfo);
    	  }
    	  
    	  wizard.descriptionPanel.setParent(this);
    	  
    	  // Clearing the menu makes showMenu build a fresh one on the next click, from the action
    	  // type arrays that the event type page may have reloaded.
    	  this.bAdd.setContextMenu(null);
          
      }

      public void validate() {
    	  
          // The rule is brought up to date with the list before it validates its own content. An
          // AppException puts this page back on screen and reports its message.
          setToRuleInfo();
          
    	  try {
    		  wizard._uiRuleInfo.validate();
    	  } catch (AppException ee) {
    		  activate();
    		  this.error(ee.getMessage());              
    	  }
    	 
          super.validate();
      }
    
      /**
       * Builds one menu item per action type name, each wired to actionAddClick. A failure is
       * logged and shown, and the menu built so far is returned.
       */
      protected final ContextMenu createActionContextMenu(){
    	  
    	  ContextMenu cm = new ContextMenu();
     
    	  try {  
    		  for (int i = 0; i < wizard.actionTypeNames.length; i++){
	            MenuItem mi = new MenuItem(wizard.actionTypeNames[i]);  
	            mi.addOnClick(new EventHandler(this, "actionAddClick"));
    		  
	            cm.add(mi);
    		  } 
    	  } catch (Throwable e) {
    		  AppLog.log("AppUIRuleWizard", e);
    		  AppUIManager.showErrorBox(e);
    	  }
    	  return cm;
      }
   
      
      /**
       * On the first click after activation, shows the action type menu under the Add button and
       * attaches it to the button. While a menu is attached, this handler does nothing. The saved
       * cursor is restored in the finally block whatever happens.
       */
      private void showMenu(java.lang.Object sender, com.ms.wfc.core.Event e){
    	  
    	  Cursor oSavedCursor = AppCursor.getCurrent();
    	  
    	  try {
    		  Cursor.WAIT.setCurrent();
    		  AppArrowButton senderBtn = (AppArrowButton) sender;
    		  if (senderBtn.getContextMenu() == null){
    			  ContextMenu cm = createActionContextMenu();
        	   
    			  if (cm != null){
    				  // The menu opens at the button's lower-left corner.
    				  cm.show(senderBtn, new Point(0, senderBtn.getHeight()));
    				  this.bAdd.setContextMenu(cm);  
    			  }	   
    			  else{
    				  super.onClick(e);
    			  }
    		  }
    	  } finally  {    		  
    		  oSavedCursor.setCurrent();    		 
    	  }
      }
  
	 /**
	  * Going back saves the list into the rule only when it holds at least one action; with none,
	  * the rule's arrays are left as they were.
	  */
	 public void onBackClick() {

		 if( getActionsArrays() ) {
		   wizard._uiRuleInfo.setActions(_actions);
		   wizard._uiRuleInfo.setActionRefs(_actionRefs);
		 }		
	 }
   
    /**
     * Applies a check change to the single selected action. The value of getItemChecked at the
     * selected index is passed to setDisabled for a plain action and to setBlocked for a
     * reference, and the entry is marked changed. With no item or several items selected, only the
     * sync to the rule runs.
     */
    private void actionListItemCheck(java.lang.Object sender,  ItemCheckEvent e){
       
    	Object currentAction = null;
       
    	Object[] selArr = this.clbActionList.getSelectedItems();
    	int selActionIdx = this.clbActionList.getSelectedIndex();
    	
    	if  (selArr.length == 1) {  // just one selected
    		ListboxEntry lbE = (ListboxEntry)selArr[0];
    		currentAction = wizard.actionList.getValue(lbE);
           
    		if( currentAction instanceof AppAbstractRuleActionInfo) {
    			((AppAbstractRuleActionInfo)currentAction)
    				.setDisabled(this.clbActionList.getItemChecked(selActionIdx));
    		} else {
    			if( currentAction instanceof AppRuleActionRefInfo){
    				((AppRuleActionRefInfo)currentAction)
    					.setBlocked(this.clbActionList.getItemChecked(selActionIdx));
    			}
    		}    		
    		// changed
    		lbE.setChanged(true);   	
    	}
      setToRuleInfo();
    }       
	 
	/**
	 * Separates equal sort orders in the rule's sorted actions by shifting the later duplicate,
	 * and every action after it, up by one. Example: orders 0, 1, 1, 2 become 0, 1, 2, 3, because
	 * at i = 1 the match at j = 2 shifts indexes 2 and 3. Every action must implement
	 * IAppActionSortSupport.
	 */
	private void fixActionsSortOrder(AppUIRuleInfo oRuleInfo) {
		if(oRuleInfo != null) {
			Object[] actions = oRuleInfo.getSortedActions();	
			if( actions != null && actions.length>0 ) {
				for( int i=0; i<actions.length-1; i++){
					int currentSortOrder = ((IAppActionSortSupport)actions[i]).getSortOrder();
					for( int j=i+1; j<actions.length; j++) {
						if( currentSortOrder == ((IAppActionSortSupport)actions[j]).getSortOrder() ){
							// shift this and all following actions by one
							for( int k = j; k<actions.length; k++){
								int tmpSortOrder = ((IAppActionSortSupport)actions[k]).getSortOrder();
								((IAppActionSortSupport)actions[k]).setSortOrder(tmpSortOrder + 1);
							}
						}
					}
				}
			}
		}
	}   
  
	
	
    
    /**
     * List box item for one action. It caches the action's text for display, mirrors the action's
     * sort order, and is the key under which the action is stored in actionList.
     */
    private class ListboxEntry {

	    private Object _actionInfo;
	    private String _asString;
	    private boolean _isChanged = false;
	    // Maybe redundant...
	    private int _sortOrder = -1;
	    
	    public boolean isChanged() {
	    	return _isChanged;
	    }
	    
	    public String toString() {
	    	return _asString;
	    }
	    
	    /**
	     * action must not be null. The display text is taken from its toString(), and again when
	     * setActionInfo replaces the action.
	     */
	    public ListboxEntry(Object action, boolean isChanged) {
	    	_actionInfo = action;
	    	_asString = action.toString();
	    	_isChanged = isChanged;
	    	this.updateOrderFromAction();
	    }
	     
	    private void updateOrderFromAction() {
	    	// take the sort order from sortable actions
	    	if( _actionInfo != null && _actionInfo instanceof IAppActionSortSupport ){
	    		_sortOrder = ((IAppActionSortSupport)_actionInfo).getSortOrder();
	    	}
	    } 
 
	    /**
	     * Writes the order into the action when the action is sortable, always writes it into the
	     * local copy, and marks the entry changed. Does nothing when there is no action.
	     */
	    public void setSortOrder(int sortOrder) {
	    	if(_actionInfo != null) {
	    		if(_actionInfo instanceof IAppActionSortSupport){
	    			((IAppActionSortSupport)_actionInfo).setSortOrder(sortOrder);
	    		}
	    		_sortOrder = sortOrder;
	    		_isChanged = true;
	    	}
	    }
	    
	    public int getSortOrder() {
	    	return _sortOrder;
	    }
	    
	    public void setChanged(boolean isChanged) {
	    	_isChanged = isChanged;
	    }
	    
	    /**
	     * Replaces the action and refreshes the text and sort order from it; oActionInfo must not
	     * be null.
	     */
	    public void setActionInfo(Object oActionInfo) {
	    	_actionInfo = oActionInfo;
	    	_asString = oActionInfo.toString();
	    	this.updateOrderFromAction();
	    	_isChanged = true;
	    }
	    public Object getActionInfo() {
	    	return _actionInfo;
	    }
    }  
    
    /**
     * Edits an external update action on a clone, opening the dialog with null for a new action.
     * Returns the edited action only on OK.
     */
    public IAppActionInfo externalUpdateActionEdit(AppRuleExternalUpdateInfo oActionInfo) {
    
    	AppRuleExternalUpdateInfo oRes = null;
    	AppRuleExternalUpdateInfo oTmp = null;
	
    	try{
    		oTmp = (AppRuleExternalUpdateInfo) oActionInfo.clone();    		
    	} catch (NullPointerException ne ) {    		
              //ignore
    	} catch (CloneNotSupportedException ce ) {
    		AppLog.log("AppUIRuleWizard", ce);	    		
    	}  
    	
	    AppExternalUpdateDialog oDialog = new AppExternalUpdateDialog(oTmp, this.wizard._entityInfo); 
	    
	    if (oDialog.showDialog() == DialogResult.OK) {
		   oRes =  oDialog.getActionInfo();
	   } 
	   oDialog.dispose();
	   oDialog = null;
	   return oRes;		
    }
    
    
    /**
     * Lets the user pick a referenced action. The dialog receives the rule's current event types,
     * the action type, the entity, the current target's ID (null for a new reference) and the
     * warning flag. Returns the chosen reference on OK and null otherwise.
     */
    public AppRuleActionRefInfo consoleActionOpen(AppOID actionID, int type, boolean warn) {
    	
    	AppRuleActionRefInfo oRes = null;
	    Vector eventTypes = wizard._uiRuleInfo.getEventTypes();
	   
	    
	    AppChooseActionDialog oDialog = new AppChooseActionDialog(eventTypes,
	    		                                                type,
	                                                            wizard._entityInfo,
	                                                            actionID,
	                                                            warn);
	    
	    if (oDialog.showDialog() == DialogResult.OK) {
    	  oRes = oDialog.getActionRefInfo();
    	  
	    }  
	    oDialog.dispose();
	    oDialog = null;
	    return oRes;
	}
    
    
    
    public void help() { 
        System.out.println("Help specific about this page..."); 
        
    }
    
    /**
     * Add needs an entity. Modify and Remove need exactly one selected item; that item's index is
     * stored in the wizard so the selection can be restored later, and -1 is stored otherwise.
     */
    private void checkActionButtons(){
    	this.bAdd.setEnabled(this.wizard._entityInfo != null);
    	Object[] selArr = this.clbActionList.getSelectedItems();
    	boolean enable = (selArr != null && selArr.length == 1);
    	this.wizard.selectedActionIndex = enable ? 
                this.clbActionList.getSelectedIndex() : -1;
    	this.bModify.setEnabled(enable);
    	this.bRemove.setEnabled(enable);
    }
    
    

    /**
     * Splits the map's values into plain actions and action references; values of any other type
     * are dropped. The enumeration follows the hash table, not the list, so each action's position
     * is carried only by its sort order. Returns true when at least one action of either kind
     * exists.
     */
    private boolean getActionsArrays(){
    	
    	Vector actions = new Vector();
    	Vector actionRefs = new Vector();
    
    	Object valObj;
    	IEnumerator keyEnum = wizard.actionList.getValueEnumerator();
    	while(keyEnum.hasMoreItems()){
    		valObj = keyEnum.nextItem();
    		if(valObj instanceof AppAbstractRuleActionInfo) {    			
    			actions.addElement(valObj);
    		} else {
    			if(valObj instanceof AppRuleActionRefInfo) {
    				actionRefs.addElement(valObj);
    			}
    		}
    	}
    	
    	// Set to arrays
    	_actions = new IAppActionInfo[actions.size()];
    	_actionRefs = new AppRuleActionRefInfo[actionRefs.size()];
    	actions.copyInto(_actions);
    	actionRefs.copyInto(_actionRefs);
    	
    	// do we have any action ?
    	if ((_actionRefs == null || _actionRefs.length < 1)
   			&& (_actions == null || _actions.length < 1)) {
    		return false;
    	} else {
    		return true;
    	}

    }     
    
    /**
     * Opens the editor for an action type and returns the edited or new action. Returns null when
     * the dialog is cancelled or when no case matches. selObj is the existing action, or null for
     * a new one, and must be of the class that the chosen case casts to.
     */
    private Object actionSwitch(int actionType, Object selObj) {
		IAppActionInfo actionResult = null;
		AppRuleActionRefInfo consoleActionResult = null;
		
		// -1: take the type from the selected action
		if( actionType == -1) {
			// If selObj is neither kind of action, actionType stays -1 and the default case leads
			// to a null result.
			if (selObj instanceof AppAbstractRuleActionInfo) {
				actionType = ((AppAbstractRuleActionInfo)selObj).getType();
			} else if (selObj instanceof AppRuleActionRefInfo) {
				actionType = ((AppRuleActionRefInfo)selObj).getType();
			}
		}
		
		switch (actionType) {
			case 10:
				actionResult = notificationMessageActionEdit((AppRuleNotificationActionInfo) selObj);
			break;
			case 1:
			case 2:
			case 5:
				// Types 1, 2 and 5 are references to other actions. For a new reference, no action
				// ID and no warning are passed.
				consoleActionResult = consoleActionOpen(selObj != null ?
	 		    		((AppRuleActionRefInfo)selObj).getActionID() : null, actionType, 
	 		    		selObj != null ?
						((AppRuleActionRefInfo)selObj).showWarning() : false);
			break;
			case 8:
			    actionResult = limitFieldValueEdit((AppRuleLimitedRangesInfo) selObj);
			break;
			case 11:
			    actionResult = limitByRelationsFieldValueEdit((AppRuleLimitRangeByRelationsInfo) selObj);
			break;
			case 6:
			    actionResult = cmdActionEdit((AppRuleCmdExecInfo)selObj);
			break;
			case 3:
			    actionResult = externalUpdateActionEdit((AppRuleExternalUpdateInfo) selObj);
			break;
			case 7:
			     actionResult = updateDataActionEdit((AppRuleDataUpdatesInfo) selObj);
			break;
			case 12:
				
				// This type can only be edited when checkConditionIsAnything returns true.
				// Otherwise a message box names the action and the condition, and no action is
				// returned.
				if( wizard._uiRuleInfo.checkConditionIsAnything()) {
					actionResult = dynamicFormsByRelationsValueEdit( (AppDynamicFormsByRelationsInfo) selObj );
				} else {
					AppDictionary dict = AppDictionary.getInstance();			
		         
					String actionName = dict.getLabelText(281478295519309L);
					String conditionName = dict.getLabelText(281478358302970L);
					String message = dict.getMessageText(281476954783827L, 
								new String[] {actionName, conditionName});
	         
					AppMessageBox.show(
							dict.getLabelText(281481141747904L),
							2,
							message);
				}
				
			break;
			default:
			break;
		} 
		// At most one result is set per call; a reference result is returned first.
		if( consoleActionResult != null) {
			return consoleActionResult;
		} else {
			return actionResult;
		}
	}
	
	/**
	 * Writes the map's current actions into the rule, empty arrays included, and refreshes the
	 * description. Every change on this page ends here.
	 */
	private void setToRuleInfo(){
    	getActionsArrays();
    	wizard._uiRuleInfo.setActions(_actions);
    	wizard._uiRuleInfo.setActionRefs(_actionRefs);
    	wizard.descriptionPanel.setText(wizard._uiRuleInfo.toString( AppUIManager.getSession()));
    }
	
	
	private void moveUpAction(Object sender, Event e) {
      	moveItem(-1);
      }

	/**
	 * Controls are created here and laid out in initPage. The action arrays stay null until
	 * getActionsArrays runs.
	 */
	ActionsPage(AppUIRuleWizard wizard) {
		super(wizard);
		this.wizard = wizard;
		clbActionList = new CheckedListBox();
		stAddCriteria = new AppStaticText();
		bAdd = new AppArrowButton(AppUIManager.getLabelText(1000036L), 1);
		bModify = AppUIManager.createAppButton(2245L, "...");
		bRemove = AppUIManager.createAppButton(1000037L);
		bUp = new Button();
		bDown = new Button();
		_actions = null;
		_actionRefs = null;
	}
	}

	
  	// rule model
  
  static final class RuleNamePage extends WizardPage {
  
  		/**
  		 * Last page: edits the rule's name, category and blocked flag. The name is written to the
  		 * rule when the field loses focus, while each keystroke only marks the page unvalidated.
  		 */
  		private final AppUIRuleWizard wizard; 
         
	private final AppEditField nameEditField;
	private final AppComboBoxField cbCategory;
	private final AppBooleanField ruleBlockedField;
	
	private final EventHandler ehSelectedCategoryChanged;

	  
	private void nameEdited(java.lang.Object sender, Event e) {  	
	      	setValidated(false);
	}
	  
	// change name of rule
	private void nameChanged(java.lang.Object sender, com.ms.wfc.core.Event e) {
	    
		// The field's value is cast to String and stored as the rule name.
		wizard._uiRuleInfo.setName((String) nameEditField.getValue());
		wizard.descriptionPanel.setText(wizard._uiRuleInfo.toString( AppUIManager.getSession()));
	
		setValidated(false);
	}
	
	public boolean isLastPage() {
		return true;
	}
	
	private void selectedCategoryChanged(Object sender, Event e) {
		
		// The first, blank item has a null value and clears the category, as does having no
		// selection.
		AppComboBoxField.ListItem  selectedItem = (AppComboBoxField.ListItem)cbCategory.getSelectedItem();
		if(selectedItem == null || selectedItem.getValue() == null) {
			this.wizard._uiRuleInfo.setCategory(null);
		} else {			
			// The category is set only when its ID differs from the current one.
			if(!Utils.equals( this.wizard._uiRuleInfo.getCategory(),((AppRuleCategoryInfo)selectedItem.getValue()).getID() )) {
				this.wizard._uiRuleInfo.setCategory(((AppRuleCategoryInfo)selectedItem.getValue()).getID());
			}		
		}                        
	}

	RuleNamePage(AppUIRuleWizard wizard) {
		super(wizard);
		this.wizard = wizard;

		nameEditField = new AppEditField();
		cbCategory = new AppComboBoxField();
		ruleBlockedField = new AppBooleanField();
		
		ehSelectedCategoryChanged = new EventHandler(this, "selectedCategoryChanged");
	}

	public void help() {
		System.out.println("Help specific about this page...");
	}

	public void initPage() {	

		// add a label to the name field
		AppStaticText lRuleName = new AppStaticText();
		lRuleName.setText(
			AppUIManager.getLabelText(281479176192009L) + ":");
				
		lRuleName.setLocation(AppUIRuleWizard.LABEL_LOCATION);
		lRuleName.setWidth( 280 );
		lRuleName.setHeight( AppUIRuleWizard.LABEL_HEIGHT );

		// add name field
		nameEditField.setLabel( null );
		nameEditField.setLocation(5, lRuleName.getBottom());
		nameEditField.setWidth(AppUIRuleWizard.PAGEWIDTH);   
		nameEditField.setHeight( 30 );
		nameEditField.addOnLeave(new EventHandler(this,"nameChanged"));  
		((Edit) nameEditField.getDelegate()).addOnTextChanged(new EventHandler(this,"nameEdited"));
		
		cbCategory.setImageList(AppUIManager.getImageList(2));		
		cbCategory.setShowImages(true);
		cbCategory.setLocation(5, nameEditField.getBottom() + 8);		
		cbCategory.setWidth(AppUIRuleWizard.PAGEWIDTH);
		cbCategory.setText(AppUIManager.getLabelText(281484156469561L)); 
		
		ComboBox cbCategoryDel =  (ComboBox) cbCategory.getDelegate();
		cbCategoryDel.setStyle(2);
		cbCategoryDel.setSorted(false);
		
		// The list is filled before the handler is attached, so filling it does not change the
		// rule's category.
		this.fillCategories(cbCategoryDel);
		
		cbCategoryDel.addOnSelectedIndexChanged(this.ehSelectedCategoryChanged);
						
		ruleBlockedField.setText(AppUIManager.getLabelText(281479176192010L));
		ruleBlockedField.setLocation(5, cbCategory.getBottom() + 10);
		ruleBlockedField.setSize( 150, 30 );
		ruleBlockedField.setRequired(true);
		((CheckBox)ruleBlockedField.getDelegate()).addOnCheckStateChanged(new EventHandler(this,"blockedChanged")); 

		setNewControls(new Control[] {
			lRuleName,
			nameEditField,
			cbCategory,
			ruleBlockedField,
			wizard.descriptionPanel
		});		
	}
	
	

	public void activate() {
		if( wizard._uiRuleInfo != null ) {
			nameEditField.setValue(wizard._uiRuleInfo.getName());
			// The check box shows the rule's blocked state; blockedChanged writes it back as
			// setEnabled with the opposite value.
			ruleBlockedField.setValue(new Boolean(wizard._uiRuleInfo.getBlocked()));
			selectCategory( wizard._uiRuleInfo.getCategory() );
		}
		wizard.descriptionPanel.setParent(this);
	}

	public void validate() {
	
		// Only a null name is rejected. The page is activated again before the error so that its
		// fields show the rule.
		if (wizard._uiRuleInfo.getName() == null) {
			activate();
			this.error(281479176192050L);
		}
	
		super.validate();
	}
	
	
	private void blockedChanged(java.lang.Object sender, com.ms.wfc.core.Event e) {
            setValidated(false);
         	
            // A checked box means blocked, so the rule is enabled only while the box is unchecked.
            wizard._uiRuleInfo.setEnabled(!((Boolean)ruleBlockedField.getValue()).booleanValue());
	}
	
	
	/**
	 * Selects the combo item whose category ID equals oldCategoryOID. The scan starts at 1 to skip
	 * the blank item, whose value is null. Without a match the selection is left as it was; a null
	 * ID clears the selection.
	 */
	private void selectCategory(AppOID oldCategoryOID){
		
		if(oldCategoryOID != null){
			Object[] items = cbCategory.getItems();
			for (int i = 1; i < items.length; i++) {
				if(oldCategoryOID.equals(((AppRuleCategoryInfo)((AppComboBoxField.ListItem)items[i]).getValue()).getID())){
					cbCategory.setSelectedIndex(i);
				}
			}
			
		} else {
			cbCategory.setSelectedIndex(-1);
		}
	}
	
	
	/**
	 * Fills the combo box with a blank item followed by one item per category, each with its
	 * custom icon index. When getCategories returns null, the box stays empty and gets no blank
	 * item.
	 */
	private void fillCategories(ComboBox cb) {
 		
	 	AppRuleCategoryInfo[] vecCategories;
 		
 		cb.beginUpdate();
 		cb.removeAll();
 		
	 	vecCategories = AppRuleCategories.getCategories();
	 	// Add a default element ""
 		
 		if(vecCategories != null) {
 			cb.addItem(new AppComboBoxField.ListItem("",null));
 			for (int i = 0; i < vecCategories.length; i++) {
		        AppRuleCategoryInfo catInfo = vecCategories[i];
		        int iconIdx = AppUIManager.getCustomIconIndex(catInfo.getIconName()); 
		        cb.addItem(new AppComboBoxField.ListItem(catInfo.getText(), catInfo, iconIdx));	        
			}
 		}
 		
 		cb.endUpdate();
	 } 
}
	
	
}
