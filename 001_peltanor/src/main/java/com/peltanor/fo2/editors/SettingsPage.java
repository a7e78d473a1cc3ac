/*
 * Builds the settings page of the multipage editor and passes the choices made in its widgets on
 * to that editor. createPage3 must run first, because it stores the editor and creates the schema
 * label and the test file combo that the other methods read. The schema buttons put a chosen .xsd
 * file, or one generated from a chosen XML file, into the schemas folder of the active report's
 * project. They then give the editor the file name and mark the schema changed. reloadXMLTextFiles
 * fills the combo from the project's test folder, and the two set...Field methods copy the
 * editor's values back into the widgets.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.util.SchemaCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

public class SettingsPage {

	/**
	 * Active workbench window, taken at construction; it locates the active report's project, and
	 * its shell parents the file dialogs and error boxes.
	 */
	private IWorkbenchWindow win = null;

	private Shell shell = null;

	/**
	 * This field and the ones below stay null until createPage3 runs, so the setters and
	 * reloadXMLTextFiles need that call first.
	 */
	Label labelXMLData = null;

	Label labelSchemaFile = null;

	Combo combo = null;

	MultiPageEditor editor = null;

	/**
	 * An active workbench window must exist at construction, because win is dereferenced at once
	 * to get the shell.
	 */
	public SettingsPage() {
		// Settings page of the multipage editor
		IWorkbench wb = PlatformUI.getWorkbench();
		win = wb.getActiveWorkbenchWindow();

		this.shell = win.getShell();
	}

	/**
	 * Lays out a two-column grid: section titles span both columns, the load button sits beside
	 * the schema file label, and the clear and create buttons each take a full row. The listeners
	 * write into part.
	 */
	public Composite createPage3(MultiPageEditor part, Composite container) {

		editor = part;

		Composite composite = new Composite(container, SWT.NORMAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		composite.setLayout(gridLayout);

		Label labelTitle = new Label(composite, SWT.NORMAL);
		labelTitle.setText("Schema");
		FontData titleFont = new FontData("Arial", 11, SWT.ITALIC);
		// SWT fonts are operating-system resources that are not freed with the label, so the
		// dispose listener releases this one when the label goes.
		final Font titleFontResource = new Font(labelTitle.getFont().getDevice(), titleFont);
		labelTitle.setFont(titleFontResource);
		labelTitle.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				titleFontResource.dispose();
			}
		});
		labelTitle.setBackground(ColorConstants.lightGray);

		GridData gridData0 = new GridData();
		gridData0.horizontalAlignment = SWT.FILL;
		gridData0.grabExcessHorizontalSpace = true;
		gridData0.horizontalSpan = 2;
		labelTitle.setLayoutData(gridData0);

		// Schema file section

		Button btnSchemaButton = new Button(composite, SWT.NORMAL);
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = SWT.BEGINNING;
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.widthHint = 150;
		btnSchemaButton.setLayoutData(gridData1);
		btnSchemaButton.setText("Load schema");
		// If the dialog is cancelled, the file can't be read, or there is no project or schemas
		// folder, the handler ends without touching the label or the editor.
		btnSchemaButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {

				switch (e.type) {
				case SWT.Selection:
					// First select the schema file

					FileDialog fd = new FileDialog(shell, SWT.OPEN);
					fd.setText("Select schema file");
					fd.setFilterPath("C:/");
					String[] filterExt = { "*.xsd", "*.*" };
					fd.setFilterExtensions(filterExt);
					String selected = fd.open();
					if (selected == null)
						return;
					File inputFile = new File(selected);

					byte[] fileData = ResourceUtils.readFile(selected);
					if (fileData == null)
						break;

					// Select folder containing reports and create file
					IProject project = ResourceUtils.getProjectForActiveReport(win);
					IFile file;
					IFolder folder;

					try {
						if (project == null)
							break;

						// Create target folder, if it does not exist
						folder = ResourceUtils.createFolder(project, ResourceUtils.SCHEMAS_FOLDER);
						if (folder == null)
							break;

						// The workspace file keeps only the chosen file's simple name, so a
						// same-named schema from another directory overwrites it.
						file = folder.getFile(inputFile.getName());

						if (file.exists()) {

							// The file is rewritten only when the workspace copy lives at a
							// different path, compared ignoring case. Picking the file that is
							// already in the schemas folder therefore does not write it onto
							// itself.
							if (!file.getLocation().toFile().getAbsolutePath()
									.equalsIgnoreCase(inputFile.getAbsolutePath()))

								ResourceUtils.replaceFile(file, fileData);
						} else
							ResourceUtils.createFile(folder, inputFile.getName(), fileData);

						labelSchemaFile.setText(inputFile.getName());
						editor.setSchemaDataFile(inputFile.getName());
						editor.setSchemaChanged(true);

					} catch (Exception e1) {
						e1.printStackTrace();
						MessageDialog.openError(shell, "Error", "Error loading schema: " + e1.getMessage());
					}

					break;
				}
			}
		});

		labelSchemaFile = new Label(composite, SWT.NORMAL);
		labelSchemaFile.setText("no file selected");
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = SWT.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		labelSchemaFile.setLayoutData(gridData2);

		Button btnClearSchema = new Button(composite, SWT.NORMAL);
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = SWT.BEGINNING;
		gridData3.horizontalSpan = 2;
		gridData3.widthHint = 150;
		btnClearSchema.setLayoutData(gridData3);
		btnClearSchema.setText("Clear schema file");
		// Empties the label, clears both the schema file name and its root node in the editor, and
		// marks the schema changed.
		btnClearSchema.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Selection:
					labelSchemaFile.setText("");
					editor.setSchemaChanged(true);
					editor.setSchemaDataFile("");
					editor.setSchemaDataRootNode("");
					break;
				}
			}
		});

		// Create schema from xml file

		Button btnSchemaFromXMLButton = new Button(composite, SWT.NORMAL);
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = SWT.BEGINNING;
		gridData4.horizontalSpan = 2;
		gridData4.widthHint = 150;
		btnSchemaFromXMLButton.setLayoutData(gridData4);
		btnSchemaFromXMLButton.setText("Create schema from XML");
		// Generates a schema from a chosen XML file with SchemaCreator and stores it under the XML
		// file's base name with an .xsd extension. A path that does not exist is skipped without
		// any message.
		btnSchemaFromXMLButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {

				switch (e.type) {
				case SWT.Selection:
					// First select existing XML data file

					FileDialog fd = new FileDialog(shell, SWT.OPEN);
					fd.setText("Select XML file");
					fd.setFilterPath("C:/");
					String[] filterExt = { "*.xml", "*.*" };
					fd.setFilterExtensions(filterExt);
					String selected = fd.open();
					if (selected == null)
						return;
					File inputFile = new File(selected);

					if (inputFile.exists()) {
						// Select folder containing reports and create file
						IProject project = ResourceUtils.getProjectForActiveReport(win);
						IFolder folder;

						try {
							if (project == null)
								break;

							// Create target folder, if it does not exist
							folder = ResourceUtils.createFolder(project, ResourceUtils.SCHEMAS_FOLDER);
							if (folder == null)
								break;

							// Create schema from XML file
							SchemaCreator creator = new SchemaCreator();
							FileInputStream in = new FileInputStream(inputFile);
							Document doc;
							// The finally block closes the stream even when createSchema throws;
							// that exception then reaches the outer catch.
							try {
								doc = creator.createSchema(in);
							} finally {
								in.close();
							}

							Source source = new DOMSource(doc);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							// An identity transformer serializes the DOM document to UTF-8 bytes
							// in memory, which are then written as one workspace file.
							TransformerFactory transformerFactory = TransformerFactory.newInstance();
							Transformer trans = transformerFactory.newTransformer();
							trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

							trans.transform(source, new StreamResult(os));
							byte[] fileData = os.toByteArray();

							// Create schema file form transformation output

							String name = inputFile.getName();
							// Only the last extension is cut, and a leading dot is kept:
							// "orders.data.xml" gives "orders.data.xsd", ".sample" (dot at index
							// 0) gives ".sample.xsd", and "report" gives "report.xsd".
							if (name.lastIndexOf(".") > 0)
								name = name.substring(0, name.lastIndexOf("."));
							name = name + ".xsd";

							IFile file = folder.getFile(name);

							// A generated schema always replaces an existing file of the same
							// name; no same-path check is needed because the source is an XML
							// file.
							if (file.exists()) {

								ResourceUtils.replaceFile(file, fileData);
							} else
								ResourceUtils.createFile(folder, name, fileData);

							labelSchemaFile.setText(name);
							editor.setSchemaDataFile(name);
							editor.setSchemaChanged(true);

						} catch (Exception e1) {
							e1.printStackTrace();
							MessageDialog.openError(shell, "Error",
									"Error create schema from XML file: " + e1.getMessage());
						}
					}
					break;
				}
			}
		});

		// Test data section

		Label labelTitle2 = new Label(composite, SWT.NORMAL);
		labelTitle2.setText("Test data");
		FontData titleFont2 = new FontData("Arial", 11, SWT.ITALIC);
		final Font titleFont2Resource = new Font(labelTitle2.getFont().getDevice(), titleFont2);
		labelTitle2.setFont(titleFont2Resource);
		labelTitle2.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				titleFont2Resource.dispose();
			}
		});
		labelTitle2.setBackground(ColorConstants.lightGray);

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = SWT.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalSpan = 2;
		labelTitle2.setLayoutData(gridData9);

		labelXMLData = new Label(composite, SWT.NORMAL);
		labelXMLData.setText("Selected XML test File");

		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = SWT.FILL;
		gridData6.grabExcessHorizontalSpace = true;

		labelXMLData.setSize(labelXMLData.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		labelXMLData.setLayoutData(gridData6);

		// Read-only, so only names loaded by reloadXMLTextFiles can be picked; the listener passes
		// the picked name to the editor and then signals the change.
		combo = new Combo(composite, SWT.READ_ONLY);
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = SWT.BEGINNING;
		gridData5.grabExcessHorizontalSpace = false;
		gridData5.widthHint = 350;
		combo.setLayoutData(gridData5);
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = ((Combo) e.getSource()).getSelectionIndex();
				editor.setXmlTestDataFile(((Combo) e.getSource()).getItem(index));
				editor.setTestFileChanged();

			}
		});

		return composite;
	}

	/**
	 * Replaces the combo's items with the file names listed for the project's test folder. Any
	 * exception, such as having no active project, leaves the items as they were and is not
	 * reported.
	 */
	public void reloadXMLTextFiles() {

		String file;
		if (combo.getSelectionIndex() > -1)
			file = combo.getItem(combo.getSelectionIndex());

		IProject project;
		String list[] = new String[0];

		try {
			project = ResourceUtils.getProjectForActiveReport(win);
			IFolder folder = project.getFolder(ResourceUtils.TEST_FOLDER);
			list = ResourceUtils.getFileList(folder);
			combo.setItems(list);
		} catch (Exception e) {

		}

	}

	/**
	 * Updates only the label; the editor's schema state is left alone.
	 */
	public void setSchemaFileField(String fileName) {
		labelSchemaFile.setText(fileName);
	}

	/**
	 * Find file in list and set selected
	 * 
	 * @param fileName
	 */

	public void setTestFileField(String fileName) {
		// Compares ignoring case, selects the first equal item, and stops. If nothing matches, the
		// selection is unchanged. A programmatic select does not run the combo's selection
		// listener, so the editor is not notified.
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (fileName.equalsIgnoreCase(combo.getItem(i))) {
				combo.select(i);
				break;
			}
		}
	}

}
