/*
 * Shows XSL-FO code in an SWT shell for editing and checks that it is well-formed XML before
 * accepting it. open stores the starting code, builds and centers the shell, and runs the event
 * loop until the shell is disposed; callers then read isCancel and getFOCode. The OK handler runs
 * validateCode, and if the check fails the user may still accept the text. The cancel flag is set
 * to true when the contents are built, so it stays true unless OK completes.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Dialog class with display event loop routines added.
 */
public class XSLFOCodeDialog extends Dialog implements ErrorHandler {

	protected Object result;
	protected Shell shlXslfoCode;
	private Text text;

	/**
	 * Holds the starting code until OK copies the edited text back; Cancel leaves it as it was.
	 */
	String foCode = "";
	boolean cancel = false;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public XSLFOCodeDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open(String initFoCode) {

		foCode=initFoCode;

		createContents();
		Util.centerDialog( shlXslfoCode );
		shlXslfoCode.open();
		shlXslfoCode.layout();


		Display display = getParent().getDisplay();
		// Blocks until OK, Cancel or the window's close control disposes the shell; sleep waits
		// when no event is pending.
		while (!shlXslfoCode.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlXslfoCode = new Shell(getParent(), getStyle());
		shlXslfoCode.setSize(582, 382);
		shlXslfoCode.setText("XSL-FO Code");

		// Set before any button exists, so closing the window directly reports a cancel; only the
		// OK path clears it.
		this.cancel=true;

		Button btnOk = new Button(shlXslfoCode, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Invalid code asks for confirmation: No returns and keeps the dialog open for
				// correcting the code, while Yes falls through and accepts the text as typed.
				if( !validateCode(text.getText() ) ) {
					MessageBox messageBox = new MessageBox(shlXslfoCode, SWT.ICON_WARNING | SWT.YES | SWT.NO);
					messageBox.setText("XSL-FO Code");
					messageBox.setMessage("Invalid XSL-FO code, please check XML validity. Do you want to proceed anyway?");
					int buttonID = messageBox.open();
	
					switch(buttonID) {
						case SWT.NO:	
						  return;
						} 
					
				}

				foCode=text.getText();
				cancel=false;

				shlXslfoCode.close();
			}
		});
		btnOk.setBounds(410, 319, 75, 25);
		btnOk.setText("OK");

		Button btnCancel = new Button(shlXslfoCode, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel=true;
				shlXslfoCode.close();
			}
		});
		btnCancel.setBounds(491, 319, 75, 25);
		btnCancel.setText("Cancel");

		text = new Text(shlXslfoCode, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		text.setBounds(10, 10, 556, 299);
		text.setText( foCode );

	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	 //Checks that the code is well-formed XML when wrapped in a root element
	private boolean validateCode(String code) {

		    // Any exception, whether from creating the builder or from parsing, yields false.
		    try {
		      // parse an XML document into a DOM tree
		      DocumentBuilderFactory factory =
		        DocumentBuilderFactory.newInstance();
		      
		      factory.setValidating(false);
		      factory.setNamespaceAware(true);
		      
		      DocumentBuilder builder = factory.newDocumentBuilder();
		      
		  
		      // Warnings and recoverable errors go to the empty handlers below and do not by
		      // themselves make the check fail.
		      builder.setErrorHandler(this);
		      
		      // The wrapper gives the fragment a single root and binds the fo and xsl prefixes, so
		      // two siblings such as <fo:block/><fo:block/> parse as one document.
		      code="<root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"  >"+code+"</root>";
		      builder.parse( new InputSource( new StringReader(code)) );
		      
		      return( true );

		      
		      
		    }
		    catch(Exception e) {	      
		      return(false );
		    }

		    
		    
	}
	  
	  
	  public String getFOCode() {
		  return( foCode );
	  }

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		
	}
}
