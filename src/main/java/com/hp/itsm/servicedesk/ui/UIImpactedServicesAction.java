/*
 * Shows, in a form of its own, the set that the action's parameter entity holds in attribute
 * IMPACTED_SERVICES, titled with a caption text, " - " and the entity's string form. The grid is a
 * field, so the double-click handler reaches the same grid that execute filled and placed on the
 * form.
 */
package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppCommand;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;

/**
 * Shows the services that the action's incident impacts in a window of their own; a double click
 * opens a service in its data window.
 */
public class UIImpactedServicesAction implements IAppCommand
{
	static final long IMPACTED_SERVICES = 7000000906L;

	private final AppGridView grid = new AppGridView();

	public void execute(IAppActionInfo action)
	{
		IAppEntity incident = ((AppAbstractActionInfo) action).getParamEntity();
		Form window = new Form();
		window.setText(AppUIManager.getCaptionText(281478303842379L, false) + " - " + incident);
		window.setClientSize(420, 240);
		grid.setBounds(0, 0, 420, 240);
		grid.setAnchor(15);
		// The grid shows the entity's own set, read through getValueAsSet, not a copy found again.
		grid.setEntitySet(incident.getValueAsSet(IMPACTED_SERVICES));
		// The handler is given by its method name as a string, so it must match grid_doubleClick
		// exactly.
		grid.addOnDoubleClick(new EventHandler(this, "grid_doubleClick"));
		window.setNewControls(new Control[] { grid });
		window.setVisible(true);
	}

	private void grid_doubleClick(Object sender, Event e)
	{
		grid.openItems(2);
	}
}
