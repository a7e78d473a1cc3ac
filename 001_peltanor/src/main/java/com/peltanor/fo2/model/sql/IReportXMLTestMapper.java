/*
 * MyBatis mapper for XML test entries; selectAll and deleteReportAllTests work on every test of a
 * given report id.
 */
package com.peltanor.fo2.model.sql;

import java.util.List;

public interface IReportXMLTestMapper {


	public ReportXMLTest selectReportXMLTest(String id);
	public List selectAll(String reportId);
	public void insertReportXMLTest(ReportXMLTest report);
	public void updateReportXMLTest(ReportXMLTest report);
	public void deleteReportXMLTest(String id);
	public void deleteReportAllTests(String reportId);


}
