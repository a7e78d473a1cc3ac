/*
 * Mutable holder for an HTTP status code and MIME type, defaulting to 200 OK and an empty type.
 */
package com.peltanor.fo2.model.handler;

import java.net.HttpURLConnection;

public class HTTPResponse {
	
	int code=HttpURLConnection.HTTP_OK;
	String mimeType="";
	public int getCode() {
		return code;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	

}
