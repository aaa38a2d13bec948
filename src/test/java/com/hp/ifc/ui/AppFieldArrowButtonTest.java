/*
 * Drives a field's arrow button through its cascading popup menu on the event thread. It checks
 * which entries are offered, that the menu stops at the set depth, and that the chosen path of
 * captions and the matching attribute ids stay in step. The path is read back as semicolon-joined
 * text and as an id array, then set the other way; text that names no attribute gives a null
 * attribute.
 */
package com.hp.ifc.ui;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Form;
import java.awt.Component;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppFieldArrowButtonTest
{
	static final AppOID ITEM = new AppOID(7000000307L), OWNER = new AppOID(7000000404L), NAME = new AppOID(7000000101L);
	/**
	 * Counts text-changed events. The handler reaches changed through its name given as a string,
	 * so renaming the method unhooks it.
	 */
	private int changes;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	private void changed(Object sender, Event e)
	{
		changes++;
	}

	/** The item of the menu with the text, or null. */
	private static JMenuItem item(JPopupMenu menu, String text)
	{
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		return null;
	}

	@Test
	public void picksAPathFromTheCascadingMenu() throws Exception
	{
		Form f = new Form();
		AppFieldArrowButton b = new AppFieldArrowButton("Field", 300);
		b.setHeight(23);
		// With depth 2, the entries under Configuration item > Owner are plain items rather than
		// submenus, which the test asserts for Name.
		b.setMenuDepth(2);
		b.setEntityInfo(AppObjectModel.getEntityInfo(7000000300L));
		b.addOnTextChanged(new EventHandler(this, "changed"));
		f.add(b);
		f.setVisible(true);
		TestSupport.onEdt(() -> b.bFields.performClick());
		JPopupMenu top = TestSupport.find(null, JPopupMenu.class, null, 2000);
		assertNull("sets of records are not offered", item(top, "E-mails"));
		JMenu ci = (JMenu) item(top, "Configuration item");
		TestSupport.onEdt(() -> ci.doClick(0));
		JMenu owner = (JMenu) item(ci.getPopupMenu(), "Owner");
		TestSupport.onEdt(() -> owner.doClick(0));
		JPopupMenu last = owner.getPopupMenu();
		assertFalse("no submenu below the depth", item(last, "Name") instanceof JMenu);
		TestSupport.onEdt(() -> item(last, "Name").doClick(0));

		assertEquals("Configuration item;Owner;Name", b.getEditText());
		assertTrue(changes > 0);
		assertArrayEquals(new AppOID[] { ITEM, OWNER, NAME }, b.getAttribute());
		b.setAttribute(new AppOID[] { ITEM, OWNER });
		assertEquals("Configuration item;Owner", b.getEditText());
		b.setEditText("Configuration item;Nothing");
		assertNull(b.getAttribute());
		f.close();
	}
}
