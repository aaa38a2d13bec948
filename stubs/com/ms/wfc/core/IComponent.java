// Stand-in for the toolkit's IComponent: something a Container holds and disposes.
package com.ms.wfc.core;

public interface IComponent {
	void dispose();
}
