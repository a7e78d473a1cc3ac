/*
 * Checked exception whose constructor just forwards a message to Exception.
 */
package com.peltanor.fo2.fop.gen;

@SuppressWarnings("serial")
public class NotCloudException extends Exception {

	public NotCloudException(String message){
		super(message);
	}

}
