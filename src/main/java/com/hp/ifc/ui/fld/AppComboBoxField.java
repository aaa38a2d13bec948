package com.hp.ifc.ui.fld;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Icon;
import java.util.Objects;

/**
 * A field that offers a list of items; the value is the selected item's value.
 */
public class AppComboBoxField extends AppAbstractDataField
{
	/** An entry of the list: a text, the value it stands for and the index of its image. */
	public static class ListItem
	{
		private final String text;
		private final Object value;
		private final int iconIndex;

		public ListItem(String text, Object value)
		{
			this(text, value, -1);
		}

		public ListItem(String text, Object value, int iconIndex)
		{
			this.text = text;
			this.value = value;
			this.iconIndex = iconIndex;
		}

		public Object getValue()
		{
			return value;
		}

		public int getIconIndex()
		{
			return iconIndex;
		}

		public String toString()
		{
			return text;
		}
	}

	private Icon[] images;

	public AppComboBoxField()
	{
		ComboBox c = new ComboBox();
		c.setStyle(2);
		setDelegate(c);
		c.setAnchor(13);
		c.addOnSelectedIndexChanged(new EventHandler(this, "selectionChanged"));
	}

	public ComboBox getComboBox()
	{
		return (ComboBox) getDelegate();
	}

	/** The images the items' icon indexes point into. */
	public void setImageList(Icon[] images)
	{
		this.images = images;
	}

	public void setShowImages(boolean value)
	{
		getComboBox().setItemIcons(value ? this::icon : null);
	}

	private Icon icon(Object item)
	{
		int i = item instanceof ListItem ? ((ListItem) item).getIconIndex() : -1;
		return images != null && i >= 0 && i < images.length ? images[i] : null;
	}

	/** Replaces the items, keeping the value selected. */
	public void setListItems(ListItem[] items)
	{
		Object value = getValue();
		getComboBox().removeAll();
		for (ListItem i : items)
			getComboBox().addItem(i);
		setValue(value);
	}

	public Object[] getItems()
	{
		return getComboBox().getItems();
	}

	public Object getSelectedItem()
	{
		return getComboBox().getSelectedItem();
	}

	public void setSelectedIndex(int index)
	{
		getComboBox().setSelectedIndex(index);
	}

	public void selectFirstItem()
	{
		if (getComboBox().getItemCount() > 0)
			setSelectedIndex(0);
	}

	private Object selectedValue()
	{
		Object o = getSelectedItem();
		return o instanceof ListItem ? ((ListItem) o).getValue() : o;
	}

	private void selectionChanged(Object sender, Event e)
	{
		if (!Objects.equals(selectedValue(), getValue()))
			putValue(selectedValue());
	}

	public void setReadonly(boolean value)
	{
		super.setReadonly(value);
		getDelegate().setEnabled(!value);
	}

	/** Selects the item of the value (none when no item has it). */
	protected void onFormat(Event e)
	{
		Object[] items = getItems();
		int i = items.length - 1;
		while (i >= 0 && !Objects.equals(items[i] instanceof ListItem ? ((ListItem) items[i]).getValue() : items[i], getValue()))
			i--;
		if (i != getComboBox().getSelectedIndex())
			setSelectedIndex(i);
	}

	protected void onValidate(CancelEvent e)
	{
		selectionChanged(this, e);
	}
}
