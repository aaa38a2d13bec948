package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppCommand;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.servicedesk.cl.WFIncident;

/**
 * Action offered only for a saved WFIncident shown in a data window.
 */
public class UIImpactedServicesActionInfo extends AppAbstractActionInfo 
{
	/**
	 * A fixed ID, unlike the e-Mail actions, which derive theirs from the class name.
	 */
	private static final String commandID = "ActionImpactedServices";
	
	/**
	 * The command class is resolved by this full name, so it must follow any rename of
	 * UIImpactedServicesAction.
	 */
	private static final String actionClassName = "com.hp.itsm.servicedesk.ui.UIImpactedServicesAction";
	
	/**
	 * Returns true if the action is enabled 
	 */
	public boolean isEnabled(IAppEntity paramEntity){
		// The null check on the entity comes first because every later condition dereferences it.
		if (
				(paramEntity != null) && 
				(paramEntity.getID() != null) &&
				(paramEntity.getHome().viewAllowed()) &&
				(!paramEntity.isNew()) &&
				(getParamParentControl() instanceof IAppDataWindow) &&
				(paramEntity instanceof WFIncident)
			)
		{
			return true;
		}
		return false;
	}
	
	public UIImpactedServicesActionInfo() {
		super(281478303842379L /*Impacted services action Caption*/,
			  false, 
			  660930567L /*Impacted services action Role*/, 
			  281478303907917L /*Impacted services action Tooltip*/
			 );
	}
	
	/**
	 * Returns IAppCommand object which is used to process this action.
	 * @return an IAppCommand object
	 */
	public IAppCommand getCommand(){
		return getCommand(actionClassName);
	}

	/**
	 * Returns the icon name for this action
	 * @return the icon name for this action 
	 */
	public String getIconName(){
		return "Incident";
	}

	/**
	 * Returns the unique identifier for this action.
	 * @return the unique identifier for this action
	 */
	public String getCommandID(){
		return commandID;
	}


}
