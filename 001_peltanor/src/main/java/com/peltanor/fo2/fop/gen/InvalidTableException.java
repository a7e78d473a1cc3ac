package com.peltanor.fo2.fop.gen;

/**
 * This exception is throw when a table does not have a valid structure.
 */
@SuppressWarnings("serial")
public class InvalidTableException extends Exception {

	/**
	 * Carries only the message text, with no cause attached.
	 */
	public InvalidTableException(String message){
		super(message);
	}
	
}
