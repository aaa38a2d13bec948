// Stand-in for the WFC toolkit's ADO Recordset: in-memory rows with a cursor.
package com.ms.wfc.data;

import com.ms.com.Variant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Recordset {
	private static final Pattern CRITERION = Pattern.compile(
		"\\s*(?:\\[([^\\]]+)\\]|(.+?))\\s*(<>|<=|>=|=|<|>|(?i:\\blike\\b))\\s*(.*?)\\s*");

	final ArrayList<String> names = new ArrayList<>();
	private final ArrayList<Object[]> rows = new ArrayList<>();
	private int pos;	// current row; -1 before the first, rows.size() after the last

	/** Adds a column; only while there are no rows. */
	public void appendField(String name) {
		if (!rows.isEmpty())
			throw new IllegalStateException("Fields are appended before rows");
		names.add(name);
	}

	public int getFieldCount() { return names.size(); }

	/** The field at the index, or null when there is none. */
	public Field getField(int index) { return index >= 0 && index < names.size() ? new Field(this, index) : null; }

	/** The field of that name (case-insensitive), or null when there is none. */
	public Field getField(String name) { return getField(fieldIndex(name)); }

	private int fieldIndex(String name) {
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	Object[] current() {
		if (pos < 0 || pos >= rows.size())
			throw new IllegalStateException("No current record");
		return rows.get(pos);
	}

	/** Appends an empty row and makes it current. */
	public void addNew() { addNew(new Object[0]); }

	/** Appends a row with the values in field order and makes it current. */
	public void addNew(Object[] values) {
		rows.add(Arrays.copyOf(values, names.size()));
		pos = rows.size() - 1;
	}

	/** Removes the current row; the next row (or EOF) becomes current. */
	public void delete() {
		current();
		rows.remove(pos);
	}

	public int getRecordCount() { return rows.size(); }
	public boolean getEOF() { return pos >= rows.size() || rows.isEmpty(); }
	public void move(int n) { pos = Math.max(-1, Math.min(pos + n, rows.size())); }
	public void moveFirst() { pos = 0; }
	public void moveNext() { move(1); }

	/** A Variant that identifies the current row. */
	public Object getBookmark() { return new Variant(current()); }

	public void setBookmark(Object bookmark) {
		Object row = bookmark instanceof Variant ? ((Variant) bookmark).toObject() : bookmark;
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i) == row) {
				pos = i;
				return;
			}
		throw new IllegalArgumentException("Unknown bookmark");
	}

	/** Sorts the rows ascending by the given field indexes, then moves to the first row. */
	public void setSort(int[] fields) {
		Comparator<Object[]> order = (a, b) -> 0;
		for (int f : fields)
			order = order.thenComparing(r -> r[f], Recordset::compare);
		rows.sort(order);
		moveFirst();
	}

	/**
	 * Moves to the first row from the current one on that meets a criterion such as
	 * "Name like 'ab*'" or "[Sort Order] >= 3"; to EOF when none does.
	 */
	public void find(String criterion) {
		Matcher m = CRITERION.matcher(criterion);
		int f = m.matches() ? fieldIndex(m.group(1) != null ? m.group(1) : m.group(2)) : -1;
		if (f < 0)
			throw new IllegalArgumentException("Bad criterion: " + criterion);
		String op = m.group(3).toLowerCase(), text = m.group(4);
		if (text.length() > 1 && (text.charAt(0) == '\'' || text.charAt(0) == '#'))
			text = text.substring(1, text.length() - 1).replace("''", "'");
		Pattern like = null;
		if (op.equals("like"))
			like = Pattern.compile(Arrays.stream(text.split("[*%]", -1)).map(Pattern::quote)
				.reduce((a, b) -> a + ".*" + b).get(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		for (pos = Math.max(pos, 0); pos < rows.size(); pos++) {
			Object v = rows.get(pos)[f];
			if (v == null)
				continue;
			if (like != null) {
				if (like.matcher(v.toString()).matches())
					return;
				continue;
			}
			Object lit = text;
			if (v instanceof Number)
				try { lit = Double.valueOf(text); } catch (NumberFormatException e) { /* compare as text */ }
			int c = compare(v, lit);
			if (switch (op) {
				case "=" -> c == 0;
				case "<>" -> c != 0;
				case "<" -> c < 0;
				case ">" -> c > 0;
				case "<=" -> c <= 0;
				default -> c >= 0;
			})
				return;
		}
	}

	/** Nulls first, numbers by value, strings ignoring case, other comparables by compareTo. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
			return ((Comparable) a).compareTo(b);
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
