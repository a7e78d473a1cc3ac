/*
 * Wraps one MyBatis session over a Derby database and offers operations for reports, schemas,
 * tests, users and preferences. init must run first: it builds the session factory from the
 * bundled mapconfig.xml and opens the single session that every other method uses. Each save or
 * delete commits at once, and most saves choose between insert and update by first selecting the
 * existing row. close releases the session and sets it to null, so init must run again before any
 * further call.
 */
package com.peltanor.fo2.model.sql;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class PersistanceFacade {

	/**
	 * Shared by all methods; null before init and after close.
	 */
	SqlSession session=null;
	SqlSessionFactory sqlSessionFactory=null;

	public PersistanceFacade() {



	}
	public void init(boolean localMode, String localDir, String jettyServer, int derbyPort) throws IOException {
		String resource = "com/peltanor/fo2/model/sql/mapconfig.xml";
		InputStream inputStream = 
				Resources.getResourceAsStream(resource);
		Properties properties = new Properties();

		if (localMode) {
			properties.setProperty("driver", "org.apache.derby.jdbc.EmbeddedDriver");
			properties.setProperty("url", "jdbc:derby:" + localDir);
		}
		else {
			properties.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
			properties.setProperty("url", "jdbc:derby://"+jettyServer+":" + derbyPort+	"/j4lfopdb");	      
		}

		// Properties passed to build take precedence over those declared in the config file, so
		// driver and url come from the mode chosen above.
		sqlSessionFactory =   new SqlSessionFactoryBuilder().build(inputStream, properties );
		session = sqlSessionFactory.openSession();


	}

	public  void close() {
		if (session!=null) session.close();
		session = null;

	}
	/**
	 * Mappers are fetched from the shared session on each call, so every method here needs init to
	 * have run.
	 */
	public  List getReportList() {
		IReportMapper mapper = session.getMapper(IReportMapper.class);
		return mapper.selectAll();


	}

	public  List getAllVersions(String id) {
		IReportMapper mapper = session.getMapper(IReportMapper.class);
		return mapper.selectAllVersions(id);


	}

	/**
	 * Builds a new report in memory only, at version 0; nothing is written until one of the save
	 * methods runs.
	 */
	public Report createNewReportDAO(String id, String name, String userId) {
		Report reportDAO = new Report();
		reportDAO.setUserid(userId);
		reportDAO.setVersion(0);
		reportDAO.setSavedStatus( Report.SAVE_STATUS_NEW);
		reportDAO.setId(id);
		reportDAO.setName(name);
		return reportDAO;
	}


	/**
	 * Returns an empty string instead of null when no row matches the id and version.
	 */
	public  String getReportName(String id, int version) {
		IReportMapper mapper = session.getMapper(IReportMapper.class);
		Map map = new HashMap();
		map.put("id",id);
		map.put("version",version );
		String n = mapper.selectReportName(map);
		if (n==null) n="";

		return n;


	}



	/**
	 * A found report is marked as open; null is returned when no row matches.
	 */
	public  Report getReport(String id, int version) {
		IReportMapper mapper = session.getMapper(IReportMapper.class);
		Map map = new HashMap();
		map.put("id",id);
		map.put("version",version );
		Report rep = mapper.selectReport(map);
		if (rep !=null)
			rep.setSavedStatus( Report.SAVE_STATUS_OPEN);


		return rep;


	}
	/**
	 * Any exception from the query gives -1 instead of propagating.
	 */
	public  int getReportLastVersionNumber(String id) {

		try {
			IReportMapper mapper = session.getMapper(IReportMapper.class);
			return mapper.selectMaxVersion(id);

		} catch (Exception e) {
			return -1;
		}

	}


	/**
	 * Always inserts a new row and never updates one. The last-change date is stamped as
	 * dd/MM/yyyy, an empty id gets a random UUID, and the version becomes the current maximum plus
	 * one, so stored versions 1 to 3 give version 4.
	 */
	public  void saveReportNewVersion(Report rep) {
		IReportMapper mapper = session.getMapper(IReportMapper.class);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df =  new SimpleDateFormat ("dd/MM/yyyy");
		rep.setLastChange(df.format(cal.getTime()));

		if (rep.getId().length()==0) rep.setId(UUID.randomUUID().toString());
		int maxVersion = mapper.selectMaxVersion(rep.getId());

		rep.setVersion(maxVersion+1);

		mapper.insertReport(rep);
		rep.setSavedStatus(Report.SAVE_STATUS_SAVED);
		session.commit();


	}



	/**
	 * An empty name becomes "Untitled", and a name longer than 50 characters keeps only its first
	 * 50. A name lookup on the current id and version then decides the path: a null or empty
	 * result inserts the row, anything else updates it.
	 */
	public  void saveReport(Report rep) {
		if (rep.getName().length()==0) rep.setName("Untitled");
		if (rep.getName().length()>50) rep.setName(rep.getName().substring(0,50));


		IReportMapper mapper = session.getMapper(IReportMapper.class);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df =  new SimpleDateFormat ("dd/MM/yyyy");
		rep.setLastChange(df.format(cal.getTime()));
		Map map = new HashMap();
		map.put("id",rep.getId());
		map.put("version",rep.getVersion());
		String name = mapper.selectReportName(map);

		if (name==null || name.length()==0) mapper.insertReport(rep);
		else mapper.updateReport(rep);
		rep.setSavedStatus(Report.SAVE_STATUS_SAVED);
		session.commit();

	}


	/**
	 * Upserts by report id, then clears the modified flag so callers can tell the schema is
	 * stored.
	 */
	public void saveSchema(ReportSchema schema) {
		IReportSchemaMapper schemaMapper = session.getMapper(IReportSchemaMapper.class);
		ReportSchema l = schemaMapper.selectReportSchema(schema.getReportid());
		if (l==null) schemaMapper.insertReportSchema(schema);
		else schemaMapper.updateReportSchema(schema);
		schema.setModified(false);
		session.commit();

	}

	/**
	 * Deletes the report, its schema and all its tests by the same id, and commits all three
	 * deletes together.
	 */
	public void deleteReport(String reportid) {
		IReportMapper mapper = session.getMapper(IReportMapper.class);
		mapper.deleteReport(reportid);
		IReportSchemaMapper schemaMapper = session.getMapper(IReportSchemaMapper.class);
		schemaMapper.deleteReportSchema(reportid);

		IReportXMLTestMapper testmapper = session.getMapper(IReportXMLTestMapper.class);
		testmapper.deleteReportAllTests(reportid);

		session.commit();

	}



	public void deleteTest(String testid) {
		IReportXMLTestMapper testmapper = session.getMapper(IReportXMLTestMapper.class);
		testmapper.deleteReportXMLTest(testid);
		session.commit();

	}




	public ReportSchema getSchema(String id) {
		IReportSchemaMapper schemaMapper = session.getMapper(IReportSchemaMapper.class);
		return schemaMapper.selectReportSchema(id);
	}



	/**
	 * Names longer than 50 characters are shortened to at most 50 while keeping an extension. The
	 * part after the last dot is cut to 4 characters, dot included, and the base to 46. For
	 * example, a 56-character base plus ".xml" becomes 46 plus 4. A dot at index 0, or no dot at
	 * all, means no extension, and the whole name is cut to 46.
	 */
	public void saveTest(ReportXMLTest test) {
		IReportXMLTestMapper testmapper = session.getMapper(IReportXMLTestMapper.class);

		if (test.getName().length()>50)	{
			String name = test.getName();
			String extension = "";
			int p = name.lastIndexOf(".");
			if (p>0){
				extension = name.substring(p);
				if ( extension.length() > 4) {
					extension = extension.substring(0,4) ;

				}
				
				name = name.substring(0,p);
			}
			if (name.length() > 46)
				name = name.substring(0,46);
			test.setName(name+extension);

		}
		
		
		// An empty id marks a new test: a random UUID is assigned before the insert, and any other
		// id updates the existing row.
		if (test.getId().length()==0)
		{
			test.setId( UUID.randomUUID().toString());
			testmapper.insertReportXMLTest(test );
		}
		else 
			testmapper.updateReportXMLTest(test );
		test.setStatus(ReportXMLTest.STATUS_INDB);
		session.commit();

	}

	public List selectAllTests(String reportId) {
		IReportXMLTestMapper testmapper = session.getMapper(IReportXMLTestMapper.class);

		return testmapper.selectAll(reportId);

	}


	/**
	 * A found test is marked as stored in the database; null is returned when no row matches.
	 */
	public ReportXMLTest getTest (String id){
		IReportXMLTestMapper testmapper = session.getMapper(IReportXMLTestMapper.class);
		ReportXMLTest test  = testmapper.selectReportXMLTest(id);
		if (test!=null) test.setStatus(ReportXMLTest.STATUS_INDB);

		return test;
	}


	public List getUsers() {
		IUserMapper mapper = session.getMapper(IUserMapper.class);
		return 		mapper.selectAll();
	}

	public User getUser(String id) {
		IUserMapper mapper = session.getMapper(IUserMapper.class);
		return 		mapper.selectUser(id);

	}


	/**
	 * Name and userid are cut to 50 characters before the existence check, so the lookup and the
	 * write both use the shortened id.
	 */
	public void saveUser(User user){
		IUserMapper mapper = session.getMapper(IUserMapper.class);
		if (user.getName().length()>50) user.setName(user.getName().substring(0,50));
		if (user.getUserid().length()>50) user.setUserid(user.getUserid().substring(0,50));


		if (mapper.selectUser(user.getUserid() )==null)
			mapper.insertUser(user);
		else mapper.updateUser(user);
		session.commit();

	}


	public void deleteUser(User user){
		IUserMapper mapper = session.getMapper(IUserMapper.class);
		mapper.deleteUser(user.getUserid());
		session.commit();

	}

	/**
	 * Never returns null: when no row exists it returns a fresh object with defaults and only the
	 * userid set, and that object is not stored until savePref.
	 */
	public Preferences getPref(String userid ){
		IPrefMapper prefmapper = session.getMapper(IPrefMapper.class);
		Preferences p = prefmapper.selectPref(userid);
		if (p==null) {
			p = new Preferences();
			p.setUserid(userid);

		}
		return p;


	}

	/**
	 * Upserts by userid and commits.
	 */
	public void savePref(Preferences p){
		IPrefMapper prefmapper = session.getMapper(IPrefMapper.class);
		Preferences p1 = prefmapper.selectPref(p.getUserid());
		if (p1 == null) prefmapper. insertPreferences(p);
		else prefmapper.updatePreferences(p);
		session.commit();




	}


}
