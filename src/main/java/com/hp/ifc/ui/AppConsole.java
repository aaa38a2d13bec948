package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.ui.cpl.AppDatabaseRuleViewInfo;
import com.hp.ifc.ui.cpl.AppUIRuleViewInfo;
import com.hp.ifc.ui.cpl.UIAuditPoliciesViewInfo;
import com.hp.ifc.ui.cpl.UICustomFieldsTableViewInfo;
import com.hp.ifc.ui.cpl.UICustomFieldsViewInfo;
import com.hp.ifc.util.AppCompilerDirectives;
import com.ms.com.Variant;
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
 * see and the view pane, which shows the viewer of the view chosen in the navigator: the records
 * of an entity, or for administrators the administration views (the UI or database rules of a
 * master entity, the custom fields, the audit policies).
 * The command bar's tools go to the viewer.
 */
public class AppConsole extends AppAbstractForm
{
	/** The tools that move a rule up or down among its entity's rules. */
	public static final int TOOL_UP = 92, TOOL_DOWN = 93;

	private static AppConsole instance;

	private final AppCommandBar commandBar = new AppCommandBar();
	private final TreeView navigator = new TreeView();
	private final Control viewPane = new Control();
	private AppTableView viewer;

	private AppConsole()
	{
		setText(AppUIManager.getLabelText(7000010001L));
		setClientSize(800, 560);
		commandBar.setBounds(0, 0, 800, commandBar.getHeight());
		commandBar.setAnchor(13);
		long[][] tools = { { AppGridView.TOOL_NEW, 2246L }, { AppGridView.TOOL_OPEN, 7000014001L }, { AppGridView.TOOL_DELETE, 7000014002L },
			{ AppGridView.TOOL_COPY, 7000014003L }, { AppGridView.TOOL_PASTE, 7000014004L }, { AppGridView.TOOL_REFRESH, 7000014006L },
			{ TOOL_UP, 1000032L }, { TOOL_DOWN, 1000033L } };
		for (long[] t : tools)
			commandBar.addTool((int) t[0], t[1], null);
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
		if (role.isSystemAdministrator()) {
			TreeNode admin = new TreeNode(AppUIManager.getLabelText(7000014010L));
			Object[][] views = { { 7000014012L, AppUIRuleViewInfo.class }, { 7000014011L, AppDatabaseRuleViewInfo.class } };
			for (Object[] v : views) {
				TreeNode rules = new TreeNode(AppUIManager.getLabelText((Long) v[0]));
				for (AppEntityInfo e : AppObjectModel.getEntityInfos())
					if (e.isMaster())
						rules.addNode(node(e.getText(), v[1], e));
				admin.addNode(rules);
			}
			admin.addNode(node(AppUIManager.getLabelText(1083310084L), UICustomFieldsTableViewInfo.class, null));
			admin.addNode(node(AppUIManager.getLabelText(7000014035L), UICustomFieldsViewInfo.class, null));
			admin.addNode(node(AppUIManager.getLabelText(3983933465L), UIAuditPoliciesViewInfo.class, null));
			navigator.addNode(admin);
		}
		updateTools();

		MenuItem file = new MenuItem(AppUIManager.getLabelText(7000010002L));
		MenuItem exit = new MenuItem(AppUIManager.getLabelText(3478978576L));
		exit.addOnClick(new EventHandler(this, "exit_click"));
		file.add(exit);
		MainMenu menu = new MainMenu();
		menu.add(file);
		setMenu(menu);
	}

	/** A navigator node for the view of the class, on the entity's records (null: on all). */
	private static TreeNode node(String text, Object viewClass, AppEntityInfo entity)
	{
		TreeNode node = new TreeNode(text);
		node.setData(new Object[] { viewClass, entity });
		return node;
	}

	public static AppConsole getInstance()
	{
		return instance;
	}

	/** Shows the viewer of the view chosen in the navigator: an entity's records, or an administration view of an entity. */
	private void navigator_afterSelect(Object sender, Event e)
	{
		TreeNode node = navigator.getSelectedNode();
		Object data = node == null ? null : node.getData();
		try {
			if (data instanceof AppEntityInfo) {
				AppTableView t = new AppTableView();
				t.setEntityInfo((AppEntityInfo) data);
				show(t);
			} else if (data instanceof Object[]) {
				AppAbstractViewInfo view = (AppAbstractViewInfo) ((Class<?>) ((Object[]) data)[0]).getDeclaredConstructor().newInstance();
				if (((Object[]) data)[1] != null)
					view.setFilteredAttribute(null, ((AppEntityInfo) ((Object[]) data)[1]).getID());
				show(createViewer(view));
			}
		} catch (ReflectiveOperationException | RuntimeException x) {
			AppUIManager.showErrorBox(x);
		}
	}

	/** A new viewer of the class the view's type names, showing the view (not loaded yet). */
	public static AppTableView createViewer(IAppViewInfo view) throws ReflectiveOperationException
	{
		AppTableView t = (AppTableView) view.getViewTypeInfo().getViewerClass().getDeclaredConstructor().newInstance();
		t.setViewInfo(view);
		return t;
	}

	/** Puts the viewer in the view pane, in place of the one before, and loads it. */
	private void show(AppTableView t)
	{
		if (viewer != null)
			viewer.dispose();
		viewer = t;
		t.setBounds(0, 0, viewPane.getWidth(), viewPane.getHeight());
		t.setAnchor(15);
		t.addOnDoubleClick(new EventHandler(this, "viewer_doubleClick"));
		t.addOnSelectedIdChanged(new EventHandler(this, "viewer_selectedIdChanged"));
		viewPane.add(t);
		t.load();
		updateTools();
	}

	private void viewer_doubleClick(Object sender, Event e)
	{
		viewer.openItems(2);
	}

	private void viewer_selectedIdChanged(Object sender, Event e)
	{
		updateTools();
	}

	/** Enables the tools that need a viewer or a selected record; the move tools show for grids ordered by a sort order column. */
	private void updateTools()
	{
		boolean selected = viewer != null && viewer.getSelectedID() != null;
		boolean ordered = viewer != null && viewer.getColumns().getItem(new Variant("SortOrder")) != null;
		for (int t : new int[] { AppGridView.TOOL_NEW, AppGridView.TOOL_PASTE, AppGridView.TOOL_REFRESH })
			commandBar.setEnabled(t, viewer != null);
		for (int t : new int[] { AppGridView.TOOL_OPEN, AppGridView.TOOL_DELETE, AppGridView.TOOL_COPY })
			commandBar.setEnabled(t, selected);
		commandBar.getTool(TOOL_UP).setVisible(ordered);
		commandBar.getTool(TOOL_DOWN).setVisible(ordered);
		commandBar.setEnabled(TOOL_UP, ordered && viewer.getPreviousID() != null);
		commandBar.setEnabled(TOOL_DOWN, ordered && viewer.getNextID() != null);
	}

	/** Hands a tool of the command bar to the viewer. */
	private void execute(Object sender, CommandBarEvent e)
	{
		try {
			if (viewer != null)
				viewer.execute(sender, e);
		} catch (RuntimeException x) {
			AppUIManager.showErrorBox(x);
		}
		updateTools();
	}

	/** Whether debugging output is on (a build-time switch). */
	public static boolean getDebug()
	{
		return AppCompilerDirectives.DEBUG;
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
