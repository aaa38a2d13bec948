package com.hp.ifc.ev.uir;

import com.hp.ifc.ev.rules.AppEvaluateCondition;
import com.hp.ifc.ev.rules.AppExecuteCmdLine;
import com.hp.ifc.ev.rules.AppExecuteDataUpdate;
import com.hp.ifc.ev.rules.AppExecuteExternalDataUpdate;
import com.hp.ifc.ev.rules.AppExecuteLimitFieldValue;
import com.hp.ifc.ev.rules.AppExecuteLimitFieldValueByRelations;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.actions.AppDynamicFormsByRelationsInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleExternalUpdateInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitRangeByRelationsInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleNotificationActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.cmd.ActionsUserNotificationMessage;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.app.Application;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.MessageBox;

import java.util.Hashtable;

/**
 * Used to run ui rules. Called from UI when event occurs. 
 */
public final class AppUIRuleManager
{
	/**
	 * Revision number of this class.
	 */
	public static final String REVISION = "$Revision: 33 $";

	/**
	 * Context of this class.
	 */
	private final static String _context = "UIRuleManager";

	/**
	 * Stores the flags to stop the execution of subsequent actions, per thread.
	 */
	private static Hashtable stopSubsequentActionFlagHt = new Hashtable();

	/**
	 * The id of the last rule that was fired.
	 */
	private static AppOID lastRuleOID = null;
	/**
	 * The id of the last Entity used to fire the rule.
	 */
	private static AppOID lastRuleEntityID = null;

	/**
	 * The locking id of entity used to fire the rule.
	 */
	private static int lastRuleEntityLockID = 0;

	/**
	 * Current locking id for the current entity.
	 */
	private static int currentEntityLockID = 0;

	/**
	 * Global debug flag.
	 */
	private static final boolean debug = AppGeneralSettings.getValueAsBoolean( 281478920012239L );

	/**
	 * Empty last fired rule. Client can make it possible to execute a rule
	 * again for the same entity.
	 */
	public static void emptyLastFiredUIRule( AppOID entityID )
	{
		// The record is cleared only for the entity the last rule fired for, so a call for another
		// entity leaves it intact.
		if ( AppOID.equals(entityID, lastRuleEntityID) )
		{
			lastRuleEntityID = null;
			lastRuleOID = null;
			lastRuleEntityLockID = 0;
		}
	}

	/**
	 * Set stop processing action flag.
	 */
	public static void setStopSubsequentActionFlag()
	{
		// The flag is keyed by the calling thread, so a stop set on one thread does not affect
		// actions running on another. The entry stays until removed, and runActions removes it
		// when it finds it.
		stopSubsequentActionFlagHt.put( Thread.currentThread(), Boolean.TRUE );
	}

	/**
	 * Remove stop processing action flag.
	 */
	public static void removeStopSubsequentActionFlag()
	{
		stopSubsequentActionFlagHt.remove( Thread.currentThread() );
	}

	/**
	 * Get stop processing action flag.
	 */
	public static Object getStopSubsequentActionFlag()
	{
		return stopSubsequentActionFlagHt.get( Thread.currentThread() );
	}

	/**
	 * Checks if some rule is applicable and then its action is runned.
	 * @param	entity	Entity that action depend on.
	 * @param	actionType	Type of action. Each event has own action type id.
	 * @param	actionIDs	Actions id.
	 * @return	flag that control, whether event continue after rule success or not.
	 */
	public static boolean checkForRules( IAppEntity entity, int actionType, AppOID[] actionIDs )
	{
		return checkForRules( entity, actionType, actionIDs, null );
	}

	/**
	 * Checks if some rule is applicable and then its action is runned.
	 * @param	entity	Entity that action depend on.
	 * @param	actionType	Type of action. Each event has own action type id.
	 * @param	actionIDs	Actions id.
	 * @param	listControl Passed to the lookup of the rules.
	 * @return	flag that control, whether event continue after rule success or not.
	 */
	public static boolean checkForRules( IAppEntity entity, int actionType, AppOID[] actionIDs, Object listControl )
	{
		return checkForRules( entity, actionType, actionIDs, listControl, null );
	}

	/**
	 * Checks if some rule is applicable and then its action is runned.
	 * @param	entity	Entity that action depend on.
	 * @param	actionType	Type of action. Each event has own action type id.
	 * @param	actionIDs	Actions id.
	 * @param	listControl Passed to the lookup of the rules.
	 * @param	helper Passed to the actions of the fired rules.
	 * @return	flag that control, whether event continue after rule success or not.
	 */
	public static boolean checkForRules( IAppEntity entity, int actionType, AppOID[] actionIDs,
			Object listControl, Object helper )
	{
		// A null entity runs no rules and lets the event continue.
		if  ( entity != null )
		{
			Cursor backupCurrent = AppCursor.getCurrent();
			Cursor.WAIT.setCurrent();
			// Rules run only for master entities, and for any other entity the event continues.
			if ( ! entity.getEntityInfo().isMaster() )
			{
				backupCurrent.setCurrent();
				return true;
			}
			try
			{
				IAppActionInfo[] actions;
				AppRuleActionRefInfo[] actionRefs;
				AppUIRuleInfo[] rules = AppUIRules.getInfosForEntityAndAction( entity.getEntityInfo().getID(),
				actionType, actionIDs, listControl );
				if ( rules != null )
				{
					//
					// Undo action for all rules
					//
					AppUIRuleInfo rule;
					// Every unblocked rule with actions is undone before any condition is
					// evaluated, whether or not it will fire again. Limited ranges from an earlier
					// pass are lifted first and then reapplied only by rules that are valid now.
					for ( int i = 0; i < rules.length; i++ )
					{
						if ( ( (rule = rules[ i ]) != null ) && ( ! rule.getBlocked() ) )
						{
							actions = rule.getActions();
							actionRefs = rule.getActionRefs();
							// Rules with neither actions nor action references are skipped, so
							// their conditions are never evaluated.
							if ( ( actions.length > 0 ) || ( actionRefs.length > 0 ) )
							{
								if ( AppCompilerDirectives.DEBUG )
								{
									AppDebug.println( _context + "Undo Rule: \"" + rule.getName() + "\" " +
									rule.getConditionsString(entity.getSession()));
								}
								undoRunActions( actions, actionRefs, entity, rule );
							}
						}
					}
					//
					// for every rule
					//
					for ( int i = 0; i < rules.length; i++ )
					{
						// if rule has action
						// if condition is valid
						//   run all such action adhering to rules of sorting action

						// For each UI Rule, find if its conditions are valid. A UI rule has
						// a list of condition and a list of actions. If the UI Rule is valid,
						// then it has 0 or more actions. Actions are sorted, a certain order
						// is applied.
						if ( ( (rule = rules[ i ]) != null ) && ( ! rule.getBlocked() ) )
						{
							actions = rule.getActions();
							actionRefs = rule.getActionRefs();
							if ( ( actions.length > 0 ) || ( actionRefs.length > 0 ) )
							{
								if ( AppCompilerDirectives.DEBUG )
								{
									AppDebug.println( _context + " Evaluate Rule: \"" + rule.getName() + "\" " +
									rule.getConditionsString(entity.getSession()) );
								}

								// if rule is valid
								if ( AppEvaluateCondition.evaluate( rule.getExpression(),
									entity, rule.getName(), true, debug ) )
								{
									if ( AppCompilerDirectives.DEBUG )
									{
										AppDebug.println( _context + " Rule \"" + rule.getName()
										+ "\" was valid" );
									}
									if ( ( entity instanceof AppEntity ) && ( entity != null ) )
									{
										// Only an AppEntity gives a lock id. For other entities
										// the value left by an earlier firing is recorded.
										currentEntityLockID = ((AppEntity) entity).getLockID();
									}
									// These are recorded before the actions run, so they name the
									// firing rule even when an action stops the chain. When
									// several rules are valid, the last one to fire is kept.
									lastRuleEntityID = entity.getID();
									lastRuleEntityLockID = currentEntityLockID;
									lastRuleOID = rule.getID();

									if ( ! runActions( actions, actionRefs, entity, rule, helper ) )
									{
										// A stop ends the whole check. Later rules are neither
										// evaluated nor run, and the caller is told not to
										// continue the event.
										return false;
									}
								}
								else
								{
									if ( AppCompilerDirectives.DEBUG )
									{
										if ( AppCompilerDirectives.DEBUG )
										{
											AppDebug.println( _context + " Rule \"" + rule.getName() + "\" was false" );
										}
									}
								}
							}
						}
					}
				}
			}
			catch ( Throwable t )
			{
				// Any failure, including one thrown by an action, is logged and shown, and the
				// method still returns true.
				AppLog.log( _context, t );
				AppUIManager.showErrorBox( t );
			}
			finally
			{
				// Puts back the cursor saved before the wait cursor was set.
				backupCurrent.setCurrent();
			}
		}

		return true;
	}

	/**
	 * Runs action if activated.
	 * @param	action	Action for run.
	 * @param	entity	Action depends on this entity.
	 * @param	rule Contains the action
	 * @param	helper Passed to the dynamic form action.
	 * @return false if should not continue
	 */
	private static boolean runAction( IAppActionInfo action, IAppEntity entity, AppUIRuleInfo rule, Object helper )
	{
		if ( action.isEnabled() )
		{
			int type = action.getType();
			String ruleName = rule.getName();
			// Every enabled action gets the entity before dispatch, including types the switch
			// does not handle, which then do nothing.
			action.setParamEntity( entity );
			switch ( type )
			{
				case 7:
					AppExecuteDataUpdate.execute( debug, (AppRuleDataUpdatesInfo) action,
						rule.getID().longValue(), ruleName, false );
					break;
				case 10:
					// A declined notification sets the stop flag, so runActions halts the
					// remaining actions of this rule and the rest of the check.
					if ( ( ! ActionsUserNotificationMessage.execute( debug, (AppRuleNotificationActionInfo) action, ruleName ) ) )
					{
						setStopSubsequentActionFlag();
						return false;
					}
					break;
				case 8:
					AppExecuteLimitFieldValue.execute( debug, (AppRuleLimitedRangesInfo) action, ruleName );
					break;
				case 11:
					AppExecuteLimitFieldValueByRelations.execute( debug, (AppRuleLimitRangeByRelationsInfo) action, ruleName );
					break;
				case 12:
					// A dynamic form action runs only when checkConditionIsAnything() holds.
					// Otherwise it is skipped and true is returned.
					if ( rule.checkConditionIsAnything() )
					{
						AppExecuteDynamicFormByRelations.execute( debug,
							(AppDynamicFormsByRelationsInfo) action, ruleName, helper );
					}
					break;
				case 6:
					AppExecuteCmdLine.execute( debug, (AppRuleCmdExecInfo) action, ruleName );
					break;
				case 3:
					AppExecuteExternalDataUpdate.execute( debug, (AppRuleExternalUpdateInfo) action,
						rule.getID().longValue(), ruleName, AppUIManager.getSession(),
						entity, false );
					break;
			}
		}
		return true;
	}

	/**
	 * Checks for run of external action.
	 * @param	actionRef	Action reference for run.
	 * @param	entity	Action depend on this entity.
	 * @param	rule	Contains the action
	 * @param	helper	Parent control of the action; the active form if null.
	 * @return	false if should not continue
	 */
	private static boolean runAction( AppRuleActionRefInfo actionRef, IAppEntity entity, AppUIRuleInfo rule, Object helper )
	{
		if ( ( actionRef != null ) && ( ! actionRef.getBlocked() ) )
		{
			IAppActionInfo action = actionRef.getActionInfo();
			// Only action types 1, 2 and 5 run through a reference. A null or blocked reference, a
			// missing action or any other type is ignored, and the method always returns true.
			if ( ( action != null ) && ( ( action.getType() == 1 ) ||
				( action.getType() == 2 ) ||
				( action.getType() == 5 ) ) )
			{
				action.setParamEntity( entity );
				if ( helper == null )
				{
					// Without a helper, the parent control is the form that is active at this
					// moment.
					helper = Application.getActiveForm();
				}
				// Workorder actions use the form that shows the rule's entity
				if (action.getIconName().equals("Workorder") && helper instanceof AppDataForm)
				{
					AppDataForm helperForm = (AppDataForm) helper;
					helper = checkCurrentForm(helperForm, helperForm.getEntity(), entity);
				}
				action.setParamParentControl( helper );
				// 36 is a Yes/No question box
				int result = DialogResult.YES;
				if ( actionRef.showWarning())
				{
					result = MessageBox.show( AppMsg.translate(281484172853549L, null, null,
						action.toStringEx()), AppUIManager.getLabelText(281481141747904L), 36);
				}
				// Without a warning the result stays Yes, so the command runs, and any other answer
				// skips it.
				if (result == DialogResult.YES)
				{
					action.getCommand().execute( action );
				}
			}
		}
		return true;

	}

	/**
	 * Collects the attributes used by function valued data updates in the
	 * unblocked rules of the given entity.
	 * 
	 * @param	entityID ID of the entity the rules belong to
	 * @return	an attribute selection with the attributes used in any rule.
	 */
	public static AppAttributeSelection getAttributesUIRules( AppOID entityID )
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		AppUIRuleInfo[] rules = AppUIRules.getRules();
		if ( rules != null )
		{
			AppUIRuleInfo rule;

			// The sort works on a copy, so the array returned by AppUIRules.getRules() keeps its
			// order.
			AppUIRuleInfo[] sortedRules = rules.clone();
			AppArrays.sort( sortedRules );
			// rules is sorted
			for ( int i = 0; i < sortedRules.length; i++ )
			{
				rule = sortedRules[ i ];
				if ( ( rule != null ) && ( ! rule.getBlocked() ) 
						&& rule.getEntityID().equals(entityID))
				{	
					IAppActionInfo[] actions = rule.getActions();
					// check for updates that have functions			
					if (actions != null && actions.length > 0)
					{
						for (int j=0; j<actions.length; j++)
						{
							// Type 7 is a data update, the same type runAction passes to
							// AppExecuteDataUpdate.
							if (actions[j].getType() == 7)
							{
								AppRuleDataUpdatesInfo updateDataActionInfo = 
									(AppRuleDataUpdatesInfo)actions[j];
								AppRuleUpdateDataInfo[] updateFields = 
									updateDataActionInfo.getUpdateDataInfos();
								for (int k=0; k<updateFields.length; k++)
								{									
									AppRuleUpdateDataInfo updateField = updateFields[k];
									if (updateField.getValueFromField() != null &&
										updateField.getValueFromField().getFunctionInfo() != null &&
										updateField.getValueFromField().getFunctionInfo().getFunction() != null &&
										updateField.getValueFromField().getFunctionInfo().getFunction().iValue == AppRuleUpdateDataInfo.Function.APPEND.iValue)
									{
										// function field: collect its attribute oids
										AppOID attrOIDs[] = updateField.getAttribute();
										for (int m=0; m<attrOIDs.length; m++)
										{
											selection.putValueIfNotExists( attrOIDs );
										}										
									}
								}	
							}							
						}
					}
				}
			}
		}
		return selection;
	}
	/**
	 * Run each action in sorted order. Stops when an action has set the
	 * stop processing action flag.
	 * @param	actions	Arrays of actions to run.
	 * @param	actionRefs	Arrays of action references to run.
	 * @param	entity	Entity that run depend on.
	 * @param	rule	Contains the actions.
	 * @param	helper Passed to the actions.
	 * @return	flag that continue with run after execution of run or not.
	 */
	private static boolean runActions( IAppActionInfo[] actions, AppRuleActionRefInfo[] actionRefs, IAppEntity entity,
		AppUIRuleInfo rule, Object helper )
	{
		Object[] sortedActions = AppAbstractRuleInfo.sortActions( rule );
				
		for ( int j = 0; j < sortedActions.length; j++ )
		{
			// Entries that are neither an action nor a reference are skipped, but the stop flag is
			// still checked after them.
			if ( sortedActions[ j ] instanceof IAppActionInfo )
			{
				runAction( (IAppActionInfo) sortedActions[ j ], entity, rule, helper );
			}
			else if ( sortedActions[ j ] instanceof AppRuleActionRefInfo )
			{
				runAction( (AppRuleActionRefInfo) sortedActions[ j ], entity, rule, helper );
			}
			// The stop flag ends this loop, not the return value of runAction. Case 10 sets it for
			// this thread, and it is removed here so the next event on the same thread starts
			// without it. Any action that calls setStopSubsequentActionFlag also stops the actions
			// after it.
			if ( getStopSubsequentActionFlag() != null )
			{
				removeStopSubsequentActionFlag();
				return false;
			}
		}
		return true;
	}

	/**
	 * Compare entity id on passed entities
	 * @param	entity1	IAppEntity that be compared
	 * @param	entity2 IAppEntity that be compared
	 * @return	true if both entities have same id, false otherwise.
	 */
	private static boolean compareEntity(IAppEntity entity1, IAppEntity entity2)
	{
		if(entity1 != null && entity2 !=null)
		{
			// Ids are compared by their long value, and a null entity on either side gives false.
			if(entity1.getID().longValue() == entity2.getID().longValue())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * This method checks if current entity is of same type as an entity of parent Form
	 * If not it keeps going up until it finds a parent Form with same type of entity.
	 *
	 * @param helperForm Form to start from
	 * @param entity Entity associated with current form
	 * @param targetEntity Entity to which the rule is related to.
	 * @return Current AppDataForm
	 */
	private static Object checkCurrentForm(AppDataForm helperForm, IAppEntity entity, IAppEntity targetEntity)
	{
		AppDataForm currentForm = helperForm;
		IAppEntity currentEntity = entity;
		// Walks up the owner chain until a form shows an entity with the same id as the rule's
		// entity. A form with no entity never matches, so the walk passes it. Every owner is cast
		// to AppDataForm.
		while (!compareEntity(currentEntity, targetEntity))
		{
			currentForm = (AppDataForm) currentForm.getOwner();
			if (currentForm == null)
			{
				AppDebug.println("Form does not call setOwner.");
				//return original form.
				currentForm = helperForm;
				break;
			}
			currentEntity = currentForm.getEntity();
		}
		return currentForm;
	}

	/**
	 * Undoes the enabled limited range actions of a rule.
	 *
	 * @param	actions	Arrays of actions to undo.
	 * @param	actionRefs	Arrays of action references of the rule.
	 * @param	entity	Entity that run depend on.
	 * @param	rule	Contains the actions.
	 */
	private static void undoRunActions( IAppActionInfo[] actions, AppRuleActionRefInfo[] actionRefs, IAppEntity entity,
		AppUIRuleInfo rule )
	{
		IAppActionInfo actionInfo;
		for ( int j = 0; j < actions.length; j++ )
		{
			actionInfo = actions[j];
			if ( actionInfo.isEnabled() )
			{
				int type = actionInfo.getType();
				// Only limited range actions (type 8) are undone, and every other type is left as
				// it is. The entity is set before the undo call, as in runAction.
				switch ( type )
				{
					case 8:
						actionInfo.setParamEntity( entity );
						AppExecuteLimitFieldValue.undoExecute( (AppRuleLimitedRangesInfo)actionInfo,
							rule.getName() );
						break;
				}
			}
		}
	}

}
