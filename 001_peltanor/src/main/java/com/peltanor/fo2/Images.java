/*
 * Loads the checked and unchecked icons from the classpath once, when the class is first used;
 * because Display.getCurrent is used, that first use must happen on the UI thread.
 */
package com.peltanor.fo2;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Images {

	public static Image CHECKED_ICON;
	public static Image UNCHECKED_ICON;

	static {
		CHECKED_ICON = new Image(Display.getCurrent(), Images.class.getResourceAsStream("/com/peltanor/fo2/editors/icons/Checked.png"));
		UNCHECKED_ICON = new Image(Display.getCurrent(), Images.class.getResourceAsStream("/com/peltanor/fo2/editors/icons/Unchecked.png"));
	}
	
}
