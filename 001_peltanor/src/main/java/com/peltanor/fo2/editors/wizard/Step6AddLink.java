/*
 * Builds a wizard page where the user picks how header and detail records are linked in the XML
 * and, for one link type, enters two XPath key fields. The combo index is the link type: 0 and 1
 * always let the wizard go on, while 2 needs both key fields to be non-empty. Combo selection and
 * edits in either key field all go through setFieldStatus, which updates the Next permission and
 * swaps the diagram image. setXpathDialog and setRootNode feed the key fields, but the dialog is
 * handed to them only inside createControl, so it must be set before the page control is built.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;
import com.peltanor.fo2.editors.dialog.XPathDialog;
import com.peltanor.fo2.editors.widgets.XPathField;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class Step6AddLink extends J4LWizardPage {

    /**
     * Diagram images, one per link type, are loaded once from resources beside Step5AddDetail and
     * shared by every instance of the page.
     */
    private static final Image IMG_SUB = new Image(null, Step5AddDetail.class.getResourceAsStream("img0.png")); 
    private static final Image IMG_PAR1 = new Image(null, Step5AddDetail.class.getResourceAsStream("img1.png")); 
    private static final Image IMG_PAR2 = new Image(null, Step5AddDetail.class.getResourceAsStream("img2.png")); 
    Label lblExamples;
    Label label;
    Combo combo;
	
    protected Step6AddLink(String pageName) {
		super(pageName);		
	}

    protected Object result;
    
    protected Shell shlNewReportWizard;

    XPathDialog xpathDialog = null;    
    static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage(); 
    private XPathField text_1;
    private XPathField text_2;
    	
	@Override
	public void createControl(Composite parent) {
		shlNewReportWizard = parent.getShell();
        Composite composite = new Composite(parent, SWT.BORDER);
        composite.setBounds(10, 10, 606, 400);
		
        {
            Label lblSelectIdFields = new Label(composite, SWT.NONE);
            lblSelectIdFields.setText("If the XML structure does not have the same master -> detail structure\r\n"
            		+ "as the report, you need to use two keys for selecting the data. Select link type.");
            lblSelectIdFields.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
            lblSelectIdFields.setBounds(20, 10, 582, 44);
        }
         
 		
 		
 		{
 			text_1 = new XPathField(composite, SWT.NONE, "");
            text_1.setBounds(195, 305, 383, 30);
 	        text_1.setBackground(parent.getBackground());
            // Editing a key field re-checks the Next permission, since link type 2 depends on both
            // fields; combo is assigned further down in this method, but the listener only runs on
            // later edits.
            text_1.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    int sel = combo.getSelectionIndex();
                    setFieldStatus(sel);
                }});

 	        {
 	            Label lblKeyFieldIn = new Label(composite, SWT.NONE);
 	            lblKeyFieldIn.setText("Key field in super area");
                lblKeyFieldIn.setBounds(20, 305, 172, 15);
 	        }
 		}	      		
 		{
			text_2 = new XPathField(composite, SWT.NONE, "");
            text_2.setBounds(195, 332, 383, 30);
			text_2.setBackground(parent.getBackground());
            text_2.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    int sel = combo.getSelectionIndex();
                    setFieldStatus(sel);
                }});
			
	        {
	            Label lblKeyFieldIn = new Label(composite, SWT.NONE);
	            lblKeyFieldIn.setText("Key field in detail area");
                lblKeyFieldIn.setBounds(20, 332, 148, 15);
	        }
		}	      

		// Both fields get whatever dialog setXpathDialog stored before this point; a later call to
		// setXpathDialog does not reach them.
		text_1.setDialog2(xpathDialog);		
		text_2.setDialog2(xpathDialog);		


 		label = new Label(composite, SWT.NONE);
 		label.setText("Select from the list");
        // setFieldStatus puts the diagram for the chosen link type into this label.
        label.setBounds(20, 84, 558, 220);
        
        
        

        {
            lblExamples = new Label(composite, SWT.NONE);		
            lblExamples.setBounds(20, 55, 78, 15);
            lblExamples.setText("key type: ");        
        }
              

        {
            combo = new Combo(composite, SWT.NONE);
            combo.setItems(new String[] {"Detail elements below header elements in XML. NO KEYS REQUIRED.", 
         		   "Header and details at the same level, only one header. NO KEYS REQUIRED.", 
         		   "Header and details at the same level, several headers. KEYS MANDATORY."});
            combo.setBounds(99, 55, 479, 23);
   		   combo.addSelectionListener(new SelectionAdapter(){
          		@Override
          		public void widgetSelected(SelectionEvent arg0) {
          		    int sel = combo.getSelectionIndex();
          		    setFieldStatus(sel);
          			}});
        }
        
   		
 		// Preselects type 0 and marks the page complete; select does not raise a selection event,
 		// so the combo listener does not run here.
 		combo.select(0);
		this.setControl(composite);
		setPageComplete(true);		
	}

    /**
     * Maps the combo index to the Next permission and diagram: 0 and 1 always allow Next, while 2
     * allows it only when both key XPaths are non-empty, e.g. a filled first key with an empty
     * second one blocks Next. Any other index, such as -1 with nothing selected, just allows Next
     * and leaves the image as it was.
     */
    public void setFieldStatus(int s) {
        this.setNextAllowed(true);
        if (s == 0) {
            this.setNextAllowed(true);
            label.setImage(IMG_SUB);
        }
        if (s == 1) {
            this.setNextAllowed(true);
            label.setImage(IMG_PAR1);
        }
        if (s == 2) {
            this.setNextAllowed(!getLink1().equals("") && !getLink2().equals(""));
            label.setImage(IMG_PAR2);
        } 
    }

    public void setXpathDialog (XPathDialog xpathDialog) {
        this.xpathDialog = xpathDialog;        
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }
    
    
    public String getLink1() {
        return text_1.getXPath();
    }

    public void setLink1(String s) {
        text_1.setXPath(s);
    }

    public String getLink2() {
        return text_2.getXPath();
    }

    public void setLink2(String s) {
        text_2.setXPath(s);
    }

    /**
     * Returns the combo index, which is -1 when nothing is selected.
     */
    public int getLinkType() {
        return combo.getSelectionIndex();
    }

    /**
     * Calls setFieldStatus directly because Combo.select does not notify the selection listener.
     */
    public void setLinkType(int i) {
        combo.select(i);
        setFieldStatus(i);
    }

    /**
     * Passes the same root node to both key fields.
     */
    public void setRootNode(String rootNode) {
        text_1.setRootNode(rootNode);
        text_2.setRootNode(rootNode);        
    }
}
