/*
 * Checked exception carrying only a message, thrown when reading the XML data document fails.
 */
package com.peltanor.fo.server.common;

public class ReadXMLException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReadXMLException(String m){
		super(m);
	}
}
