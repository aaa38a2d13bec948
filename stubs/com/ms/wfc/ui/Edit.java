// Stand-in for the toolkit's Edit: a JTextField (a JPasswordField when it has a password char), or a JTextArea in a scroll pane when multiline.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class Edit extends Control {
	private JTextComponent box;
	private boolean multiline, readOnly, muted;
	private int maxLength = 32767, scrollBars, borderStyle = 2;
	private char passwordChar;
	private String shown = "";
	private JPanel client; // holds child controls inside the border, as the toolkit's client area

	JComponent holder() {
		if (client == null) {
			client = new JPanel(null);
			client.setOpaque(false);
			peer.add(client, 0);
			fitClient();
		}
		return client;
	}

	private void fitClient() {
		if (client == null) return;
		java.awt.Insets i = fill.getInsets();
		client.setBounds(i.left, i.top, w - i.left - i.right, h - i.top - i.bottom);
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		fitClient();
	}

	public Edit() {
		super(new JPanel(null) { // children laid over the text are painted over it also when the text repaints alone
			public boolean isOptimizedDrawingEnabled() { return false; }
		}, null, 100, 20);
		build("");
	}

	private void build(String t) { // (re)creates the text component with the current settings
		if (fill != null) peer.remove(fill);
		box = multiline ? new JTextArea() : passwordChar != 0 ? new JPasswordField() : new JTextField();
		if (box instanceof JPasswordField) ((JPasswordField) box).setEchoChar(passwordChar);
		AbstractDocument d = (AbstractDocument) box.getDocument();
		d.setDocumentFilter(new DocumentFilter() { // the user may type at most maxLength characters
			public void replace(FilterBypass fb, int o, int n, String s, AttributeSet a) throws BadLocationException {
				if (!muted && s != null) s = s.substring(0, Math.max(0, Math.min(s.length(), maxLength - fb.getDocument().getLength() + n)));
				fb.replace(o, n, s, a);
			}
		});
		d.addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changed(); }
			public void removeUpdate(DocumentEvent e) { changed(); }
			public void changedUpdate(DocumentEvent e) {}
		});
		edit(() -> box.setText(t));
		box.setEditable(!readOnly);
		if (back != null) box.setBackground(back.awt());
		if (fore != null) box.setForeground(fore.awt());
		if (font != null) box.setFont(font.awt());
		view = box;
		hook(box);
		if (multiline) {
			((JTextArea) box).setLineWrap((scrollBars & 1) == 0);
			((JTextArea) box).setWrapStyleWord(true);
			fill = new JScrollPane(box, (scrollBars & 2) != 0 ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED : JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				(scrollBars & 1) != 0 ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		} else fill = box;
		if (borderStyle == 0) fill.setBorder(BorderFactory.createEmptyBorder());
		peer.add(fill);
		fill.setBounds(0, 0, w, h);
		fitClient();
		applyEnabled();
		peer.revalidate();
	}

	private void edit(Runnable r) { // a change made by code raises TextChanged once, and only if the text changed
		muted = true;
		try {
			r.run();
		} finally {
			muted = false;
		}
		changed();
	}

	private void changed() {
		if (muted) return;
		String t = box.getText();
		if (t.equals(shown)) return;
		shown = t;
		onTextChanged(Event.EMPTY);
	}

	public void setText(String t) { edit(() -> box.setText(t == null ? "" : t)); }
	public String getText() { return box.getText(); }

	public void setMultiline(boolean v) {
		if (v == multiline) return;
		multiline = v;
		build(getText());
	}


	public void setReadOnly(boolean v) {
		readOnly = v;
		box.setEditable(!v);
	}

	public boolean getReadOnly() { return readOnly; }

	/** A single-line edit shows this char for each character typed; 0 shows the text. */
	public void setPasswordChar(char c) {
		if (c == passwordChar) return;
		passwordChar = c;
		if (!multiline) build(getText());
	}

	/** 0 means no limit. */
	public void setMaxLength(int v) { maxLength = v <= 0 ? Integer.MAX_VALUE : v; }
	public int getMaxLength() { return maxLength; }

	/** 0 none, 1 horizontal, 2 vertical, 3 both; applies to multiline edits. */
	public void setScrollBars(int v) {
		scrollBars = v;
		if (multiline) build(getText());
	}


	/** 0 none, 1 single line, 2 3-D. */
	public void setBorderStyle(int v) {
		borderStyle = v;
		build(getText());
	}

	public int getSelectionStart() { return box.getSelectionStart(); }
	public int getSelectionEnd() { return box.getSelectionEnd(); }
	public void setSelectionStart(int v) { box.select(v, Math.max(v, box.getSelectionEnd())); }
	public void setSelectionEnd(int v) { box.select(Math.min(v, box.getSelectionStart()), v); }
	public void selectAll() { box.selectAll(); }

	/** Replaces the selection, also in a read-only edit. */
	public void setSelectedText(String s) {
		int a = box.getSelectionStart(), b = box.getSelectionEnd();
		edit(() -> {
			try {
				box.getDocument().remove(a, b - a);
				box.getDocument().insertString(a, s == null ? "" : s, null);
			} catch (BadLocationException e) {
				throw new IllegalArgumentException(e);
			}
		});
		box.select(a, a + (s == null ? 0 : s.length()));
	}

	public void addOnTextChanged(EventHandler h) { addEventHandler("TextChanged", h); }
	public void removeOnTextChanged(EventHandler h) { removeEventHandler("TextChanged", h); }
	protected void onTextChanged(Event e) { raise("TextChanged", e); }
}
