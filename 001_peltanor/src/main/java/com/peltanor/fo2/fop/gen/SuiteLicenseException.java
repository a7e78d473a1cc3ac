/*
 * Checked exception whose only constructor always sets one fixed message.
 */
package com.peltanor.fo2.fop.gen;

public class SuiteLicenseException extends Exception{
	
	
	public SuiteLicenseException(){
		super("Missing Suite or Enterprise license for barcoding, charting or interactive forms");
	}

}
