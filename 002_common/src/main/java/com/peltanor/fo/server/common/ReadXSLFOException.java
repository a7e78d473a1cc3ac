/*
 * Checked exception carrying only a message, thrown when reading settings from the XSL-FO
 * stylesheet fails.
 */
package com.peltanor.fo.server.common;

public class ReadXSLFOException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReadXSLFOException(String m){
		super(m);
	}
}
