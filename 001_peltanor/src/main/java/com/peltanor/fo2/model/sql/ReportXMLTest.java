package com.peltanor.fo2.model.sql;

/**
 * An XML test file stored for a report: the file name and its content. An empty id means the test
 * has not been stored yet; status is STATUS_INDB once it is.
 */
public class ReportXMLTest {

	public static final int STATUS_INDB = 1;

	String id = "";
	String reportid = "";
	String name = "";
	String testData = "";
	int status = 0;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReportid() {
		return reportid;
	}
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTestData() {
		return testData;
	}
	public void setTestData(String testData) {
		this.testData = testData;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
