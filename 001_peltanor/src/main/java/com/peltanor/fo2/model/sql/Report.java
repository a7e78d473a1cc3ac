package com.peltanor.fo2.model.sql;

/**
 * One stored version of a report: the row is keyed by id and version, data holds the report
 * file's text. savedStatus tells whether the version is new, loaded from the database or saved.
 */
public class Report {

	public static final int SAVE_STATUS_NEW = 0;
	public static final int SAVE_STATUS_OPEN = 1;
	public static final int SAVE_STATUS_SAVED = 2;

	String id = "";
	int version = 0;
	String name = "";
	String userid = "";
	String lastChange = "";
	String data = "";
	int savedStatus = SAVE_STATUS_NEW;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getLastChange() {
		return lastChange;
	}
	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setSavedStatus(int savedStatus) {
		this.savedStatus = savedStatus;
	}
}
