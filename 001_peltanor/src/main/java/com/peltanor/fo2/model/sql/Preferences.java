/*
 * Per-user preference record read and written through IPrefMapper. Its field defaults are what a
 * user without a stored row gets, since getPref returns a fresh instance in that case. Several
 * options are strings that default to "0" or "1", the grid size is a double, and there are five
 * separate lastReport slots.
 */
package com.peltanor.fo2.model.sql;

public class Preferences {

	/**
	 * Key for selectPref and deletePreferences; getPref sets it on new instances.
	 */
	String userid="";
	String browser="";
	String alignToGrid="0";
	/**
	 * The only numeric setting; it starts at 0.25 and the other settings are strings.
	 */
	double gridSize=0.25;
	public double getGridSize() {
		return gridSize;
	}
	public void setGridSize(double gridSize) {
		this.gridSize = gridSize;
	}
	String workingdir="";
	String removens="1";
	String sign="0";
	String signFile="";
	String apex="1";
	/**
	 * Five independent slots, each with its own accessors and each empty by default; nothing in
	 * this class shifts or orders them.
	 */
	String lastReport1="";
	String lastReport2="";
	String lastReport3="";
	String lastReport4="";
	String lastReport5="";
	public String getLastReport1() {
		return lastReport1;
	}
	public void setLastReport1(String lastReport1) {
		this.lastReport1 = lastReport1;
	}
	public String getLastReport2() {
		return lastReport2;
	}
	public void setLastReport2(String lastReport2) {
		this.lastReport2 = lastReport2;
	}
	public String getLastReport3() {
		return lastReport3;
	}
	public void setLastReport3(String lastReport3) {
		this.lastReport3 = lastReport3;
	}
	public String getLastReport4() {
		return lastReport4;
	}
	public void setLastReport4(String lastReport4) {
		this.lastReport4 = lastReport4;
	}
	public String getLastReport5() {
		return lastReport5;
	}
	public void setLastReport5(String lastReport5) {
		this.lastReport5 = lastReport5;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}
	public String getAlignToGrid() {
		return alignToGrid;
	}
	public void setAlignToGrid(String alignToGrid) {
		this.alignToGrid = alignToGrid;
	}
	public String getWorkingdir() {
		return workingdir;
	}
	public void setWorkingdir(String workingdir) {
		this.workingdir = workingdir;
	}
	public String getRemovens() {
		return removens;
	}
	public void setRemovens(String removens) {
		this.removens = removens;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getSignFile() {
		return signFile;
	}
	public void setSignFile(String signFile) {
		this.signFile = signFile;
	}
	public String getApex() {
		return apex;
	}
	public void setApex(String apex) {
		this.apex = apex;
	}
	
	
	
	

}
