/*
 * First wizard page. It collects a project name, an optional schema file and a required test XML
 * file. Each file button opens a chooser, parses the chosen file with checkValidXML, and copies
 * its path into the read-only field only when parsing succeeds. Parsing the XML file also stores
 * its root element name in xmlRoot. Typing a name or accepting an XML file reruns setComplete,
 * which marks the page complete only when both the name and the XML path are non-empty.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;

import java.io.FileInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Step1XML extends J4LWizardPage {
	protected Object result;
	protected Shell shlNewReportWizard;
	public Text txtName;
	public Text txtXSD;
	public Text txtXML;

	protected Step1XML(String pageName) {
		super(pageName);
	}

	public String xmlRoot = "";
	/**
	 * Created once when the class loads and shared by every instance.
	 */
	static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();

	/**
	 * Create contents of the page.
	 */
	public void createControl(Composite parent) {
		parent.setSize(632, 425);
		shlNewReportWizard = parent.getShell();

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBounds(10, 10, 594, 346);

		Label lblProjectName = new Label(composite, SWT.NONE);
		lblProjectName.setBounds(10, 43, 90, 15);
		lblProjectName.setText("Project Name");

		txtName = new Text(composite, SWT.BORDER);
		txtName.setBounds(132, 40, 124, 21);
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				setComplete();
			}
		});
		Label lblSchemaFilexsd = new Label(composite, SWT.NONE);
		lblSchemaFilexsd.setBounds(10, 77, 105, 15);
		lblSchemaFilexsd.setText("Schema file (XSD)");

		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setBounds(10, 114, 105, 15);
		lblNewLabel.setText("XML file");

		txtXSD = new Text(composite, SWT.BORDER);
		// Read-only, so a path can only come from the chooser after a successful parse.
		txtXSD.setEditable(false);
		txtXSD.setBounds(132, 74, 375, 21);

		txtXML = new Text(composite, SWT.BORDER);
		txtXML.setEditable(false);
		txtXML.setBounds(132, 108, 375, 21);

		Button btnXSD = new Button(composite, SWT.NONE);
		btnXSD.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(shlNewReportWizard, SWT.OPEN);
				fd.setText("Select input *.xsd file");
				fd.setFilterPath("C:/");
				String[] filterExt = { "*.xsd", "*.*" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				// A null result means the chooser was cancelled, and the field keeps its old
				// value.
				if (selected == null)
					return;
				// Passing false leaves xmlRoot untouched. The XSD does not affect completeness, so
				// setComplete is not called here.
				if (!checkValidXML(shlNewReportWizard, selected, false))
					return;
				txtXSD.setText(selected);

			}
		});

		btnXSD.setBounds(513, 72, 30, 30);
		btnXSD.setImage(imgOpen);

		Button btnXML = new Button(composite, SWT.NONE);
		btnXML.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(shlNewReportWizard, SWT.OPEN);
				fd.setText("Select input test *.xml file");
				fd.setFilterPath("C:/");
				String[] filterExt = { "*.xml", "*.*" };
				fd.setFilterExtensions(filterExt);
				String selected = fd.open();
				if (selected == null)
					return;
				if (!checkValidXML(shlNewReportWizard, selected, true))
					return;
				txtXML.setText(selected);
				// For example, if the name "Inv" was already typed and this parse succeeds, the
				// page becomes complete.
				setComplete();

			}
		});
		btnXML.setBounds(513, 104, 30, 30);
		btnXML.setImage(imgOpen);

		Label lblNewLabel_1 = new Label(composite, SWT.NONE);
		lblNewLabel_1.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblNewLabel_1.setBounds(10, 10, 580, 27);
		lblNewLabel_1.setText("Enter the project name and select at least a test XML file (XSD file recommended)");

		setControl(composite);

		Link link = new Link(composite, SWT.NONE);
		link.setBounds(264, 43, 279, 15);
		link.setText("<a>Watch video tutorials here</a>");
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PlatformUI.getWorkbench().getHelpSystem()
						.displayHelpResource("/com.peltanor.fo2/res/html/workinterface.htm#assistant");

			}
		});
		// Starts incomplete, because both required fields are still empty.
		setPageComplete(false);

	}

	/**
	 * Returns true when the file parses as XML. On any exception, such as a missing file or
	 * malformed content, it shows an error dialog and returns false.
	 */
	public boolean checkValidXML(Shell shell, String filename, boolean getRoot) {

		DOMParser parser = new DOMParser();
		try {
			// do not resolve external entities of the selected file
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			InputSource is1 = new InputSource(new FileInputStream(filename));

			parser.parse(is1);

			Document document = parser.getDocument();
			if (getRoot)
				xmlRoot = document.getDocumentElement().getNodeName();

			return true;

		} catch (Exception e) {
			MessageDialog.openError(shell, "Validation error", "File " + filename + " cannot be parsed.");
			return false;
		}

	}

	/**
	 * Called from the name field's listener and after an XML file is accepted.
	 */
	public void setComplete() {
		boolean complete = false;
		// Only emptiness is checked; the name's content is not validated.
		if (txtXML.getText().length() > 0 && txtName.getText().length() > 0) {
			complete = true;
		}

		super.setPageComplete(complete);
	}

}
