/*
 * Holds the PDF protection settings as a mutable bean: a master protect flag, copy and print
 * restriction flags, and user and owner passwords, all starting off or empty.
 */
package com.peltanor.xreport.fop;

/**
 * 
 * This class contains information for encription of the PDF.
 *
 */

public class ProtectInfo
{
	boolean	protect=false;
	boolean protectCopy=false;
	boolean protectPrint=false;
	/**
	 * Passwords start as empty strings rather than null; the setters store whatever they are
	 * given, null included.
	 */
	String	userPsw="";
	String	ownerPsw="";

	public boolean isProtect()
	{
		return protect;
	}

	public boolean isProtectCopy()
	{
		return protectCopy;
	}

	public boolean isProtectPrint()
	{
		return protectPrint;
	}

	public String getUserPsw()
	{
		return userPsw;
	}

	public String getOwnerPsw()
	{
		return ownerPsw;
	}

	public void setProtect(boolean protect)
	{
		this.protect = protect;
	}

	public void setProtectCopy(boolean protectCopy)
	{
		this.protectCopy = protectCopy;
	}

	public void setProtectPrint(boolean protectPrint)
	{
		this.protectPrint = protectPrint;
	}

	public void setUserPsw(String userPsw)
	{
		this.userPsw = userPsw;
	}

	public void setOwnerPsw(String ownerPsw)
	{
		this.ownerPsw = ownerPsw;
	}


}
