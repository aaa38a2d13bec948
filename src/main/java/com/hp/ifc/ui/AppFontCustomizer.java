/*
 * A row of three editors (font family, size and a bold box) that setFont fills from a font and
 * getFont turns back into a new Font.
 */
package com.hp.ifc.ui;

import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;

/**
 * Chooses a font: its family, its size in points and whether it is bold.
 */
public class AppFontCustomizer extends Control
{
	private final ComboBox family = new ComboBox();
	private final Edit size = new Edit();
	private final CheckBox bold = new CheckBox();

	public AppFontCustomizer()
	{
		setSize(300, 22);
		family.setBounds(0, 0, 160, 22);
		family.setStyle(2);
		for (String f : new String[] { "Dialog", "SansSerif", "Serif", "Monospaced" })
			family.addItem(f);
		size.setBounds(165, 0, 50, 22);
		bold.setBounds(222, 0, 78, 22);
		bold.setText(AppUIManager.getLabelText(7000014040L));
		setNewControls(new Control[] { family, size, bold });
	}

	public void setFont(Font f)
	{
		// Since getFont is overridden below, a null argument re-reads the font the editors
		// describe now.
		Font font = f != null ? f : getFont();
		family.setSelectedItem(font.getName());
		// The size is shown as a whole number, so 10.5 points shows as 11.
		size.setText(String.valueOf(Math.round(font.getSize())));
		bold.setChecked(font.getBold());
	}

	/** The font chosen; a size that is no number is 12 points. */
	public Font getFont()
	{
		float points;
		try {
			points = Float.parseFloat(size.getText().trim());
		} catch (NumberFormatException e) {
			points = 12;
		}
		Object name = family.getSelectedItem();
		// When no family is selected, "Dialog" is used.
		return new Font(name == null ? "Dialog" : name.toString(), points, bold.getChecked(), false, false);
	}
}
