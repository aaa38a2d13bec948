/*
 * Checks how the tree field of an item's category shows and changes its value. Three levels of
 * categories and one sibling are saved; the item's window then shows the path text and an icon in
 * the field's edit control. Another category is picked through the chooser dialog, driven from a
 * second thread while the "..." button is clicked on the event thread. Finally the root is deleted
 * and the item reopened to see the path shortened.
 */
package com.hp.ifc.ui.fld;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.PictureBox;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppTreeFieldTest
{
	static final long CATEGORY = 7000000200L, TEXT = 7000000201L, PARENT = 7000000202L, ICON = 7000000203L;
	static final long ITEM = 796000260L, ITEM_NAME = 7000000401L;
	static final AppOID ITEM_CATEGORY = new AppOID(7000000403L);

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	/**
	 * Sets attributes[i] to values[i] pair by pair on a new record, saves it and returns its id;
	 * values needs at least as many entries as attributes.
	 */
	private static AppOID save(long entity, long[] attributes, Object[] values)
	{
		IAppEntity e = AppUIManager.getSession().getEntityHome(entity).openNew(null);
		for (int i = 0; i < attributes.length; i++)
			e.setValue(attributes[i], values[i]);
		e.saveEdit();
		return e.getID();
	}

	/**
	 * The first direct child control of the type, or null; nested controls are not searched.
	 */
	private static <T extends Control> T child(Control parent, Class<T> type)
	{
		for (Control c : parent.getControls())
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	@Test
	public void showsThePathAndChoosesAnotherValue() throws Exception
	{
		AppOID root = save(CATEGORY, new long[] { TEXT }, new Object[] { "Hardware" });
		// Only Printers gets an icon, so Laser is expected to show the icon of its nearest
		// ancestor that has one.
		AppOID mid = save(CATEGORY, new long[] { TEXT, PARENT, ICON }, new Object[] { "Printers", root, "blank" });
		AppOID leaf = save(CATEGORY, new long[] { TEXT, PARENT }, new Object[] { "Laser", mid });
		AppOID other = save(CATEGORY, new long[] { TEXT, PARENT }, new Object[] { "Screens", root });
		AppOID item = save(ITEM, new long[] { ITEM_NAME, ITEM_CATEGORY.longValue() }, new Object[] { "LJ 4", leaf });

		IAppDataWindow w = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(ITEM));
		w.open(item, false);
		AppTreeField f = (AppTreeField) w.getDataField(ITEM_CATEGORY);
		// The path runs from root to leaf, joined by " / ".
		assertEquals("Hardware / Printers / Laser", child(f.getEdit(), Edit.class).getText());
		assertTrue("the icon of the nearest record that has one", child(f.getEdit(), PictureBox.class).getVisible());

		// The chooser dialog appears only after "..." is clicked below, so this thread waits up to
		// 5000 ms for it, searches for Screens, selects the first result row and confirms.
		Thread choose = new Thread(() -> {
			try {
				JDialog d = TestSupport.dialog(5000);
				JTextField search = TestSupport.find(d, JTextField.class, null, 1000);
				TestSupport.onEdt(() -> search.setText("Screens"));
				AbstractButton find = TestSupport.find(d, AbstractButton.class, "Find", 1000);
				TestSupport.onEdt(find::doClick);
				JTable rows = TestSupport.find(d, JTable.class, null, 1000);
				TestSupport.onEdt(() -> rows.setRowSelectionInterval(0, 0));
				AbstractButton ok = TestSupport.find(d, AbstractButton.class, "OK", 1000);
				TestSupport.onEdt(ok::doClick);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		choose.start();
		AbstractButton chooser = TestSupport.find(f.getPeer(), AbstractButton.class, "...", 1000);
		TestSupport.onEdt(chooser::doClick);
		choose.join();

		assertEquals("Hardware / Screens", child(f.getEdit(), Edit.class).getText());
		// Neither Screens nor Hardware has an icon, so the picture is hidden.
		assertFalse(child(f.getEdit(), PictureBox.class).getVisible());
		assertEquals(other, ((IAppEntity) w.getEntity().getValue(ITEM_CATEGORY)).getID());
		((com.ms.wfc.ui.Form) w).close();

		// Deletes the Hardware record, which leaves Printers pointing to a parent that no longer
		// exists.
		AppUIManager.getSession().getEntityHome(CATEGORY).find(null, new com.hp.ifc.util.marshal.AppWhere(21L, root)).delete(root, true);
		w = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(ITEM));
		w.open(item, false);
		// The expected path shows the reopened item still points at Laser; with Hardware deleted
		// the path starts at Printers.
		assertEquals("a parent that is gone ends the path", "Printers / Laser", child(((AppTreeField) w.getDataField(ITEM_CATEGORY)).getEdit(), Edit.class).getText());
		((com.ms.wfc.ui.Form) w).close();
	}
}
