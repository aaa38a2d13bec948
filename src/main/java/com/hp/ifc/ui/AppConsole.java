package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppCardViewInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.ui.cpl.AppDatabaseRuleViewInfo;
import com.hp.ifc.ui.cpl.AppUIRuleViewInfo;
import com.hp.ifc.ui.cpl.UIAuditPoliciesViewInfo;
import com.hp.ifc.ui.cpl.UICustomFieldsTableViewInfo;
import com.hp.ifc.ui.cpl.UICustomFieldsViewInfo;
import com.hp.ifc.ui.cpl.UIRequiredFieldsDialog;
import com.hp.ifc.ui.cpl.ald.AppFormDesigner;
import com.hp.ifc.ui.cpl.exportConfig.AppACES_ImportPageMediator;
import com.hp.ifc.util.AppCompilerDirectives;
import com.ms.com.Variant;
import com.hp.ifc.wf.AppEntityHome;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.OpenFileDialog;
import com.ms.wfc.ui.SaveFileDialog;
import com.ms.wfc.ui.MainMenu;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;

/**
 * The console: the main window, with the command bar, the navigator over the entities the role may
 * see (each with its views) and the view pane, which shows the viewer of the view chosen in the
 * navigator: an entity's last view or one of its views, or for administrators the administration
 * views (the UI or database rules of a master entity, the custom fields, the audit policies).
 * The command bar's tools go to the viewer; below it, the viewer's status and a box that finds a card.
 */
public class AppConsole extends AppAbstractForm
{
	/** The tools that move a rule up or down among its entity's rules. */
	public static final int TOOL_UP = 92, TOOL_DOWN = 93;

	private static AppConsole instance;

	private final AppCommandBar commandBar = new AppCommandBar();
	private final TreeView navigator = new TreeView();
	private final ViewPane viewPane = new ViewPane();
	private final Label status = new Label();
	private final Edit find = new Edit();

	/** The pane that shows the viewer of a view. */
	public final class ViewPane extends Control
	{
		private IAppDataViewer viewer;

		public IAppDataViewer getViewer()
		{
			return viewer;
		}

		/** A new viewer of the view (null when it cannot be made); shown here and loaded, in place of the one before, when show is true. */
		public IAppDataViewer createViewer(IAppViewInfo view, boolean show)
		{
			IAppDataViewer v = AppDataViewManager.getViewer(view);
			if (v == null)
				return null;
			v.setViewInfo(view);
			if (show) {
				if (viewer != null)
					((Control) viewer).dispose();
				viewer = v;
				AppGridView t = (AppGridView) v;
				t.setBounds(0, 0, getWidth(), getHeight());
				t.setAnchor(15);
				t.addOnDoubleClick(new EventHandler(AppConsole.this, "viewer_doubleClick"));
				t.addOnSelectedIdChanged(new EventHandler(AppConsole.this, "viewer_selectedIdChanged"));
				status.setText("");
				if (v instanceof AppCardView)
					((AppCardView) v).addOnStatusTextChanged(new EventHandler(AppConsole.this, "viewer_statusTextChanged"));
				add(t);
				v.load();
				AppDataViewManager.setCurrent(view);
				updateTools();
			}
			return v;
		}
	}

	AppConsole()
	{
		instance = this;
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
		viewPane.setBounds(224, top, 576, 536 - top);
		viewPane.setAnchor(15);
		status.setBounds(224, 540, 400, 18);
		status.setAnchor(6);
		find.setBounds(630, 537, 166, 21);
		find.setAnchor(10);
		find.addOnTextChanged(new EventHandler(this, "find_textChanged"));
		setNewControls(new Control[] { commandBar, navigator, viewPane, status, find });

		AppRoleInfo role = AppUIManager.getSession().getRoleInfo();
		for (AppEntityInfo e : AppObjectModel.getEntityInfos()) {
			AppEntityHome home = AppUIManager.getSession().getEntityHome(e.getID());
			if (role.isShowInConsole(e) && home != null && home.viewAllowed())
				addViews(e);
		}
		java.util.List<AppEntityInfo> shown = java.util.Arrays.asList(AppDataViewManager.getEntities());
		for (AppEntityInfo e : AppObjectModel.getEntityInfos()) {
			if (!shown.contains(e))
				continue;
			TreeNode node = new TreeNode(e.getText());
			node.setData(e);
			for (IAppViewInfo v : AppDataViewManager.getViews(e))
				node.addNode(node(v.toString(), v, null));
			navigator.addNode(node);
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
			admin.addNode(node(AppUIManager.getLabelText(7000014068L), AppDataViewManager.getDefaultView(AppObjectModel.getEntityInfo(102L)), null));
			navigator.addNode(admin);
		}
		updateTools();

		MainMenu menu = new MainMenu();
		Object[][] items = { { 7000010002L, 7000014046L, "export_click", 7000014047L, "import_click", 7000015000L, "importConfiguration_click",
				3478978576L, "exit_click" },
			{ 7000014048L, 7000014044L, "customize_click", 7000014045L, "revert_click" },
			{ 7000014065L, 7000014066L, "requiredFields_click", 7000014067L, "formDesigner_click" } };
		for (Object[] m : items) {
			MenuItem menuItem = new MenuItem(AppUIManager.getLabelText((Long) m[0]));
			for (int i = 1; i < m.length; i += 2) {
				if (m[i + 1].equals("importConfiguration_click") && !role.isSystemAdministrator())
					continue;
				MenuItem item = new MenuItem(AppUIManager.getLabelText((Long) m[i]));
				item.addOnClick(new EventHandler(this, (String) m[i + 1]));
				menuItem.add(item);
			}
			menu.add(menuItem);
		}
		setMenu(menu);
		if (AppDataViewManager.getCurrent() != null && shown.contains(AppDataViewManager.getCurrent().getEntityInfo()))
			viewPane.createViewer(AppDataViewManager.getCurrent(), true);
	}

	/**
	 * Makes the entity's views: its default view, kept as a system view so that it can be restored,
	 * and a card view when it has a default-show attribute; the default one is its first last view.
	 */
	private static void addViews(AppEntityInfo e)
	{
		AppTableViewInfo table = AppDataViewManager.getDefaultView(e);
		if (table == null)
			return;
		if (AppViews.getView(table.getID()) == null)
			AppDataViewManager.saveView(true, table);
		AppDataViewManager.getLastActiveView(e);
		for (IAppViewInfo v : AppDataViewManager.getViews(e))
			if (v instanceof AppCardViewInfo || e.getDefaultShowAttributeID() == null)
				return;
		AppCardViewInfo cards = new AppCardViewInfo(AppUIManager.getSession().newOID(), e.getID(), AppUIManager.getSession().getRoleInfo());
		cards.setFields(table.getFields());
		cards.setName(AppUIManager.getLabelText(1000086L));
		AppDataViewManager.saveView(true, cards);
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

	public ViewPane getViewPane()
	{
		return viewPane;
	}

	/** The grid of the viewer shown, or null. */
	private AppGridView grid()
	{
		return (AppGridView) viewPane.getViewer();
	}

	/**
	 * Shows the viewer of what is chosen in the navigator: an entity's last view, one of its views,
	 * or an administration view (of an entity's records).
	 */
	private void navigator_afterSelect(Object sender, Event e)
	{
		TreeNode node = navigator.getSelectedNode();
		Object data = node == null ? null : node.getData();
		try {
			if (data instanceof AppEntityInfo)
				viewPane.createViewer(AppDataViewManager.getLastActiveView((AppEntityInfo) data), true);
			else if (data instanceof Object[] && ((Object[]) data)[0] instanceof IAppViewInfo)
				viewPane.createViewer(AppDataViewManager.getView(((IAppViewInfo) ((Object[]) data)[0]).getID()), true);
			else if (data instanceof Object[]) {
				AppAbstractViewInfo view = (AppAbstractViewInfo) ((Class<?>) ((Object[]) data)[0]).getDeclaredConstructor().newInstance();
				if (((Object[]) data)[1] != null)
					view.setFilteredAttribute(null, ((AppEntityInfo) ((Object[]) data)[1]).getID());
				viewPane.createViewer(view, true);
			}
		} catch (ReflectiveOperationException | RuntimeException x) {
			AppUIManager.showErrorBox(x);
		}
	}

	private void viewer_doubleClick(Object sender, Event e)
	{
		grid().openItems(2);
	}

	private void viewer_statusTextChanged(Object sender, Event e)
	{
		status.setText(String.valueOf(e.data));
	}

	/** Moves the card view to the first card whose caption starts with the text typed. */
	private void find_textChanged(Object sender, Event e)
	{
		if (viewPane.getViewer() instanceof AppCardView && find.getText().length() > 0)
			((AppCardView) viewPane.getViewer()).find(find.getText());
	}

	/** View > Customize: the viewer lets the user change its view. */
	private void customize_click(Object sender, Event e)
	{
		if (viewPane.getViewer() != null)
			viewPane.getViewer().customize();
	}

	/** View > Revert to system view: drops the user's change of the view shown and shows the view as the system keeps it. */
	private void revert_click(Object sender, Event e)
	{
		IAppDataViewer v = viewPane.getViewer();
		if (v != null && v.getViewInfo() != null) {
			AppDataViewManager.clearUserView(v.getViewInfo());
			IAppViewInfo view = AppDataViewManager.getView(v.getViewInfo().getID());
			if (navigator.getSelectedNode() != null)
				navigator_afterSelect(sender, e);
			else if (view != null)
				viewPane.createViewer(view, true);
		}
	}

	/** The entity of the view shown, or null. */
	private AppEntityInfo viewEntity()
	{
		IAppDataViewer v = viewPane.getViewer();
		return v == null || v.getViewInfo() == null ? null : v.getViewInfo().getEntityInfo();
	}

	/** Tools > Required fields: which attributes of the view's entity must be filled. */
	private void requiredFields_click(Object sender, Event e)
	{
		if (viewEntity() != null) {
			UIRequiredFieldsDialog d = new UIRequiredFieldsDialog(viewEntity());
			d.showDialog();
			d.dispose();
		}
	}

	/** Tools > Form designer: the form of the view's entity. */
	private void formDesigner_click(Object sender, Event e)
	{
		if (viewEntity() != null)
			new AppFormDesigner(viewEntity()).open();
	}

	/** File > Import configuration: the wizard that imports configuration files. */
	private void importConfiguration_click(Object sender, Event e)
	{
		AppACES_ImportPageMediator wizard = new AppACES_ImportPageMediator();
		wizard.showDialog();
		wizard.dispose();
	}

	/** File > Export view: writes the view shown to a file the user names. */
	private void export_click(Object sender, Event e)
	{
		SaveFileDialog d = new SaveFileDialog();
		if (viewPane.getViewer() != null && d.showDialog() == DialogResult.OK)
			AppDataViewManager.exportCustomerView(d.getFileName(), viewPane.getViewer().getViewInfo());
	}

	/** File > Import view: the view of the entity shown that a file the user names holds becomes the user's view and is shown. */
	private void import_click(Object sender, Event e)
	{
		OpenFileDialog d = new OpenFileDialog();
		IAppDataViewer v = viewPane.getViewer();
		if (v != null && v.getViewInfo() != null && d.showDialog() == DialogResult.OK) {
			IAppViewInfo view = AppDataViewManager.importCustomerView(d.getFileName(), v.getViewInfo().getEntityInfo());
			if (view != null) {
				AppDataViewManager.registerUserView(view);
				viewPane.createViewer(view, true);
			}
		}
	}

	private void viewer_selectedIdChanged(Object sender, Event e)
	{
		updateTools();
	}

	/** Enables the tools that need a viewer or a selected record; the move tools show for grids ordered by a sort order column. */
	private void updateTools()
	{
		AppGridView viewer = grid();
		boolean selected = viewer != null && viewer.getSelectedID() != null;
		boolean ordered = viewer != null && viewer.getColumns().getItem(new Variant("SortOrder")) != null;
		for (int t : new int[] { AppGridView.TOOL_NEW, AppGridView.TOOL_PASTE, AppGridView.TOOL_REFRESH })
			commandBar.setEnabled(t, viewer != null);
		for (int t : new int[] { AppGridView.TOOL_NEW, AppGridView.TOOL_DELETE })
			commandBar.getTool(t).setVisible(viewer == null || viewer.getContextMenuEx().getTool(t).getVisible());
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
			if (viewPane.getViewer() != null)
				viewPane.getViewer().execute(sender, e);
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
		AppConsole console = new AppConsole();
		AppTrayIconManager.initialize();
		Application.run(console);
		AppTrayIconManager.shutdown();
		AppDataViewManager.save();
		AppUIManager.getSession().close();
		System.exit(0);
	}
}
