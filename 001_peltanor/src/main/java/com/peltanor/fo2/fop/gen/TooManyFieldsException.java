package com.peltanor.fo2.fop.gen;

/**
 * This exception is thrown when there are too many fields.
 */
@SuppressWarnings("serial")
public class TooManyFieldsException extends Exception{

	/**
	 * Carries only the message text, with no cause attached.
	 */
	public TooManyFieldsException(String message){
		super(message);
	}

}
