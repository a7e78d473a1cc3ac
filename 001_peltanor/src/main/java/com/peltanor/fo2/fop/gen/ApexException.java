/*
 * Checked exception that only hands its message to Exception.
 */
package com.peltanor.fo2.fop.gen;

@SuppressWarnings("serial")
public class ApexException extends Exception{

	public ApexException(String message){
		super(message);
	}
	
}
