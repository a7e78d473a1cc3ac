/*
 * Schema record for one report, keyed by reportid, holding the xsd and treeXml text. modified
 * starts as true and is cleared by saveSchema after the upsert.
 */
package com.peltanor.fo2.model.sql;

public class ReportSchema {

	String reportid = "";
	String xsd= "";
	String treeXml = "";
	public String getTreeXml() {
		return treeXml;
	}

	public void setTreeXml(String treeXml) {
		this.treeXml = treeXml;
	}

	boolean modified = true;
	
	
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public String getReportid() {
		return reportid;
	}
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	public String getXsd() {
		return xsd;
	}
	/**
	 * The parameter is named schema but is stored in xsd.
	 */
	public void setXsd(String schema) {
		this.xsd = schema;
	}


}
