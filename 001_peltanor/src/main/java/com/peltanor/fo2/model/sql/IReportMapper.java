/*
 * MyBatis mapper for versioned reports. selectReport and selectReportName take a map with the keys
 * "id" and "version", as PersistanceFacade builds it.
 */
package com.peltanor.fo2.model.sql;

import java.util.List;
import java.util.Map;

public interface IReportMapper {


	public Report selectReport(Map p);
	public List selectAll();

	public List selectAllVersions(String id);

	public void insertReport(Report report);
	public String selectReportName(Map p);
	public void updateReport(Report report);
	public void deleteReport(String id);


	public int selectMaxVersion(String id);




}
