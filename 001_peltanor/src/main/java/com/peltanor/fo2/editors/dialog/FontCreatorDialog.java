/*
 * An SWT dialog that turns a TrueType font file into a font XML file using FOP's TTFReader. The
 * user picks an input .ttf file and an output path through two file choosers, which fill read-only
 * text fields. Create XML checks that both fields are set, that the input file exists and that the
 * output folder exists. It then loads the font, builds the XML document and writes it, reporting
 * either success or the exception message in a message box. The dialog stays open after a file is
 * created, so several fonts can be converted; only Close or the window's close button disposes the
 * shell.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;

import java.io.File;

import org.apache.fop.fonts.apps.TTFReader;
import org.apache.fop.fonts.truetype.TTFFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

public class FontCreatorDialog extends Dialog {

	protected Object result;
	protected Shell shlFontXmlFile;
	private Text txtOutput;
	private Text txtInput;
	
	/**
	 * One image is shared by both browse buttons and by every instance of the dialog. It is loaded
	 * from open.gif beside this class when the class is initialised.
	 */
	static	Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public FontCreatorDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		
		
		createContents();
		
		Util.centerDialog(shlFontXmlFile);
		
		shlFontXmlFile.open();
		shlFontXmlFile.layout();
		Display display = getParent().getDisplay();
		// A local event loop keeps open from returning until the shell is disposed.
		while (!shlFontXmlFile.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlFontXmlFile = new Shell(getParent(), getStyle());
		shlFontXmlFile.setSize(450, 199);
		shlFontXmlFile.setText("Font XML File creation");
		
		Button btnCreate = new Button(shlFontXmlFile, SWT.NONE);
		btnCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The fields are read-only and filled only by the choosers, so an empty field
				// means that chooser was never completed.
				if ( txtOutput.getText().length() == 0 || txtInput.getText().length() == 0){
					MessageBox messageBox = new MessageBox(shlFontXmlFile, SWT.ICON_WARNING|  SWT.OK);
					messageBox.setMessage("Please select input and output files");
					messageBox.open();
					return;
				}

				File inputFile = new File(txtInput.getText());
				
				if ( !inputFile.exists() ){
					MessageBox messageBox = new MessageBox(shlFontXmlFile, SWT.ICON_WARNING|  SWT.OK);
					messageBox.setMessage("Input file does not exist");
					messageBox.open();
					return;
				}
				
			 
				File outputFile = new File(txtOutput.getText());
				
				// Only the output's folder has to exist; the output file itself is not checked.
				if ( ! new File(outputFile.getParent()).exists() ){
					MessageBox messageBox = new MessageBox(shlFontXmlFile, SWT.ICON_WARNING|  SWT.OK);
					messageBox.setMessage("Output directory does not exist");
					messageBox.open();
					return;
				}

				
				TTFReader app = new TTFReader();
				 try
				{
					// Loading, building and writing all run in one try block, so any failure, from
					// an unreadable font to a write error, ends in the error box with the
					// exception's message.
					TTFFile ttf = app.loadTTF(txtInput.getText(),
                            null,
                             true,
                             true);
					Document doc = app.constructFontXML(ttf ,
							null,
							null,
							null,
							null,
							true,
							null);
					
					// When constructFontXML returns null, nothing is written and no message is
					// shown.
					if ( doc != null){
						app.writeFontXML(doc, txtOutput.getText());
						
						MessageBox messageBox = new MessageBox(shlFontXmlFile, SWT.ICON_INFORMATION|  SWT.OK);
						messageBox.setMessage("Output file created.");
						messageBox.open();
					}
					
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					
					MessageBox messageBox = new MessageBox(shlFontXmlFile, SWT.ICON_ERROR|  SWT.OK);
					messageBox.setMessage("Cannot create file: " + e1.getMessage());
					messageBox.open();
				}
				 
				
				
			}
		});
		btnCreate.setBounds(262, 133, 75, 25);
		btnCreate.setText("Create XML");
		
		Button btnClose = new Button(shlFontXmlFile, SWT.NONE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shlFontXmlFile.close();
			}
		});
		btnClose.setBounds(359, 133, 75, 25);
		btnClose.setText("Close");
		
		Group group = new Group(shlFontXmlFile, SWT.NONE);
		group.setBounds(10, 10, 424, 107);
		
		Label lblOutputXml = new Label(group, SWT.NONE);
		lblOutputXml.setText("Output XML:");
		lblOutputXml.setBounds(10, 63, 80, 15);
	
		Label lblInputTtf = new Label(group, SWT.NONE);
		lblInputTtf.setText("Input TTF:");
		lblInputTtf.setBounds(10, 15, 80, 15);
		
		txtOutput = new Text(group, SWT.BORDER);
		txtOutput.setBounds(96, 60, 286, 21);
		// Read-only, so a path can only come from the browse button next to the field.
		txtOutput.setEditable(false);
		
		txtInput = new Text(group, SWT.BORDER);
		txtInput.setBounds(96, 12, 286, 21);
		txtInput.setEditable(false);
		
		Button button = new Button(group, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
		        FileDialog fd = new FileDialog(shlFontXmlFile, SWT.OPEN);
		        fd.setText("Select input *.ttf file");
		        // Each chooser starts in C:/ every time, not in the folder of the previous choice.
		        fd.setFilterPath("C:/");
		        String[] filterExt = { "*.ttf", "*.*" };
		        fd.setFilterExtensions(filterExt);
		        String selected = fd.open();
		        
		        // A null result means the user dismissed the chooser; the previous path is kept.
		        if ( selected == null){
		        	return;
		        }
		        
		        txtInput.setText(selected);
		        
				
			}
		});
		button.setText("...");
		
		button.setImage(imgOpen);
		
		button.setBounds(388, 10, 26, 25);
		
		Button button_1 = new Button(group, SWT.NONE);
		button_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
		        // SWT.SAVE lets the user name a file that does not exist yet.
		        FileDialog fd = new FileDialog(shlFontXmlFile, SWT.SAVE);
		        fd.setText("Select output *.xml file");
		        fd.setFilterPath("C:/");
		        String[] filterExt = { "*.xml", "*.*" };
		        fd.setFilterExtensions(filterExt);
		        String selected = fd.open();
		        
		        if ( selected == null){
		        	return;
		        }
		        
		        txtOutput.setText(selected);
				
			}
		});
		button_1.setText("...");
		button_1.setImage(imgOpen);
		
		button_1.setBounds(388, 56, 26, 25);
	}
}
