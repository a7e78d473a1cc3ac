package com.peltanor.legacy.xreport;

import java.awt.Graphics;

/**
 * An RPageBreak object marks a page break. It prints nothing.
 */
public class RPageBreak extends RObject {

	public RPageBreak () {
		// Marked constant, since a page break carries no value to print.
		constant = true;
	}
	
	/**
	 *  We do not have a Value for the RPageBreak, so lets do nothing
	 */
	public void print(Graphics g, double px, double py, Object Value) {
	}

}
