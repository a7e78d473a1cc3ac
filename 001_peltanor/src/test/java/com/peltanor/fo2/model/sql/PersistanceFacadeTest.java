package com.peltanor.fo2.model.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peltanor.fo2.util.ResourceUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database jobs of the designer against a Derby database made from the shipped schema.sql,
 * called the way the handlers call the facade.
 */
class PersistanceFacadeTest {

	@TempDir
	File tmp;
	String dbDir;
	PersistanceFacade perFacade;

	@BeforeEach
	void createDatabase() throws Exception {
		dbDir = new File(tmp, "j4lfopdb").getAbsolutePath();
		String sql;
		try (InputStream is = PersistanceFacade.class.getResourceAsStream("schema.sql")) {
			sql = new String(is.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "");
		}
		try (Connection c = DriverManager.getConnection("jdbc:derby:" + dbDir + ";create=true");
				Statement st = c.createStatement()) {
			for (String s : sql.split(";"))
				if (s.trim().length() > 0) st.execute(s);
		}
		perFacade = new PersistanceFacade();
		perFacade.init(true, dbDir, "localhost", 1527);
	}

	@AfterEach
	void shutdown() {
		perFacade.close();
		try {
			DriverManager.getConnection("jdbc:derby:" + dbDir + ";shutdown=true");
		} catch (SQLException e) {
			// Derby reports a shutdown as an exception
		}
	}

	@Test
	void loginWithSeedUser() {
		// as OpenDBHandler: the user must exist and the typed password must equal the stored one
		User user = perFacade.getUser("admin");
		assertTrue("admin".equals(user.getPsw()));
		assertEquals("1", user.getIsAdmin());
		assertNull(perFacade.getUser("nobody"));
	}

	@Test
	void saveReportAndVersionsAndReadBack() {
		// SaveHandler: a new DAO, saved, then its schema and a test file
		Report rep = perFacade.createNewReportDAO("id-a", "Sales.xre", "admin");
		rep.setData("<report>v0</report>");
		perFacade.saveReport(rep);
		ReportSchema schema = new ReportSchema();
		schema.setReportid("id-a");
		schema.setXsd("<xs:schema/>");
		schema.setTreeXml("sales.xsd");
		perFacade.saveSchema(schema);
		ReportXMLTest test = new ReportXMLTest();
		test.setName("sales.xml");
		test.setReportid("id-a");
		test.setTestData("<sales/>");
		perFacade.saveTest(test);
		// SaveNewHandler: a new version of the same report, then saving it again updates that version
		rep.setData("<report>v1</report>");
		perFacade.saveReportNewVersion(rep);
		assertEquals(1, rep.getVersion());
		rep.setData("<report>v1b</report>");
		perFacade.saveReport(rep);
		perFacade.saveReport(perFacade.createNewReportDAO("id-b", "Other.xre", "admin"));

		// OpenFromDBDialog keeps the first row of each id as its last version
		List list = perFacade.getReportList();
		assertEquals(3, list.size());
		Report last = (Report) list.stream().filter(r -> ((Report) r).getId().equals("id-a")).findFirst().get();
		assertEquals(1, last.getVersion());
		assertEquals("Sales.xre", last.getName());
		assertEquals(2, perFacade.getAllVersions("id-a").size());
		assertEquals(1, perFacade.getReportLastVersionNumber("id-a"));

		// UtilsDAO.loadReportProject: the version, its schema and its tests
		assertEquals("<report>v0</report>", perFacade.getReport("id-a", 0).getData());
		assertEquals("<report>v1b</report>", perFacade.getReport("id-a", 1).getData());
		assertEquals("sales.xsd", perFacade.getSchema("id-a").getTreeXml());
		assertEquals("<xs:schema/>", perFacade.getSchema("id-a").getXsd());
		List tests = perFacade.selectAllTests("id-a");
		assertEquals(1, tests.size());
		assertEquals("<sales/>", perFacade.getTest(((ReportXMLTest) tests.get(0)).getId()).getTestData());
	}

	@Test
	void saveAndDeleteTestFile() throws Exception {
		ReportXMLTest test = new ReportXMLTest();
		test.setName("data.xml");
		test.setReportid("id-t");
		test.setTestData("<a/>");
		perFacade.saveTest(test);
		// SaveXMLHandler on a test of the same name: an update of the listed row
		ReportXMLTest listed = (ReportXMLTest) perFacade.selectAllTests("id-t").get(0);
		listed.setTestData("<b/>");
		listed.setReportid("id-t");
		perFacade.saveTest(listed);
		List tests = perFacade.selectAllTests("id-t");
		assertEquals(1, tests.size());
		assertEquals("<b/>", perFacade.getTest(test.getId()).getTestData());
		// each handler then marks the project's file (shown by the decorator); another one is marked already
		Map<Object, Object> marks = new HashMap<>();
		IProject project = mock(IProject.class);
		when(project.getProject()).thenReturn(project);
		when(project.getPersistentProperty(any())).thenAnswer(c -> marks.get(c.getArgument(0)));
		doAnswer(c -> marks.put(c.getArgument(0), c.getArgument(1))).when(project).setPersistentProperty(any(), any());
		ResourceUtils.setTextXMLInDB(project, "metadata.xml", true);
		ResourceUtils.setTextXMLInDB(project, "data.xml", true);
		// DeleteXMLHandler
		perFacade.deleteTest(((ReportXMLTest) tests.get(0)).getId());
		assertTrue(perFacade.selectAllTests("id-t").isEmpty());
		assertNull(perFacade.getTest(test.getId()));
		ResourceUtils.setTextXMLInDB(project, "data.xml", false);
		assertFalse(ResourceUtils.getTextXMLInDB(project, "data.xml"));
		assertTrue(ResourceUtils.getTextXMLInDB(project, "metadata.xml"));
	}

	@Test
	void reportNeverStoredIsMinusOneAndGetsVersionZero() {
		assertEquals(-1, perFacade.getReportLastVersionNumber("never"));
		Report rep = perFacade.createNewReportDAO("never", "New.xre", "admin");
		perFacade.saveReportNewVersion(rep);
		assertEquals(0, rep.getVersion());
		assertEquals(0, perFacade.getReportLastVersionNumber("never"));
	}
}
