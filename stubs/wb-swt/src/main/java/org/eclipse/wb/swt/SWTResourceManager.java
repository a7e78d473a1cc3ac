// Stand-in for the WindowBuilder helper org.eclipse.wb.swt.SWTResourceManager (hands on to SWT).
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Shared SWT fonts and colours for dialogs. A font is made once per name, size and style and kept
 * for the life of the program, so callers never dispose what they get.
 */
public class SWTResourceManager {

	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	/**
	 * The system colour of the given SWT.COLOR_* id.
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	/**
	 * A font of the given name, height in points and SWT style (SWT.NORMAL, SWT.BOLD, SWT.ITALIC).
	 */
	public static Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = fonts.get(key);
		if (font == null || font.isDisposed()) {
			font = new Font(Display.getCurrent(), name, height, style);
			fonts.put(key, font);
		}
		return font;
	}
}
