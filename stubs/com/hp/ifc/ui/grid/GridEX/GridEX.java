// Stand-in for the third-party GridEX ActiveX grid: a JTable showing the rows of a Recordset; sizes in twips (15 a pixel).
package com.hp.ifc.ui.grid.GridEX;

import com.hp.ifc.ui.grid._JSColumn;
import com.hp.ifc.ui.grid._JSColumns;
import com.ms.com.Variant;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.data.Field;
import com.ms.wfc.data.Recordset;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Icon;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class GridEX extends Control {
	private static final Object FETCH_DATA = new Object(), FETCH_ICON = new Object(), CARD_RESIZE = new Object(),
		KEY_DOWN = new Object(), MOUSE_DOWN = new Object(), SELECTION_CHANGE = new Object();
	private final JTable table;
	private final Model model = new Model();
	private final TableRowSorter<Model> sorter;
	private final _JSColumns columns = new _JSColumns(this);
	private final ArrayList<ImageIcon> images = new ArrayList<>();
	private final ArrayList<Object> marks = new ArrayList<>(); // the rows' bookmarks, in the order of sortColumn (else of the recordset)
	private final ArrayList<Integer> places = new ArrayList<>(); // per row, its place in the recordset (from 0)
	private _JSColumn sortBy;
	private int sortDirection;
	private final ArrayList<Object[]> cells = new ArrayList<>(); // per row, the value of each column by its index
	private _JSColumn[] shown = {}; // the columns the table shows, in model order
	private Recordset rs;
	private boolean allowDelete, sortOnHeaderClick = true, dragging, redraw = true, showEmptyFields = true, allowEdit, allowAddNew;
	private String captionPrefix;
	private int cardWidth;
	private final PrinterProperties printer = new PrinterProperties();
	private int view;

	/** Design-time information of the control; the grid needs none. */
	public static class ClassInfo {}

	public GridEX() { this(new JTable()); }

	private GridEX(JTable t) {
		super(new JScrollPane(t), t, 300, 150);
		table = t;
		t.setModel(model);
		sorter = new TableRowSorter<>(model) {
			public Comparator<?> getComparator(int c) { return (a, b) -> compare(shown[c].getSortType(), a, b); }
			protected boolean useToString(int c) { return false; }
			public boolean isSortable(int c) { return sortOnHeaderClick; }
		};
		t.setRowSorter(sorter);
		t.setFillsViewportHeight(true);
		t.setShowGrid(false);
		t.setDefaultRenderer(Object.class, new Renderer());
		t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		t.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null); // Tab leaves the grid
		t.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
		t.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
		t.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) raise(SELECTION_CHANGE, Event.EMPTY);
		});
		t.setDragEnabled(true); // a drag that starts on selected rows goes to onStartDrag
		t.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) { return COPY_OR_MOVE; }
			public void exportAsDrag(JComponent c, InputEvent e, int action) {
				if (dragging) return; // Swing asks again while the drag runs
				dragging = true;
				try {
					onStartDrag();
				} finally {
					dragging = false;
				}
			}
		});
		t.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				KeyDownEvent k = new KeyDownEvent(new short[] {(short) e.getKeyCode()}, shift(e));
				raise(KEY_DOWN, k);
				if (k.KeyCode[0] == 0 || view == 1 && e.getKeyCode() == KeyEvent.VK_DOWN) e.consume(); // cards do not move by Down themselves
				else if (k.KeyCode[0] == KeyEvent.VK_DELETE && allowDelete && table.getSelectedRowCount() > 0) deleteRows();
			}
		});
		t.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				short b = (short) (SwingUtilities.isLeftMouseButton(e) ? 1 : SwingUtilities.isRightMouseButton(e) ? 2 : 4);
				int r = t.rowAtPoint(e.getPoint());
				if (b == 2 && r >= 0 && !t.isRowSelected(r)) t.setRowSelectionInterval(r, r); // a right click selects its row
				raise(MOUSE_DOWN, new MouseDownEvent(b, shift(e), e.getX() * 15, e.getY() * 15));
			}
		});
		t.getTableHeader().addMouseListener(new MouseAdapter() { // over the headers Y is negative
			public void mousePressed(MouseEvent e) {
				short b = (short) (SwingUtilities.isLeftMouseButton(e) ? 1 : SwingUtilities.isRightMouseButton(e) ? 2 : 4);
				raise(MOUSE_DOWN, new MouseDownEvent(b, shift(e), e.getX() * 15, (e.getY() - t.getTableHeader().getHeight()) * 15));
			}
		});
		t.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnMarginChanged(ChangeEvent e) { // in card view, sizing a column sizes the cards
				TableColumn r = t.getTableHeader() == null ? null : t.getTableHeader().getResizingColumn();
				if (r != null && view == 1) raise(CARD_RESIZE, new CardResizeEvent(r.getWidth() * 15));
			}

			public void columnMoved(TableColumnModelEvent e) {}
			public void columnAdded(TableColumnModelEvent e) {}
			public void columnRemoved(TableColumnModelEvent e) {}
			public void columnSelectionChanged(ListSelectionEvent e) {}
		});
	}

	private static short shift(InputEvent e) { return (short) ((e.isShiftDown() ? 1 : 0) | (e.isControlDown() ? 2 : 0) | (e.isAltDown() ? 4 : 0)); }

	/** Numbers by value (sort type 2 reads text as numbers), text ignoring case (always so for sort type 1), nulls first. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compare(int type, Object a, Object b) {
		if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
		if (type == 2) {
			try {
				return Double.compare(Double.parseDouble(a.toString().trim()), Double.parseDouble(b.toString().trim()));
			} catch (NumberFormatException e) { /* compared as text */ }
		}
		if (type != 1 && a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (type != 1 && a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) return ((Comparable) a).compareTo(b);
		return a.toString().compareToIgnoreCase(b.toString());
	}

	private static String text(Object v) {
		return v == null ? "" : v instanceof Date ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(v) : v.toString();
	}

	// ---- columns and rows

	public _JSColumns getColumns() { return columns; }

	/** Removes every column. */
	public void ClearFields() { columns.Clear(); }

	/** Called by the columns when they change: the cells are read again and the columns shown anew. */
	public void columnsChanged() {
		Collections.fill(cells, null);
		ArrayList<_JSColumn> l = new ArrayList<>();
		for (int i = 1; i <= columns.getCount(); i++) {
			_JSColumn c = columns.ItemByPosition(i);
			if (c.getVisible() || view == 1 && c.getCardIcon()) l.add(c);
		}
		if (view == 1) l.sort(Comparator.comparingInt(c -> c.getCardIcon() ? 0 : c.getCardCaption() ? 1 : 2)); // a card starts with its icon and caption
		shown = l.toArray(new _JSColumn[0]);
		model.fireTableStructureChanged();
		for (int i = 0; i < shown.length; i++) {
			TableColumn tc = table.getColumnModel().getColumn(i);
			if (view == 1 && shown[i].getCardCaption() && cardWidth > 0) tc.setPreferredWidth(cardWidth / 15);
			else if (shown[i].getWidth() > 0) tc.setPreferredWidth(shown[i].getWidth() / 15);
			else if (shown[i].getColumnType() == 1) tc.setMaxWidth(22);
			tc.setResizable(shown[i].getAllowSizing());
		}
	}

	/** Shows the rows of the recordset. */
	public void setADORecordset(Recordset r) {
		rs = r;
		bind();
	}

	public Recordset getADORecordset() { return rs; }

	/** Reads every row of the recordset again. */
	public void Update() { bind(); }

	private void bind() {
		marks.clear();
		cells.clear();
		places.clear();
		if (rs != null && rs.getRecordCount() > 0)
			for (rs.moveFirst(); !rs.getEOF(); rs.moveNext()) {
				places.add(marks.size());
				marks.add(rs.getBookmark());
				cells.add(null);
			}
		if (sortBy != null) {
			Integer[] order = places.toArray(new Integer[0]);
			java.util.Arrays.sort(order, (a, b) -> sortDirection * compare(sortBy.getSortType(), row(a)[sortBy.getIndex() - 1], row(b)[sortBy.getIndex() - 1]));
			ArrayList<Object> m = new ArrayList<>(marks);
			ArrayList<Object[]> c = new ArrayList<>(cells);
			for (int i = 0; i < order.length; i++) {
				marks.set(i, m.get(order[i]));
				cells.set(i, c.get(order[i]));
				places.set(i, order[i]);
			}
		}
		model.fireTableDataChanged();
	}

	/** Sorts the rows by the column (also a hidden one), 1 ascending, else descending; the order stays for later loads. */
	public void sortColumn(_JSColumn c, int order) {
		if (sortBy != null) sortBy.setSortOrder(0);
		sortBy = c;
		sortDirection = order == 1 ? 1 : -1;
		c.setSortOrder(sortDirection);
		bind();
	}

	/** While false, the grid is not painted again. */
	public void setRedraw(boolean v) {
		redraw = v;
		if (v) table.repaint();
	}

	public boolean getRedraw() { return redraw; }

	/**
	 * The cells of a row (0-based in the recordset), read when first needed: bound columns read the recordset's field,
	 * the others ask FetchData; icon columns (type 1) hold an image index.
	 */
	private Object[] row(int r) {
		if (cells.get(r) != null) return cells.get(r);
		Object mark = marks.get(r);
		Object[] row = new Object[columns.getCount()];
		for (int p = 1; p <= row.length; p++) {
			_JSColumn c = columns.ItemByPosition(p);
			Object v = null;
			Field f;
			if (c.getFetchData()) {
				FetchDataEvent e = new FetchDataEvent((short) c.getColPosition(), mark, new Variant());
				raise(FETCH_DATA, e);
				v = e.Value.toObject();
			} else if (rs != null && c.getDataField() != null && (f = rs.getField(c.getDataField())) != null) {
				rs.setBookmark(mark);
				v = f.getValue();
			}
			if (c.getColumnType() == 1) {
				int i = v instanceof Number && ((Number) v).intValue() > 0 ? ((Number) v).intValue() : c.getDefaultIcon();
				if (getEventHandler(FETCH_ICON) != null) {
					FetchIconEvent e = new FetchIconEvent((short) c.getColPosition(), mark, new Variant(i));
					raise(FETCH_ICON, e);
					i = e.IconIndex.getInt();
				}
				v = i;
			}
			row[c.getIndex() - 1] = v;
		}
		cells.set(r, row);
		return row;
	}

	public int getRowCount() { return table.getRowCount(); }

	/** The column shown at x (in twips), or null. */
	public _JSColumn columnAt(int x) {
		int c = table.columnAtPoint(new java.awt.Point(x / 15, 0));
		return c < 0 ? null : shown[table.convertColumnIndexToModel(c)];
	}

	/** The current row (1-based, in the order shown), 0 when none. */
	public int getRow() {
		int r = table.getSelectionModel().getLeadSelectionIndex();
		return r >= 0 && r < table.getRowCount() && table.isRowSelected(r) ? r + 1 : table.getSelectedRow() + 1;
	}

	/** The place (1-based) in the recordset of the row shown at that place. */
	public int RowIndex(int row) {
		int m = row < 1 || row > table.getRowCount() ? -1 : table.convertRowIndexToModel(row - 1);
		return m < 0 || m >= places.size() ? 0 : places.get(m) + 1; // 0 also while the rows are read anew
	}

	/** Makes the row of the record at that place in the recordset the current and only selected one. */
	public void MoveToRowIndex(int index) {
		if (index < 1 || index > marks.size()) return;
		int r = table.convertRowIndexToView(places.indexOf(index - 1));
		if (r < 0) return;
		table.setRowSelectionInterval(r, r);
		table.scrollRectToVisible(table.getCellRect(r, 0, true));
	}

	public void MoveToBookmark(Variant mark) { MoveToRowIndex(places.get(marks.indexOf(mark)) + 1); }

	/** Reads the row of the record at that place in the recordset again. */
	public void RefreshRowIndex(int index) {
		if (index < 1 || index > marks.size()) return;
		index = places.indexOf(index - 1) + 1;
		cells.set(index - 1, null);
		model.fireTableRowsUpdated(index - 1, index - 1);
	}

	public boolean getRowSelected(int row) { return row >= 1 && row <= table.getRowCount() && table.isRowSelected(row - 1); }

	public void setRowSelected(int row, boolean v) {
		if (row < 1 || row > table.getRowCount()) return;
		if (v) table.addRowSelectionInterval(row - 1, row - 1);
		else table.removeRowSelectionInterval(row - 1, row - 1);
	}

	/** The cell's text as shown (empty for icon columns). */
	public String getCellText(int row, _JSColumn c) {
		Object[] r = row(table.convertRowIndexToModel(row - 1));
		return c.getColumnType() == 1 ? "" : text(r[c.getIndex() - 1]);
	}

	/** Adds an image for icon columns; returns its index (from 1). */
	public int addImage(Icon icon) {
		images.add(new ImageIcon(icon.getImage()));
		return images.size();
	}

	// ---- behaviour

	public void setMultiSelect(boolean v) { table.setSelectionMode(v ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION); }
	public boolean getMultiSelect() { return table.getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION; }
	public void setSortOnHeaderClick(boolean v) { sortOnHeaderClick = v; }
	public void setAllowColumnDrag(boolean v) { table.getTableHeader().setReorderingAllowed(v); }
	public void setRowHeight(int twips) { table.setRowHeight(Math.max(1, twips / 15)); }
	/** Whether the Delete key removes the selected rows. */
	public void setAllowDelete(boolean v) { allowDelete = v; }
	public boolean getAllowDelete() { return allowDelete; }
	/** Sorts the rows again by the current sort columns. */
	public void RefreshSort() { sorter.sort(); }

	/** 0 table, 1 card: a card view shows each record as a row that starts with its card icon and caption. */
	public void setView(int v) {
		view = v;
		columnsChanged();
	}

	public int getView() { return view; }

	// ---- cards: the card view shows a card a row, its caption (after the prefix) first and as wide as the card width

	public void setCardCaptionPrefix(String p) { captionPrefix = p; table.repaint(); }
	public void setCardWidth(int twips) { cardWidth = twips; columnsChanged(); }
	public void setShowEmptyFields(boolean v) { showEmptyFields = v; }
	public void setColumnHeaderFont(com.ms.wfc.ui.Font f) { if (f != null) table.getTableHeader().setFont(new java.awt.Font(f.getName(), f.getBold() ? java.awt.Font.BOLD : 0, Math.round(f.getSize()))); }
	/** The grid takes no input in its cells; what may be edited, added or deleted is done through the records' windows. */
	public void setAllowEdit(boolean v) { allowEdit = v; }
	public void setAllowAddNew(boolean v) { allowAddNew = v; }

	/** The printing settings: the header texts (1 left, 2 centre, 3 right) a printout of the grid starts with. */
	public PrinterProperties getPrinterProperties() { return printer; }

	public static final class PrinterProperties {
		final String[] header = new String[4];
		public void setHeaderString(int place, String text) { header[place] = text; }
	}

	/** What is at the point (twips): 2 a record, 1 a column header, 0 none. */
	public int HitTest(int x, int y) {
		java.awt.Point p = SwingUtilities.convertPoint(getPeer(), x / 15, y / 15, table);
		if (p.y < 0) return 1;
		return table.rowAtPoint(p) >= 0 ? 2 : 0;
	}

	/** Called when the user starts dragging selected rows. */
	protected void onStartDrag() {}

	/** Removes the selected rows from the recordset (the Delete key, when deleting is allowed). */
	protected void deleteRows() {
		int[] r = table.getSelectedRows();
		for (int i = 0; i < r.length; i++) r[i] = table.convertRowIndexToModel(r[i]);
		java.util.Arrays.sort(r);
		for (int i = r.length - 1; i >= 0; i--) {
			rs.setBookmark(marks.get(r[i]));
			rs.delete();
		}
		Update();
	}

	// ---- events

	public void addOnFetchData(FetchDataHandler h) { addEventHandler(FETCH_DATA, h); }
	public void addOnFetchIcon(FetchIconHandler h) { addEventHandler(FETCH_ICON, h); }
	public void addOnCardResize(CardResizeHandler h) { addEventHandler(CARD_RESIZE, h); }
	public void addOnKeyDown(KeyDownHandler h) { addEventHandler(KEY_DOWN, h); }
	public void addOnMouseDown(MouseDownHandler h) { addEventHandler(MOUSE_DOWN, h); }
	public void addOnSelectionChange(EventHandler h) { addEventHandler(SELECTION_CHANGE, h); }

	private final class Model extends AbstractTableModel {
		public int getRowCount() { return cells.size(); }
		public int getColumnCount() { return shown.length; }
		public String getColumnName(int c) { return shown[c].getCaption(); }

		public Object getValueAt(int r, int c) { return row(r)[shown[c].getIndex() - 1]; }
	}

	/** Icon columns draw their image, yes/no values a check box, word-wrapped columns wrap; only selectable columns show the focus. */
	private final class Renderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int r, int col) {
			_JSColumn c = shown[t.convertColumnIndexToModel(col)];
			if (v instanceof Boolean) return t.getDefaultRenderer(Boolean.class).getTableCellRendererComponent(t, v, sel, false, r, col);
			super.getTableCellRendererComponent(t, null, sel, focus && c.getSelectable(), r, col);
			boolean icon = c.getColumnType() == 1;
			int i = icon && v instanceof Integer ? (Integer) v : 0;
			setIcon(i > 0 && i <= images.size() ? images.get(i - 1) : null);
			String s = icon ? "" : (view == 1 && c.getCardCaption() && captionPrefix != null ? captionPrefix : "") + text(v);
			setText(c.getWordWrap() ? "<html>" + s.replace("&", "&amp;").replace("<", "&lt;") : s);
			setHorizontalAlignment(icon || c.getAlignment() == 2 ? CENTER : c.getAlignment() == 1 || v instanceof Number && c.getAlignment() == 0 ? RIGHT : LEADING);
			if (view == 1 && c.getCardCaption()) setFont(getFont().deriveFont(java.awt.Font.BOLD));
			return this;
		}
	}
}
