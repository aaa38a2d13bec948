package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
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
 * The console: the main window, with the command bar, the navigator over the entities the role may
 * see and the view pane, which shows the records of the entity chosen in the navigator.
 */
public class AppConsole extends AppAbstractForm
{
	public static final int TOOL_NEW = 1, TOOL_OPEN = 2, TOOL_REFRESH = 3;

	private static AppConsole instance;

	private final AppCommandBar commandBar = new AppCommandBar();
	private final TreeView navigator = new TreeView();
	private final Control viewPane = new Control();
	private AppTableView table;

	private AppConsole()
	{
		setText(AppUIManager.getLabelText(7000010001L));
		setClientSize(800, 560);
		commandBar.setBounds(0, 0, 800, commandBar.getHeight());
		commandBar.setAnchor(13);
		commandBar.addTool(TOOL_NEW, 2246L, "New");
		commandBar.addTool(TOOL_OPEN, 7000014001L, "Open");
		commandBar.addTool(TOOL_REFRESH, 7000014006L, "Refresh");
		commandBar.addOnCommand(new CommandBarEventHandler(this, "execute"));
		int top = commandBar.getHeight();
		navigator.setBounds(0, top, 220, 560 - top);
		navigator.setAnchor(7);
		navigator.addOnAfterSelect(new EventHandler(this, "navigator_afterSelect"));
		viewPane.setBounds(224, top, 576, 560 - top);
		viewPane.setAnchor(15);
		setNewControls(new Control[] { commandBar, navigator, viewPane });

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

	/** Shows the records of the entity chosen in the navigator. */
	private void navigator_afterSelect(Object sender, Event e)
	{
		TreeNode node = navigator.getSelectedNode();
		if (node == null || !(node.getData() instanceof AppEntityInfo))
			return;
		if (table != null)
			table.dispose();
		table = new AppTableView();
		table.setBounds(0, 0, viewPane.getWidth(), viewPane.getHeight());
		table.setAnchor(15);
		table.addOnDoubleClick(new EventHandler(this, "table_doubleClick"));
		viewPane.add(table);
		table.setEntityInfo((AppEntityInfo) node.getData());
		table.load(null);
	}

	private void table_doubleClick(Object sender, Event e)
	{
		openRecord(table.getSelectedID());
	}

	/** Opens the record with the id in a data window; a null id opens a new record. */
	private void openRecord(AppOID id)
	{
		try {
			IAppDataWindow w = AppUIManager.createDataWindow(table.getEntityInfo(), id);
			if (w != null)
				w.open(id, false);
		} catch (RuntimeException ex) {
			AppUIManager.showErrorBox(ex);
		}
	}

	private void execute(Object sender, CommandBarEvent e)
	{
		if (e.eventType != AppCommandBar.TOOL_CLICK || table == null)
			return;
		e.handled = true;
		switch (e.toolIndex) {
		case TOOL_NEW: openRecord(null); break;
		case TOOL_OPEN: if (table.getSelectedID() != null) openRecord(table.getSelectedID()); break;
		case TOOL_REFRESH: table.reload(); break;
		default: e.handled = false;
		}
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
