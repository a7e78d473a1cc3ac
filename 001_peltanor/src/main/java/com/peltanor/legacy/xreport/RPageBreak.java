package com.peltanor.legacy.xreport;

import java.awt.Graphics;

/**
 * An RPageBreak object marks a page break. It prints nothing.
 */
public class RPageBreak extends RObject {

	public RPageBreak() {
		// Marked constant, since a page break carries no value to print.
		constant=true;
	}

	@Override
	public void print(Graphics g, double px, double py, Object Value) {
	}
}
