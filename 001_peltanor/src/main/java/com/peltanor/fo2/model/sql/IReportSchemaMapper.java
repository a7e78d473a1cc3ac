/*
 * MyBatis mapper for the schema row stored for each report, keyed by report id.
 */
package com.peltanor.fo2.model.sql;

public interface IReportSchemaMapper {


	public ReportSchema selectReportSchema(String id);
	public void insertReportSchema(ReportSchema report);
	public void updateReportSchema(ReportSchema report);
	public void deleteReportSchema(String reportid);


}
