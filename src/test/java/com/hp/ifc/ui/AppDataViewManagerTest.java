/*
 * GUI tests of the console's data views: the navigator tree, the last chosen view kept across a
 * new start of the program, customized columns and their revert, export and import of a view with
 * their messages, and the card view. start signs in, saves three service calls and shows one
 * AppConsole that every test drives through the static field, so the view one test leaves chosen
 * is where the next begins. main is a second entry point that restart runs in a child process to
 * print the view a fresh console shows. choose, menu and chooseFile drive the tree, the menu and
 * the file dialog from the test thread.
 */
package com.hp.ifc.ui;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppCardViewInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.wf.IAppEntity;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppDataViewManagerTest
{
	static final long CALL = 7000000300L, EMPLOYEE = 281484306677771L, DESCRIPTION = 7000000302L;
	static AppConsole console;

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.signIn();
		// The card test counts these records as "3 items".
		for (String d : new String[] { "Printer jammed", "Mail down", "Disk full" }) {
			IAppEntity call = AppUIManager.getSession().getEntityHome(CALL).openNew(null);
			call.setValue(DESCRIPTION, d);
			call.saveEdit();
		}
		// The console is built and shown on the event thread.
		TestSupport.onEdt(() -> {
			console = new AppConsole();
			console.setVisible(true);
		});
	}

	/** A later start of the program on the same folders: prints the id of the view the console shows. */
	public static void main(String[] args) throws Exception
	{
		AppUIManager.init(false);
		// invokeAndWait makes the line print before exit; "view null" is printed when the console
		// shows no viewer.
		EventQueue.invokeAndWait(() -> {
			IAppDataViewer v = new AppConsole().getViewPane().getViewer();
			System.out.println("view " + (v == null ? null : v.getViewInfo().getID()));
		});
		// Exits at once so the child ends even with UI threads still running.
		System.exit(0);
	}

	/** Saves the views and starts the program again on the same folders: what it printed. */
	private static String restart() throws Exception
	{
		// Saving first lets the child read the views just chosen.
		AppDataViewManager.save();
		// Same java, class path and app.home property, so the child reads the same folders; error
		// output is merged so a failure shows up in the text returned as the assertion message.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
			"-Dapp.home=" + System.getProperty("app.home"), AppDataViewManagerTest.class.getName()).redirectErrorStream(true).start();
		// Reading to the end waits until the child closes its output.
		return new String(p.getInputStream().readAllBytes());
	}

	/** Chooses the navigator's node: an entity, or one of its views. */
	private static IAppDataViewer choose(String... path) throws Exception
	{
		// Selects a row whose path has one node more than the names (the root), whose first node
		// below the root is path[0] and whose last is the last name; middle nodes are not
		// compared. choose("Service call", "Cards") picks Root/Service call/Cards. The selection
		// is cleared first, so no match leaves none selected; with several matches the last one
		// stays.
		JTree tree = TestSupport.find(null, JTree.class, null, 2000);
		TestSupport.onEdt(() -> {
			tree.clearSelection();
			for (int row = 0; row < tree.getRowCount(); row++) {
				TreePath p = tree.getPathForRow(row);
				if (p.getPathCount() == path.length + 1 && p.getLastPathComponent().toString().equals(path[path.length - 1])
					&& p.getPathComponent(1).toString().equals(path[0]))
					tree.setSelectionPath(p);
			}
		});
		return console.getViewPane().getViewer();
	}

	/** Clicks the item of the console's menu, later: the test's thread goes on while its dialog shows. */
	private static void menu(String top, String item) throws Exception
	{
		// The & markers are removed before comparing, and the click is queued with invokeLater so
		// the test thread is not held by the dialog it opens.
		for (com.ms.wfc.ui.MenuItem m : console.getMenu().getMenuItems())
			for (com.ms.wfc.ui.MenuItem i : m.getMenuItems())
				if (m.getText().replace("&", "").equals(top) && i.getText().replace("&", "").equals(item))
					EventQueue.invokeLater(i::performClick);
	}

	/** Names the file in the file dialog of the menu item, and the text of the message that follows (null: none). */
	private static String chooseFile(String top, String item, File file) throws Exception
	{
		menu(top, item);
		JDialog d = TestSupport.dialog(5000);
		JFileChooser chooser = TestSupport.find(d, JFileChooser.class, null, 2000);
		TestSupport.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Waits up to ten steps of 100 ms for the file dialog to go, then takes any dialog that
		// follows as the message.
		for (int i = 0; i < 10 && TestSupport.dialog(100) == d; i++)
			Thread.sleep(100);
		JDialog message = TestSupport.dialog(1000);
		if (message == null)
			return null;
		String text = String.valueOf(TestSupport.find(message, JOptionPane.class, null, 1000).getMessage());
		// Dismisses the message so the next step starts with no dialog.
		TestSupport.answerOK(null);
		return text;
	}

	private static List<String> columns(IAppDataViewer viewer)
	{
		List<String> l = new ArrayList<>();
		AppGridView grid = (AppGridView) viewer;
		// Column positions start at 1; hidden columns are left out.
		for (int i = 1; i <= grid.getColumns().getCount(); i++)
			if (grid.getColumns().ItemByPosition(i).getVisible())
				l.add(grid.getColumns().ItemByPosition(i).getCaption());
		return l;
	}

	@Test(timeout = 120000)
	public void navigatorShowsTheEntitiesViewsAndTheChoiceIsKeptForTheNextStart() throws Exception
	{
		IAppDataViewer table = choose("Service call");
		List<String> c = columns(table);
		assertEquals("the built view: functional id, default-show attribute, then the others", List.of("Number", "Description", "Caller Name"), c.subList(0, 3));
		assertEquals("the functional id shows once", c.indexOf("Number"), c.lastIndexOf("Number"));

		IAppDataViewer cards = choose("Service call", "Cards");
		assertTrue(cards instanceof AppCardView);
		IAppViewInfo view = cards.getViewInfo();
		// Choosing Cards makes it the entity's last active view, which the child process must
		// show.
		assertSame(view, AppDataViewManager.getLastActiveView(AppObjectModel.getEntityInfo(CALL)));

		String out = restart();
		assertTrue(out, out.contains("view " + view.getID()));
	}

	@Test(timeout = 120000)
	public void consoleStartsAgainAfterAnExitOnAnAdministrationView() throws Exception
	{
		// After this administration view the child must start with no viewer, "view null".
		choose("Administration", "UI rules", "Service call");
		String out = restart();
		assertTrue(out, out.contains("view null"));
	}

	@Test(timeout = 60000)
	public void customizedColumnsAreTheUsersViewUntilReverted() throws Exception
	{
		IAppDataViewer viewer = choose("Employee", "Employee");
		menu("View", "Customize...");
		JDialog d = TestSupport.dialog(5000);
		TestSupport.onEdt(() -> {
			// Selects "Login name" in whichever list holds it; "  <  " with its spaces is the
			// button's text.
			for (JList<?> l : all(d, JList.class))
				for (int i = 0; i < l.getModel().getSize(); i++)
					if (l.getModel().getElementAt(i).toString().equals("Login name"))
						l.setSelectedIndex(i);
		});
		TestSupport.clickIn("  <  ");
		TestSupport.clickIn("OK");
		viewer = console.getViewPane().getViewer();
		assertFalse(columns(viewer).contains("Login name"));
		assertTrue(AppDataViewManager.isCustomized(viewer.getViewInfo()));
		// Choosing the node again shows the customized view, not the system one.
		assertFalse("the view node shows the view as it stands", columns(choose("Employee", "Employee")).contains("Login name"));

		menu("View", "Revert to system view");
		// An empty task on the event thread waits until the queued menu click has run.
		TestSupport.onEdt(() -> {});
		viewer = console.getViewPane().getViewer();
		assertTrue(columns(viewer).contains("Login name"));
		assertFalse(AppDataViewManager.isUserView(viewer.getViewInfo()));

		// Revert on an administration node must keep the node's filter value, the CALL entity.
		choose("Administration", "UI rules", "Service call");
		menu("View", "Revert to system view");
		TestSupport.onEdt(() -> {});
		assertEquals("the node's rules stay shown", new com.hp.ifc.types.AppOID(CALL),
			((com.hp.ifc.rep.views.AppAbstractViewInfo) console.getViewPane().getViewer().getViewInfo()).getFilteredAttributeValue());
	}

	@Test(timeout = 60000)
	public void viewIsExportedAndImportedWithItsMessages() throws Exception
	{
		File file = Files.createTempFile("view", ".vdat").toFile(), text = Files.createTempFile("text", ".txt").toFile();
		// A file whose text is no view, for the import error.
		Files.writeString(text.toPath(), "no view");
		IAppViewInfo exported = choose("Service call", "Service call").getViewInfo();
		// No message after a normal export.
		assertNull(chooseFile("File", "Export view...", file));
		assertEquals("A view cannot be exported onto your own view file.",
			chooseFile("File", "Export view...", new File(com.hp.ifc.sys.AppSystem.getUserFolder() + "Views.DAT")));

		choose("Employee", "Employee");
		// A view of Service call imported on an Employee node is refused.
		assertEquals("The view belongs to another entity.", chooseFile("File", "Import view...", file));
		assertEquals("The file is not a view file.", chooseFile("File", "Import view...", text));

		choose("Service call", "Cards");
		assertNull(chooseFile("File", "Import view...", file));
		IAppViewInfo imported = console.getViewPane().getViewer().getViewInfo();
		assertEquals(exported.getID(), imported.getID());
		// The shown view is the object read from the file, and after leaving and coming back it is
		// still the one shown.
		assertNotSame("the view read from the file is shown", exported, imported);
		choose("Employee");
		assertSame("the imported view is the user's view", imported, choose("Service call").getViewInfo());
	}

	@Test(timeout = 60000)
	public void cardViewShowsCardsTakesKeysAndKeepsItsLayout() throws Exception
	{
		AppCardView cards = (AppCardView) choose("Service call", "Cards");
		AppCardViewInfo view = (AppCardViewInfo) cards.getViewInfo();
		JTable table = TestSupport.find(console.getPeer(), JTable.class, null, 2000);
		// The status label is the last label whose text ends with "items".
		JLabel status = null;
		for (JLabel l : all(console.getPeer(), JLabel.class))
			status = l.getText().endsWith("items") ? l : status;
		assertEquals("3 items", status.getText());
		assertEquals("the functional id is the caption", AppObjectModel.getEntityInfo(CALL).getFunctionalIDAttributeID(), cards.getCardCaption());

		AppGridView grid = cards;
		TestSupport.onEdt(() -> {
			// Moves to the first item, then Down must select the second.
			grid.moveToID(grid.getItems(0)[0]);
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals("Down goes to the next card", grid.getItems(0)[1], grid.getSelectedID());
		JTextComponent find = TestSupport.find(console.getPeer(), JTextComponent.class, null, 1000);
		// Typing "3" in the find box selects the third item.
		TestSupport.onEdt(() -> find.setText("3"));
		assertEquals("typing a caption's start finds its card", grid.getItems(0)[2], grid.getSelectedID());

		// Setting the header's resizing column around the width change makes it count as a user
		// resize.
		TestSupport.onEdt(() -> {
			TableColumn caption = table.getColumnModel().getColumn(table.getColumnModel().getColumnIndex("Number"));
			table.getTableHeader().setResizingColumn(caption);
			caption.setWidth(300);
			table.getTableHeader().setResizingColumn(null);
		});
		assertEquals("a resized card is the user's view", 4500, view.getCardWidth());
		assertTrue(AppDataViewManager.isUserView(view));

		java.awt.Point onCard = table.getLocationOnScreen();
		new java.awt.Robot().mouseMove(onCard.x + 5, onCard.y + 5); // the menu goes by where the mouse is
		TestSupport.onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
		assertNotNull("the card menu offers the actions", TestSupport.find(null, javax.swing.JMenuItem.class, "Actions", 2000));
		// Queued with invokeLater, since the click opens a dialog.
		EventQueue.invokeLater(TestSupport.find(null, javax.swing.JMenuItem.class, "Customize...", 2000)::doClick);
		JDialog fields = TestSupport.dialog(5000);
		TestSupport.clickIn("OK");
		// The dialog that follows the fields dialog sets the card width.
		JDialog d = TestSupport.next(fields);
		com.hp.ifc.ui.fld.AppEditField width = TestSupport.control(d, com.hp.ifc.ui.fld.AppEditField.class);
		assertEquals("the width in characters", 37, width.getValue());
		TestSupport.onEdt(() -> {
			width.getDelegate().setText("20");
			width.validate();
		});
		TestSupport.clickIn("OK");
		view = (AppCardViewInfo) cards.getViewInfo();
		assertEquals("the card dialog sets the width in characters", 2400, view.getCardWidth());

		// Shift+F5 on the table gives back the system view with its own width.
		TestSupport.onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED)));
		assertFalse("Shift+F5 gives the system view back", AppDataViewManager.isUserView(view));
		assertEquals(3750, ((AppCardViewInfo) cards.getViewInfo()).getCardWidth());
	}

	/** The components of the type under the container. */
	private static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> l = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				l.add(type.cast(k));
			if (k instanceof Container)
				l.addAll(all((Container) k, type));
		}
		return l;
	}
}
