/*
 * Tests the parent-child relation field of an item window through its own actions: relating rows
 * chosen in the relate dialog, unrelating the current row, saving, and dropping a row from another
 * window's set. The relate helper drives the dialog from a background thread while the field's
 * relate action runs on the event thread. The names helper reads the field's entity set, so the
 * order and content of the set can be checked after each step. The second test relates services to
 * agreements and checks which ones a Yes or No answer keeps.
 */
package com.hp.ifc.ui.fld;

import static org.junit.Assert.*;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDataObject;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.ui.DragEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppParentChildRelationFieldTest
{
	/**
	 * Entity and attribute ids used by both tests; SERVICE_SLA is the attribute through which a
	 * service names its agreement.
	 */
	static final long ITEM = 796000260L, NAME = 7000000401L, CHILDREN = 7000000405L, PARENT = 7000000406L, SLA = 281478419251378L,
		SLA_NAME = 281478419251383L, SERVICES = 7000001801L, SERVICE = 281478453133419L, SERVICE_NAME = 281478432555121L, SERVICE_SLA = 281478510018672L;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	/**
	 * Opens a new entity, sets its name and, when reference is given as {attribute id, value}, one
	 * more value, then saves it; reference[0] must be a Long or the cast fails.
	 */
	private static IAppEntity make(long entity, long name, String text, Object... reference) throws Exception
	{
		IAppEntity e = AppUIManager.getSession().getEntityHome(entity).openNew(null);
		e.setValue(name, text);
		if (reference.length > 0)
			e.setValue((Long) reference[0], reference[1]);
		e.saveEdit();
		return e;
	}

	/** Clicks Relate, chooses the offered records with the names and returns the names offered; answers the question (null: none comes). */
	private static List<String> relate(AppParentChildRelationField field, String answer, String... names) throws Exception
	{
		List<String> offered = new ArrayList<>();
		// The dialog opens only after onRelateRow runs, so the driver thread starts first and
		// waits up to 5000 ms for it; t.join then waits until OK, and the answer if any, were
		// clicked.
		Thread t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			JTable table = TestSupport.find(d, JTable.class, null, 2000);
			TestSupport.onEdt(() -> {
				// Every row's first column is recorded as offered, chosen or not; only rows whose
				// name is among names join the selection.
				for (int r = 0; r < table.getRowCount(); r++) {
					offered.add(String.valueOf(table.getValueAt(r, 0)));
					if (List.of(names).contains(table.getValueAt(r, 0)))
						table.addRowSelectionInterval(r, r);
				}
			});
			TestSupport.clickIn("OK");
			// A null answer means no question is expected, so nothing more is clicked.
			if (answer != null)
				TestSupport.clickIn(answer);
			return null;
		});
		TestSupport.onEdt(() -> field.onRelateRow(null));
		t.join();
		return offered;
	}

	private static List<String> names(AppParentChildRelationField field, long name)
	{
		List<String> l = new ArrayList<>();
		// Names come in the order of the set's id list, which the assertions on whole lists rely
		// on.
		for (AppOID id : field.oEntitySet.getIdList())
			l.add(field.oEntitySet.open(id).getValueAsString(name));
		return l;
	}

	@Test(timeout = 60000)
	public void relateUnrelateAndDropChildren() throws Exception
	{
		IAppEntity rack = make(ITEM, NAME, "Rack");
		IAppEntity server = make(ITEM, NAME, "Server", PARENT, rack);
		for (String n : new String[] { "Disk 1", "Disk 2", "Disk 3" })
			make(ITEM, NAME, n);
		IAppDataWindow w = TestSupport.open(ITEM, server.getID());
		AppParentChildRelationField children = (AppParentChildRelationField) w.getDataField(new AppOID(CHILDREN));
		// Relating Disk 1 first makes it a child, so the second relate can check that children are
		// not offered again.
		relate(children, null, "Disk 1");
		List<String> offered = relate(children, null, "Disk 2", "Disk 3");
		assertFalse("the record itself and its ancestors are not offered", offered.contains("Server") || offered.contains("Rack"));
		assertFalse("nor its children", offered.contains("Disk 1"));
		assertEquals(List.of("Disk 1", "Disk 2", "Disk 3"), names(children, NAME));

		AppGridView grid = (AppGridView) children.oField;
		// Index 2 is Disk 3, following the order asserted just above.
		AppOID disk3 = children.oEntitySet.getIdList()[2];
		TestSupport.onEdt(() -> grid.moveToID(disk3));
		TestSupport.onEdt(() -> children.onUnrelateRow(null));
		assertEquals(List.of("Disk 1", "Disk 2"), names(children, NAME));
		assertNotNull("unrelating deletes nothing", AppUIManager.getSession().getEntityHome(ITEM).open(disk3));
		// Saving through the window's Save button writes the relation, so the first child's PARENT
		// path reads back as Server.
		TestSupport.onEdt(TestSupport.find(((com.ms.wfc.ui.Control) w).getPeer().getRootPane(), AbstractButton.class, "Save", 1000)::doClick);
		assertEquals("the child names the parent", "Server", AppUIManager.getSession().getEntityHome(ITEM).open(children.oEntitySet.getIdList()[0])
			.getValueAsString(new AppOID[] { new AppOID(PARENT), new AppOID(NAME) }));

		IAppDataWindow target = TestSupport.open(ITEM, rack.getID());
		AppParentChildRelationField rackChildren = (AppParentChildRelationField) target.getDataField(new AppOID(CHILDREN));
		AppOID disk2 = children.oEntitySet.getIdList()[1];
		// Drops Disk 2, taken from the server's children set, onto the rack's children field.
		TestSupport.onEdt(() -> rackChildren.onFieldDragDrop(new DragEvent(new DataObject(new AppDataObject(children.oEntitySet, new AppOID[] { disk2 })), 1, 0, 0, 2, 2)));
		assertEquals("a dropped row moves here", List.of("Server", "Disk 2"), names(rackChildren, NAME));
		// Read back from the session, the server keeps only Disk 1: Disk 3 was unrelated and Disk
		// 2 moved to the rack.
		assertEquals(List.of("Disk 1"), List.of(AppUIManager.getSession().getEntityHome(ITEM).open(server.getID()).getValueAsSet(CHILDREN).getIdList())
			.stream().map(id -> AppUIManager.getSession().getEntityHome(ITEM).open(id).getValueAsString(NAME)).toList());
	}

	@Test(timeout = 60000)
	public void relatingServicesOfAnotherAgreementAsksFirst() throws Exception
	{
		IAppEntity gold = make(SLA, SLA_NAME, "Gold");
		make(SERVICE, SERVICE_NAME, "Mail");
		make(SERVICE, SERVICE_NAME, "Web");
		// Print names Gold from the start, so Gold's field already lists it before anything is
		// related.
		make(SERVICE, SERVICE_NAME, "Print", SERVICE_SLA, gold);
		IAppDataWindow g = TestSupport.open(SLA, gold.getID());
		AppParentChildRelationField goldServices = (AppParentChildRelationField) g.getDataField(new AppOID(SERVICES));
		relate(goldServices, null, "Mail");
		assertEquals("the grid holds the services naming it", List.of("Print", "Mail"), names(goldServices, SERVICE_NAME));
		// Saving Gold makes Mail name Gold as well, so in Silver both Mail and Print belong to
		// another agreement.
		g.getEntity().saveEdit();
		IAppDataWindow w = TestSupport.open(SLA, make(SLA, SLA_NAME, "Silver").getID());
		AppParentChildRelationField services = (AppParentChildRelationField) w.getDataField(new AppOID(SERVICES));
		// Mail is tied to Gold and Web is free, so answering No keeps only Web.
		relate(services, "No", "Mail", "Web");
		assertEquals("No keeps only the free services", List.of("Web"), names(services, SERVICE_NAME));
		relate(services, "Yes", "Print");
		assertEquals(List.of("Web", "Print"), names(services, SERVICE_NAME));
	}
}
