// Stand-in for the maker's chart library (com.peltanor.rchart), handing on to JFreeChart.
package com.peltanor.rchart.gc;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Gives the chart the graphics it paints on. Only AWT/Swing painting exists in the stand-in.
 */
public class GraphicsProvider {

	public static final int MODE_AWT_SWING = 0;

	private static int mode = MODE_AWT_SWING;

	public static void setMode(int newMode) {
		mode = newMode;
	}

	public static Graphics2D getGraphics(Graphics g) {
		return (Graphics2D) g;
	}
}
