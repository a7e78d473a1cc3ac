/*
 * Holds one designer user row as plain strings with getters and setters; every field starts empty
 * except isAdmin, which starts as "0", so a new user is not an administrator.
 */
package com.peltanor.fo2.model.sql;

/**
 * A designer user row. isAdmin holds "1" for an administrator and "0" otherwise.
 */
public class User {

	String userid = "";
	String name = "";
	String psw = "";
	String isAdmin = "0";

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPsw() {
		return psw;
	}
	public void setPsw(String psw) {
		this.psw = psw;
	}
	public String getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
}
