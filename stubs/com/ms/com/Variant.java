// Stand-in for the COM Variant: holds one value of any type and converts it on request.
package com.ms.com;

import java.util.Objects;

public class Variant {
	private Object value;

	public Variant() { value = null; }
	public Variant(Object value) { this.value = value instanceof Variant ? ((Variant) value).value : value; }

	public Object toObject() { return value; }
	/** Replaces the value, as a Variant passed by reference. */
	public void setValue(Object v) { value = v instanceof Variant ? ((Variant) v).value : v; }
	public String getString() { return value == null ? null : value.toString(); }
	public int getInt() { return (int) getLong(); }

	public long getLong() {
		if (value instanceof Number)
			return ((Number) value).longValue();
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value == null ? 0 : Long.parseLong(value.toString().trim());
	}

	public boolean getBoolean() {
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	public boolean equals(Object o) { return o instanceof Variant && Objects.equals(value, ((Variant) o).value); }
	public int hashCode() { return Objects.hashCode(value); }
	public String toString() { return String.valueOf(value); }
}
