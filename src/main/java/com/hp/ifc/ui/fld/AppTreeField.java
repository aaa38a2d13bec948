/*
 * Shows a chooser value as readable text in a borderless read-only edit laid over the chooser's
 * own edit, with an optional icon box on its left. For a single OID, formatting walks the parent
 * chain through the session's entity home to build a slash-separated path and picks up an icon.
 * For an array value it joins each element's display name with semicolons. The constructor adds
 * the picture box and overlay to the chooser's edit, and each format pass repositions them. The
 * chooser is a quick-find titled with the current text and the entity's parent representation.
 */
package com.hp.ifc.ui.fld;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.AppQuickFind;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppChooser;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.PictureBox;

/**
 * Chooser field showing the selected entity with its parent path and icon.
 */
public final class AppTreeField extends AppChooserField
{
	/**
	 * Overlay holding the formatted text; it sits above the chooser's own edit, which loses its
	 * tab stop.
	 */
	private final Edit edit = new Edit();
	/**
	 * Square icon box, sized once in the constructor to the field height minus one.
	 */
	private final PictureBox pb = new PictureBox();
	
	protected void onFormat(Event ev) {
		StringBuffer icon = new StringBuffer();
		AppOID value = getValueAsOID();
		String text = null;
		Icon img = null;
		if (value != null) {
			text = getText(null, value, getEntityInfo(), icon);
			// An icon shows only when forms are set to show pictures and some record on the path
			// supplied an icon name.
			if (AppDataForm.getShowPicturesInForms() && icon.length() > 0) img = AppUIManager.getIcon(icon.toString(), 2, false);
		} else {
			Object arr = getValue();
			// Multi-value case: the value is an array of keys rather than a single OID.
			if (arr != null && arr.getClass().isArray()) {
				text = getText((Object[]) arr);
			}
		}
		// Without an icon the overlay spans the full width; with one it starts at the picture
		// box's right edge and fills the rest.
		if (img == null) {
			pb.hide();
			edit.setLeft(0);
			edit.setWidth(getWidth());
		} else {
			edit.setLeft(pb.getRight());
			edit.setWidth(getWidth()-edit.getLeft());
			pb.setImage(img);
			pb.show();
		}
		edit.setText(text);
		// Keeps the overlay above the underlying edit that holds the raw value.
		edit.bringToFront();
		getEdit().setTabStop(false);
	}
	
	public AppTreeField() {
		int h = getHeight()-1;
		Control c = getEdit();
		pb.setClientSize(h, h);
		pb.setLocation(1, 1);
		pb.setTabStop(false);
		c.add(pb);
		edit.setBorderStyle(0);
		edit.setAnchor(13);
		edit.setReadOnly(true);
		edit.setBackColor(c.getBackColor());
		edit.setTabStop(false);
		c.add(edit);
	}
	
	protected IAppChooser getChooser() {
		String parent = AppChooserField.getParentRep(getEntity());
		// A blank or missing parent adds nothing; otherwise the title reads like "Room 5 of
		// Building A".
		String parentName = (parent == null || parent.trim().length() == 0)? "" : (" of " + parent);
		return new AppQuickFind(getText() + parentName);
	}
	
	/**
	 * Walks up parent links and prepends each name, so leaf C under B under A yields "A / B / C".
	 * The icon comes from the nearest record that has one, and the walk stops at a parent OID of
	 * zero or less, or at a parent that is not found.
	 */
	private static String getText(String child, AppOID oid, AppEntityInfo info, StringBuffer icon) {
		AppEntityHome home = AppUIManager.getSession().getEntityHome(info.getID());
		AppAttributeSelection sel = new AppAttributeSelection();
		// Selection order fixes the field indexes read below: 0 display name, 1 parent OID, 2 icon
		// name.
		sel.putValue(info.getDefaultShowAttributeID());
		sel.putValue(info.getParentAttributeID());
		sel.putValue(info.getIconAttributeID());	// "null" element at [2] if this is null.
		AppRecordset recSet = home.load(sel, new AppWhere(info.getPrimaryKeyID().longValue(), oid));
		if (recSet.getRecordCount() > 0) {
			AppField[] fields = recSet.getFields();
			// This level's name comes first, then the child path already built, so each recursive
			// call prepends one level.
			StringBuffer sb = new StringBuffer(fields[0].getString());
			if (child != null) {
				sb.append(" / ");
				sb.append(child);
			}
			// Since the walk starts at the leaf, the first non-empty icon found belongs to the
			// leaf or its nearest ancestor.
			if (icon.length() == 0 && info.getIconAttributeID() != null) {
				String img = fields[2].getString();
				if (img != null && img.length() > 0) icon.append(img);
			}   
			long parentOID = fields[1].getLong();
			// One load per ancestor; a non-null result already holds the full path including this
			// level.
			String path = (parentOID > 0) ? getText(sb.toString(), new AppOID(parentOID), info, icon) : null;
			// A parent that no longer exists ends the path here.
			if (path != null) sb = new StringBuffer(path);
			return sb.toString();
		}
		// Null when no record matches the OID; onFormat then sets the overlay text to null.
		return null;
	}
	
	private String getText(Object[] list) {
		StringBuffer text = new StringBuffer();
		AppEntityInfo info = getEntityInfo();
		if (list != null && info != null) {
			for (int i=0; i<list.length; i++) {
				// Separators are written before each lookup, so a key without exactly one match
				// leaves an empty slot, as in "A;;C".
				if (i > 0) text.append(";");
				// A new home lookup, selection and load are made per key, so n keys cost n loads.
				AppEntityHome home = AppUIManager.getSession().getEntityHome(info.getID());
				AppAttributeSelection sel = new AppAttributeSelection();
				sel.putValue(info.getDefaultShowAttributeID());
				AppRecordset recSet = home.load(sel, new AppWhere(info.getPrimaryKeyID().longValue(), list[i]));
				if (recSet.getRecordCount() == 1) {
					AppField[] fields = recSet.getFields();
					text.append(fields[0].getString());
				}
			}
		}
		// Empty when the list or the entity info is null.
		return text.toString();
	}
	
    public static final String REVISION = "$Revision: 48 $";

}
