// Common helpers: objects to and from serialized strings, deep copies, text replacing and captions.
package com.hp.ifc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public final class AppUtilities
{
	private AppUtilities() {}

	/** The object serialized, as Base64 text; the object graph must be Serializable. */
	public static String objectToSerializedString(Object o)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot serialize " + o, e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	public static Object serializedStringToObject(String s)
	{
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException("Cannot deserialize", e);
		}
	}

	/** A deep copy through serialization. */
	public static Object clone(Object o)
	{
		return o == null ? null : serializedStringToObject(objectToSerializedString(o));
	}

	/** Replaces the first or every occurrence of what (taken literally). */
	public static String replace(String s, String what, String with, boolean all)
	{
		if (s == null || what == null || what.isEmpty())
			return s;
		if (all)
			return s.replace(what, with);
		int i = s.indexOf(what);
		return i < 0 ? s : s.substring(0, i) + with + s.substring(i + what.length());
	}

	/** Combines a key with another hash; the server uses the same function. */
	public static int hash(int key, int hash)
	{
		return 31 * key + hash;
	}

	/** The caption without its mnemonic marks: "&File" gives "File", "&&" gives "&". */
	public static String toCaptionWithoutAmpersand(String caption)
	{
		if (caption == null)
			return null;
		StringBuilder b = new StringBuilder(caption.length());
		for (int i = 0; i < caption.length(); i++) {
			char c = caption.charAt(i);
			if (c == '&' && i + 1 < caption.length())
				c = caption.charAt(++i);
			b.append(c);
		}
		return b.toString();
	}

	/** Upper-cases the first letter of each word. */
	public static String capitalizeAllWords(String s)
	{
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s);
		for (int i = 0; i < b.length(); i++)
			if (i == 0 || Character.isWhitespace(b.charAt(i - 1)))
				b.setCharAt(i, Character.toUpperCase(b.charAt(i)));
		return b.toString();
	}
}
