/*
 * Moves reports between the editor and the database through PersistanceFacade. getReportDAO goes
 * from the open editor to a stored record: it reuses the latest stored version when its name
 * matches the edited file, and otherwise creates a new record. loadReportProject goes the other
 * way and rebuilds a workspace project from a stored report, writing the report file, its schema
 * and its test files. It then records in project properties, through ResourceUtils, that these
 * items came from the database. Failures are shown to the user in SWT message boxes rather than
 * thrown.
 */
package com.peltanor.fo2.model.sql;

import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.handler.ImportLegacyHandler;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;

public class UtilsDAO {
	
	/**
	 * Casts the editor's page to DesignEditor and its input to IFileEditorInput, so any other kind
	 * fails with ClassCastException. A negative version number skips the lookup entirely, which
	 * leads to creating a record. Names are compared ignoring case, so a stored "Sales.xre" is
	 * reused for a file "sales.xre".
	 */
	public static Report getReportDAO(MultiPageEditor editor) {
		// reuses the last stored version of the report if it has the same name, otherwise creates a new Report DAO
		// assumes the editor is not null
		ReportModel model = ((DesignEditor) editor.getEditor()).getModel();
		PersistanceFacade perFacade = MultiPageEditor.getPerFacade();
		Report reportDAO = null;
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		boolean createNewDAO = true;
		int version = perFacade.getReportLastVersionNumber(model.getId());

		if (version >= 0) {
			reportDAO = perFacade.getReport(model.getId(), version);
			// checks if it is the same report
			if (reportDAO.getName().equalsIgnoreCase(file.getName())) {
				createNewDAO = false;
			} else {
				// The model id belongs to a report with another name, so a fresh random UUID is
				// assigned before createNewReportDAO below; the new record then does not share
				// that other report's id.
				model.setId(UUID.randomUUID().toString());
			}
		}

		if (createNewDAO) {
			reportDAO = perFacade.createNewReportDAO(model.getId(), file.getName(), MultiPageEditor.getUserDAO().getUserid());
			// Only a newly created record is handed to the editor; a reused one is only returned.
			editor.setReportDAO(reportDAO);
		}
		
		return reportDAO;
	}
	
	public static void loadReportProject(Report report, PersistanceFacade perFacade, Shell shell) {
		String reportName = report.getName();
		
		// Strips the extension and its dot, e.g. "sales.xre" (9 chars) minus 4 gives "sales". Both
		// checks run in order, so "a.xrp.xre" becomes "a.xrp" and then "a".
		if (reportName.endsWith("." + ResourceUtils.REPORT_EXTENSION))
			 reportName = reportName.substring(0, reportName.length() - (ResourceUtils.REPORT_EXTENSION.length() + 1));
	    if(reportName.endsWith("." + ResourceUtils.REPORT_LEGACY_EXTENSION))
	    	 reportName = reportName.substring(0, reportName.length() - (ResourceUtils.REPORT_LEGACY_EXTENSION.length() + 1));
	
		// Checks if it already exists
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();

		for (int i = 0; i < projects.length; i++) {

			if (projects[i].getName().equalsIgnoreCase(reportName)) {
				int rc = SWT.NO;
				MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				messageBox.setText("Open");
				messageBox.setMessage("Do you want to overwrite the existing report project in the workspace?");
				rc = messageBox.open();
				// Any answer but Yes, including closing the dialog, returns before anything is
				// changed.
				if (SWT.YES != rc)
					return;
				
				try {
					// delete(true, true, null) removes the project's contents from disk and forces
					// the deletion; the break at the end stops after the first case-insensitive
					// match.
					projects[i].close(null);
					projects[i].delete(true, true, null);
				} catch (CoreException e) {
					MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					mb.setText("Error");
					mb.setMessage("Could not delete existing project: " + e.getMessage());
					mb.open();
					return;
				}
				break;
			}
		}
		// All ok to create the project, create, open and populate it
			 
		CursorManager cursor = new CursorManager(shell, Display.getDefault());
		
		try {
			cursor.setToWait();
			// The data, schema id and tests below come from this reloaded record, not from the
			// argument.
			report = perFacade.getReport(report.getId(), report.getVersion());

			IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject(reportName);
			// The project must exist and be open before its folders and files can be created. A
			// failure from here on goes to the catch below and leaves whatever was already
			// created.
			project.create(null);
			project.open(null);
			IFolder testFolder = project.getFolder(ResourceUtils.TEST_FOLDER);
			testFolder.create(false, true, null);

			IFolder schemasFolder = project.getFolder(ResourceUtils.SCHEMAS_FOLDER);
			schemasFolder.create(false, true, null);
			// Always uses the current extension, even when the stored name had the legacy one.
			IFile newFile = project.getFile(new StringBuilder(reportName).append(".").append(ResourceUtils.REPORT_EXTENSION).toString());

			// Data starting with "REPORT" is in legacy format and is converted to the current model first
			if (report.getData().startsWith("REPORT")) {
				ImportLegacyHandler importHandler = new ImportLegacyHandler();
				ReportModel model = importHandler.importLegacy(new ByteArrayInputStream(
						report.getData().getBytes("UTF-8")));
				// Keeps the stored id so the converted model stays tied to its database record.
				model.setId(report.getId());

				ByteArrayInputStream bais = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ModelFactory.serializeModel(model, baos);
				bais = new ByteArrayInputStream(baos.toByteArray());
				
				newFile.create(bais, true, new NullProgressMonitor());
				bais.close();
			} else {
				// Write the report data to the project
				newFile.create(new ByteArrayInputStream(report.getData().getBytes("UTF-8")), true, new NullProgressMonitor());
			}
			// Set before the schema and tests are written, so the flag stays set even if a later
			// step fails.
			ResourceUtils.setReportInDB(project, true);
			ReportSchema schema = perFacade.getSchema(report.getId());
			
			if (schema != null) {
				String schemaFileName = schema.getTreeXml();
				// XML content instead of a file name: use a default name
				if(schemaFileName.startsWith("<")) schemaFileName = "schema.xsd";
				IFile schemaFile = schemasFolder.getFile(schemaFileName);
				schemaFile.create(new ByteArrayInputStream(schema.getXsd().getBytes("UTF-8")), true, new NullProgressMonitor());
				// Records the file name actually used, so it matches the file just created.
				ResourceUtils.setSchemaInDB(project, schemaFileName);
			}

			// Load all tests and mark them in the project as stored in the db
			List testList = perFacade.selectAllTests(report.getId());

			// The list entries are re-fetched by id to get each test's data.
			for (int i = 0; i < testList.size(); i++) {
				ReportXMLTest xml = (ReportXMLTest) testList.get(i);
				xml = perFacade.getTest(xml.getId());
				// Keeps only the last path segment of the stored name, e.g. "tests/a.xml" becomes
				// "a.xml".
				String testName = new File(xml.getName()).getName();
				IFile xmlFile = testFolder.getFile(testName);
				xmlFile.create(new ByteArrayInputStream(xml.getTestData().getBytes("UTF-8")), true, new NullProgressMonitor());
				ResourceUtils.setTextXMLInDB(project, testName, true);
			}
		} catch (Exception e) {
			MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
			mb.setText("Error");
			mb.setMessage("Cannot open report: " + e.getMessage());
			mb.open();
		} finally {
			cursor.setToDefault();
		}
	}
}
