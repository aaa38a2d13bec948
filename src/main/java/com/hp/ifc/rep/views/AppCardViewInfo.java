package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppFont;
import com.hp.ifc.types.AppOID;

/**
 * A view that shows each record as a card (type 3), in an AppCardView: the card width (twips),
 * the fewest rows a memo field takes, whether empty fields show, the fonts, and what the user may
 * do with the records.
 */
public class AppCardViewInfo extends AppTableViewInfo
{
	private int cardWidth = 3750, minRows = 3;
	private AppFont rowFont, headerFont;

	public AppCardViewInfo(AppOID id, AppOID entity, AppRoleInfo role)
	{
		super(id, entity, role);
		setEntityID(entity);
	}

	public int getType() { return 3; }
	public int getCardWidth() { return cardWidth; }
	public void setCardWidth(int twips) { cardWidth = twips; }
	public int getMinRowsInCardView() { return minRows; }
	public void setMinRowsInCardView(int rows) { minRows = rows; }
	public boolean getShowEmptyFields() { return true; }
	public AppFont getRowFont() { return rowFont; }
	public void setRowFont(AppFont f) { rowFont = f; }
	public AppFont getHeaderFont() { return headerFont; }
	public void setHeaderFont(AppFont f) { headerFont = f; }
	public boolean getAllowAddNew() { return getAllowEdit(); }

	public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
	{
		public Class getViewerClass()
		{
			return com.hp.ifc.ui.AppCardView.class;
		}
	}
}
