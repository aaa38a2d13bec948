package com.hp.ifc.ui;

import com.ms.wfc.ui.Label;

/**
 * A text shown on a form, such as a field's caption.
 */
public class AppStaticText extends Label
{
}
