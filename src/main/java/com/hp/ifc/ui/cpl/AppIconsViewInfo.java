package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.grid.GridEX.FetchDataEvent;
import com.hp.ifc.ui.grid.GridEX.FetchDataHandler;
import com.ms.com.Variant;

/**
 * The views of items that stand for entities (entity definitions) show them with the entity's
 * icon, in this viewer.
 */
public final class AppIconsViewInfo
{
	private AppIconsViewInfo() {}

	/** The viewer: a table whose rows start with the icon of the entity each row stands for. */
	public static class ItemTableView extends AppTableView
	{
		public ItemTableView()
		{
			addOnFetchData(new FetchDataHandler(this, "fetchIcon"));
			for (int t : new int[] { TOOL_NEW, TOOL_DELETE })
				getContextMenuEx().getTool(t).setVisible(false); // no job makes or deletes entities
		}

		protected void preLoadAutoFormat()
		{
			super.preLoadAutoFormat();
			getColumns().Add("", 1, 0, "ItemIcon").setFetchData(true);
		}

		private void fetchIcon(Object sender, FetchDataEvent e)
		{
			oAdoRs.setBookmark(e.RowBookmark);
			AppEntityInfo entity = AppObjectModel.getEntityInfo(new AppOID(oAdoRs.getField(0).getLong()));
			if (getColumns().ItemByPosition(e.ColIndex).getKey().equals("ItemIcon") && entity != null)
				e.Value.setValue(new Variant(addGridImage(entity.getIconName())));
		}
	}
}
