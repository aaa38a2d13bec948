// Objects that AppArrays sorts by their own order.
package com.hp.ifc.util;

public interface IAppComparable
{
	int compareTo(Object other);
}
