package com.hp.ifc.ui;

import com.ms.wfc.core.Component;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.MouseEventHandler;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * An icon in the system tray with a tooltip; a mouse button pressed on it raises MouseDown. Where
 * the desktop has no system tray, a stand-in shows it: a small window of its own in the lower right
 * corner of the screen, holding the icon and the tooltip's text.
 */
public class AppTrayIcon extends Component
{
	private TrayIcon tray;
	private JWindow window;
	private String text = "";
	private Icon icon = AppUIManager.getIcon("blank", 2);
	private boolean visible, enabled = true;

	private final MouseAdapter mouse = new MouseAdapter() {
		public void mousePressed(java.awt.event.MouseEvent e)
		{
			int button = SwingUtilities.isLeftMouseButton(e) ? 0x100000 : SwingUtilities.isRightMouseButton(e) ? 0x200000 : 0;
			raise("MouseDown", new MouseEvent(button, e.getClickCount(), e.getX(), e.getY(), 0));
		}
	};

	public void setText(String value)
	{
		text = value;
		update();
	}

	public void setIcon(Icon value)
	{
		icon = value;
		update();
	}

	public boolean getVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		visible = value;
		update();
	}

	public boolean getEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	/** The number the tray's menu is shown for. */
	public int getHandle()
	{
		return System.identityHashCode(this);
	}

	public void addOnMouseDown(MouseEventHandler h) { addEventHandler("MouseDown", h); }
	public void removeOnMouseDown(MouseEventHandler h) { removeEventHandler("MouseDown", h); }

	/** Shows the state on the event thread. */
	private void update()
	{
		SwingUtilities.invokeLater(() -> {
			if (SystemTray.isSupported())
				showInTray();
			else if (!GraphicsEnvironment.isHeadless())
				showInWindow();
		});
	}

	private void showInTray()
	{
		if (tray == null) {
			tray = new TrayIcon(icon.getImage());
			tray.setImageAutoSize(true);
			tray.addMouseListener(mouse);
		}
		tray.setImage(icon.getImage());
		tray.setToolTip(text);
		try {
			if (visible && !java.util.List.of(SystemTray.getSystemTray().getTrayIcons()).contains(tray))
				SystemTray.getSystemTray().add(tray);
			else if (!visible)
				SystemTray.getSystemTray().remove(tray);
		} catch (java.awt.AWTException e) {
			AppUIManager.showErrorBox(e);
		}
	}

	private void showInWindow()
	{
		if (window == null) {
			window = new JWindow();
			window.setAlwaysOnTop(true);
			window.getContentPane().add(new JLabel());
			window.getContentPane().getComponent(0).addMouseListener(mouse);
		}
		JLabel label = (JLabel) window.getContentPane().getComponent(0);
		label.setIcon(new ImageIcon(icon.getImage()));
		label.setText(text);
		label.setToolTipText(text);
		window.pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		window.setLocation(screen.x + screen.width - window.getWidth() - 4, screen.y + screen.height - window.getHeight() - 4);
		window.setVisible(visible);
	}

	public void dispose()
	{
		setVisible(false);
	}
}
