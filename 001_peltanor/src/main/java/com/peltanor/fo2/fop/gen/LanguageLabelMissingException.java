package com.peltanor.fo2.fop.gen;

/**
 * This exception is thrown when a label for a language is missing.
 */
@SuppressWarnings("serial")
public class LanguageLabelMissingException extends Exception{


	/**
	 * Carries only the message text, with no cause attached.
	 */
	public LanguageLabelMissingException(String message){
		super(message);
	}
}
