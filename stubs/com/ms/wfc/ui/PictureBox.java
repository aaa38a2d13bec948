// Stand-in for the toolkit's PictureBox: a JLabel showing an image at its top left.
package com.ms.wfc.ui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PictureBox extends Control {
	private Icon image;

	public PictureBox() {
		super(new JLabel(), null, 100, 50);
		((JLabel) peer).setVerticalAlignment(SwingConstants.TOP);
		((JLabel) peer).setHorizontalAlignment(SwingConstants.LEADING);
		tabStop = false;
	}

	public void setImage(Icon i) {
		image = i;
		((JLabel) peer).setIcon(i == null ? null : i.image);
	}

	public Icon getImage() { return image; }
}
