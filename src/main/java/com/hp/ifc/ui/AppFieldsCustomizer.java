/*
 * Fills two list boxes with Item entries, from the constructor's arrays or from setViewInfo: the
 * view's current fields go to the chosen list in order, and every other path goes to the available
 * list. Two paths count as the same when their path captions match. Add and Remove move the
 * selected entry between the lists, and Up and Down swap it with its neighbour. OK needs at least
 * one chosen field and, when a view was set, writes the chosen fields back into it.
 */
package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ListBox;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses the fields of a view: the chosen ones in order on the right, the others of the entity
 * (and those reached through one reference) on the left; Add, Remove, Up and Down move them.
 */
public class AppFieldsCustomizer extends AppDialog implements IAppViewCustomizer
{
	private final ListBox available = new ListBox(), chosen = new ListBox();
	private IAppViewInfo view;
	/**
	 * Only Add checks this; entries already chosen are never trimmed to it.
	 */
	private int maxFields = Integer.MAX_VALUE;

	/** Chooses among the available fields of the entity, the current ones chosen at first (sysMode is not used). */
	public AppFieldsCustomizer(AppOID entity, AppFieldInfo[] current, AppFieldInfo[] available, boolean sysMode)
	{
		// Builds the lists and buttons first, so the fills below have somewhere to go.
		this();
		// Captions of the chosen paths, used to keep a field out of the available list once it is
		// chosen.
		List<String> shown = new ArrayList<>();
		// A null current array gives an empty chosen list; the available array must not be null.
		for (AppFieldInfo f : current == null ? new AppFieldInfo[0] : current) {
			chosen.addItem(new Item(f.getAttribute()));
			shown.add(AppObjectModel.getPathText(f.getAttribute()));
		}
		for (AppFieldInfo f : available)
			if (!shown.contains(AppObjectModel.getPathText(f.getAttribute())))
				this.available.addItem(new Item(f.getAttribute()));
	}

	/** The most fields that may be chosen. */
	public void setMaxFields(int max)
	{
		maxFields = max;
	}

	public AppFieldsCustomizer()
	{
		setText(AppUIManager.getCaptionText(7000014041L, false));
		setClientSize(480, 300);
		available.setBounds(8, 8, 190, 250);
		chosen.setBounds(282, 8, 190, 250);
		String[] tools = { "  >  ", "  <  ", "\u25B2", "\u25BC" };
		String[] handlers = { "add_click", "remove_click", "up_click", "down_click" };
		for (int i = 0; i < tools.length; i++) {
			Button b = new Button();
			b.setText(tools[i]);
			b.setBounds(206, 40 + i * 32, 68, 25);
			b.addOnClick(new EventHandler(this, handlers[i]));
			add(b);
		}
		add(available);
		add(chosen);
	}

	/** A list entry: a field, shown by its path's captions. */
	private static final class Item
	{
		final AppOID[] path;

		Item(AppOID[] path)
		{
			this.path = path;
		}

		public String toString()
		{
			return AppObjectModel.getPathText(path);
		}
	}

	public void setSysMode(boolean sysMode) {}

	public void setViewInfo(IAppViewInfo v)
	{
		view = v;
		List<String> shown = new ArrayList<>();
		for (AppFieldInfo f : v.getFields()) {
			chosen.addItem(new Item(f.getAttribute()));
			shown.add(AppObjectModel.getPathText(f.getAttribute()));
		}
		for (AppAttributeInfo a : v.getEntityInfo().getAttributes())
			if (a.isShowInFieldSelector() && a.getSystemType() != AppAttributeInfo.ENTITY_SET) {
				// The attribute's own path, plus a two-step path for each shown attribute of the
				// entity it refers to. Nothing is offered more than one reference deep.
				List<AppOID[]> paths = new ArrayList<>();
				paths.add(new AppOID[] { a.getID() });
				if (a.getEntityToInfo() != null)
					for (AppAttributeInfo b : a.getEntityToInfo().getAttributes())
						if (b.isShowInFieldSelector() && b.getSystemType() != AppAttributeInfo.ENTITY_SET)
							paths.add(new AppOID[] { a.getID(), b.getID() });
				for (AppOID[] p : paths)
					if (!shown.contains(AppObjectModel.getPathText(p)))
						available.addItem(new Item(p));
			}
	}

	public IAppViewInfo getViewInfo()
	{
		return view;
	}

	private static void move(ListBox from, ListBox to)
	{
		Object o = from.getSelectedItem();
		if (o != null) {
			from.removeItem(o);
			// addItem returns the new entry's index, so the moved entry ends up last and selected
			// in the target list.
			to.setSelectedIndex(to.addItem(o));
		}
	}

	private void add_click(Object sender, Event e)
	{
		// With a limit of 3 and 3 entries chosen, Add does nothing.
		if (chosen.getItemCount() < maxFields)
			move(available, chosen);
	}
	private void remove_click(Object sender, Event e) { move(chosen, available); }
	private void up_click(Object sender, Event e) { shift(-1); }
	private void down_click(Object sender, Event e) { shift(1); }

	private void shift(int by)
	{
		int i = chosen.getSelectedIndex(), j = i + by;
		// Stops when nothing is selected or the move would pass an end. For example, the top entry
		// (i 0) moved up gives j -1, so it stays.
		if (i < 0 || j < 0 || j >= chosen.getItemCount())
			return;
		// Swaps the two entries and keeps the moved one selected, so repeated clicks keep moving
		// it.
		Object o = chosen.getItem(i);
		chosen.setItem(i, chosen.getItem(j));
		chosen.setItem(j, o);
		chosen.setSelectedIndex(j);
	}

	/** The chosen fields, in order; kept in the view on OK. */
	public AppFieldInfo[] getFields()
	{
		// Every entry in the chosen list is an Item, because entries only come from the fill code
		// and from move.
		return Arrays.stream(chosen.getItems()).map(o -> new AppFieldInfo(((Item) o).path)).toArray(AppFieldInfo[]::new);
	}

	protected void onOKClick(Event e)
	{
		// check shows the message naming the field list when nothing is chosen, and the dialog
		// stays open.
		if (check(chosen.getItemCount() > 0, AppUIManager.getLabelText(7000011011L))) {
			if (view != null)
				((AppAbstractViewInfo) view).setFields(getFields());
			super.onOKClick(e);
		}
	}
}
