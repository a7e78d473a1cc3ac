package com.peltanor.fo2.model.handler;

public class HTTPResponse {
	
	int code=200;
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
