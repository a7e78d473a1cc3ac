/*
 * Checked exception that only passes its message up to Exception.
 */
package com.peltanor.fo2.fop.gen;

@SuppressWarnings("serial")
public class MissingBaseTemplateException extends Exception {

	public MissingBaseTemplateException(String message){
		super(message);
	}

}
