// Stand-in for the maker's mail library: one part of a MailMsg, handed on to JavaMail by MailMsg.mail().
package com.peltanor.rmail;

public class MailMsgPart {

	/** Media type and subtype of a binary part, e.g. "Application" / "pdf". */
	public String ContentType = "text";
	public String ContentSubType = "plain";
	/** Transfer encoding: 1 Base64, 2 quoted-printable (the numbers of MimeEncoder). */
	public int Encoding = 0;
	public String FileName = null;

	String text = null;
	byte[] binaryData = null;

	public void setData(String text, int encoding) {
		this.text = text;
		this.Encoding = encoding;
	}

	public void setBinaryData(byte[] data) {
		this.binaryData = data;
	}
}
