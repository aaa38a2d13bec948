// Writes an XML document to a stream as UTF-8: elements, escaped attributes and text.
package com.hp.ifc.io;

import com.hp.ifc.types.AppColor;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class AppXmlWriter
{
	private final Writer out;
	private boolean inTag;
	private boolean inAttribute;

	public AppXmlWriter(OutputStream os) throws IOException
	{
		out = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	/** "#rrggbb", as style sheets write colours. */
	public static String toString(AppColor color)
	{
		return String.format("#%06x", color.getRGB());
	}

	public void startElement(String name) throws IOException
	{
		closeTag();
		out.write("<" + name);
		inTag = true;
	}

	public void endElement(String name) throws IOException
	{
		closeTag();
		out.write("</" + name + ">");
	}

	/** An attribute of the element just started. */
	public void attribute(String name, Object value) throws IOException
	{
		startAttribute(name);
		write(value == null ? "" : value.toString());
		endAttribute();
	}

	/** Starts an attribute whose value the following write calls give. */
	public void startAttribute(String name) throws IOException
	{
		if (!inTag)
			throw new IllegalStateException("Attribute " + name + " outside a start tag");
		out.write(" " + name + "=\"");
		inAttribute = true;
	}

	public void endAttribute() throws IOException
	{
		out.write('"');
		inAttribute = false;
	}

	/**
	 * Text content, written as given (callers escape it, see ViewUtils.filter), or the value of the
	 * attribute being written, escaped.
	 */
	public void write(String text) throws IOException
	{
		if (!inAttribute) {
			closeTag();
			out.write(text);
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.write("&amp;"); break;
			case '<': out.write("&lt;"); break;
			case '>': out.write("&gt;"); break;
			case '"': out.write("&quot;"); break;
			case '\n': case '\r': case '\t': out.write("&#" + (int)c + ";"); break;
			default:
				if (c >= ' ')
					out.write(c);
			}
		}
	}

	public void flush() throws IOException
	{
		closeTag();
		out.flush();
	}

	public void close() throws IOException
	{
		flush();
		out.close();
	}

	private void closeTag() throws IOException
	{
		if (inTag) {
			out.write('>');
			inTag = false;
		}
	}
}
