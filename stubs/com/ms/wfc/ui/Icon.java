// Stand-in for the toolkit's Icon: an image loaded from a file or the class path.
package com.ms.wfc.ui;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import javax.swing.ImageIcon;

public class Icon {
	final ImageIcon image;

	/** Loads the image from a file path, or else from a class-path resource of that name. */
	public Icon(String name) {
		URL u = Icon.class.getClassLoader().getResource(name.startsWith("/") ? name.substring(1) : name);
		if (new File(name).isFile()) image = new ImageIcon(name);
		else if (u != null) image = new ImageIcon(u);
		else throw new IllegalArgumentException("No image " + name);
	}

	public Icon(Image image) { this.image = new ImageIcon(image); }

	public Image getImage() { return image.getImage(); }
}
