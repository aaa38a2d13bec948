package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.wf.AppEntityHome;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.MainMenu;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;

/**
 * The console: the main window, with the navigator over the entities the role may see and the view pane.
 */
public class AppConsole extends AppAbstractForm
{
	private static AppConsole instance;

	private final TreeView navigator = new TreeView();
	private final Control viewPane = new Control();

	private AppConsole()
	{
		setText(AppUIManager.getLabelText(7000010001L));
		setClientSize(800, 560);
		navigator.setBounds(0, 0, 220, 560);
		navigator.setAnchor(7);
		viewPane.setBounds(224, 0, 576, 560);
		viewPane.setAnchor(15);
		setNewControls(new Control[] { navigator, viewPane });

		AppRoleInfo role = AppUIManager.getSession().getRoleInfo();
		for (AppEntityInfo e : AppObjectModel.getEntityInfos()) {
			AppEntityHome home = AppUIManager.getSession().getEntityHome(e.getID());
			if (role.isShowInConsole(e) && home != null && home.viewAllowed()) {
				TreeNode node = new TreeNode(e.getText());
				node.setData(e);
				navigator.addNode(node);
			}
		}

		MenuItem file = new MenuItem(AppUIManager.getLabelText(7000010002L));
		MenuItem exit = new MenuItem(AppUIManager.getLabelText(3478978576L));
		exit.addOnClick(new EventHandler(this, "exit_click"));
		file.add(exit);
		MainMenu menu = new MainMenu();
		menu.add(file);
		setMenu(menu);
	}

	public static AppConsole getInstance()
	{
		return instance;
	}

	private void exit_click(Object sender, Event e)
	{
		close();
	}

	/** Signs in, runs the console until it is closed, then ends the session. */
	public static void main(String[] args)
	{
		AppUIManager.init(true);
		instance = new AppConsole();
		Application.run(instance);
		AppUIManager.getSession().close();
		System.exit(0);
	}
}
