// Data type for free text such as names and descriptions.
package com.hp.ifc.types;

public class AppDescription extends AppDataTypes
{
	public Object parse(String text)
	{
		return text == null || text.isEmpty() ? null : text;
	}
}
