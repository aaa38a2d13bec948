// Data type for whole numbers: the value is an Integer.
package com.hp.ifc.types;

public class AppInteger extends AppDataTypes
{
	public Object parse(String text)
	{
		return text == null || text.trim().isEmpty() ? null : Integer.valueOf(text.trim());
	}
}
