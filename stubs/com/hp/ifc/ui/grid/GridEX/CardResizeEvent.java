// Stand-in for the GridEX grid's CardResize event data: the width (twips) the user gave the cards.
package com.hp.ifc.ui.grid.GridEX;

import com.ms.wfc.core.Event;

public class CardResizeEvent extends Event {
	public final int NewCardWidth;

	public CardResizeEvent(int newCardWidth) {
		NewCardWidth = newCardWidth;
	}
}
