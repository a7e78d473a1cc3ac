/*
 * Shows an XPath expression in a read-only text box that the user can change only through an XPath
 * dialog opened by a click. The click handler picks a dialog: one given through setDialog2, else
 * the current editor's. It seeds the dialog with a root name, the template flag and the current
 * text, and writes the result back when open returns non-null. Writing to the Text fires the
 * modify listeners forwarded by addModifyListener, so callers hear of dialog edits as well as of
 * setXPath calls. A paint listener frames the text box in light gray.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.dialog.XPathDialog;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class XPathField extends Composite{

	Text text;
	Button btn;

	String xpath="";
	
	XPathDialog dialogWizard=null;
	
	String rootNode="";
	
	boolean allowTemplates=false;
	

	public XPathField(Composite parent, int style, String id) {

		super(parent,style);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=1;

		this.setLayout(gridLayout);

		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		this.setBackground(c);
		
		text=new Text(this,SWT.BORDER);

		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		text.setData("ID", id);
		
		// Read-only, so every change goes through the dialog, which receives the current text and
		// the root node as context.
		text.setEditable(false);

		text.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {

		
				XPathDialog dialog=null;
				
				// A dialog set by setDialog2 wins over the editor's shared dialog;
				// setDialog2(null) brings back the shared one.
				if (dialogWizard!=null)
					dialog=dialogWizard;
				else
					dialog=Util.getCurrentEditor().getXpathDialog();
				
				// An empty rootNode, the default, means the schema root of the current
				// multi-editor is used; e.g. after setRootNode("order") the dialog gets "order"
				// instead.
				if (!rootNode.equals(""))
					dialog.setRootName(rootNode);
				else
					dialog.setRootName(Util.getCurrentMultiEditor().getSchemaDataRootNode());


				dialog.setAllowTemplates(allowTemplates);
				dialog.setXPath(text.getText());
				
				// A null return leaves the text as it was, so cancelling fires no modify event.
				if (dialog.open()!=null)	
					text.setText(dialog.getXPath());
				
				
			}
		});

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);


		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {

				GC gc=e.gc;
				
				Color red= e.display.getSystemColor(SWT.COLOR_RED);
				gc.setBackground(red);

				Rectangle rtext = text.getBounds();
				
				// light gray frame drawn just outside the text field
				Rectangle rect1 = new Rectangle(rtext.x-1,rtext.y-1,rtext.width+2, rtext.height+2);

				gc.setForeground(ColorConstants.lightGray);
				gc.drawRectangle(rect1);

			}

		}


				);

		XPathField.this.addControlListener(new  ControlAdapter(){
			@Override
			public void controlResized(ControlEvent e) {
				super.controlResized(e);
				
			}
		});

	}
	
	/**
	 * Disables both the composite and the inner Text and redraws the Text, so the disabled look
	 * shows at once.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
	}
	
	public void removeModifyListener (ModifyListener listener){
		text.removeModifyListener(listener);
	}
	public void addModifyListener (ModifyListener listener){
		text.addModifyListener(listener);
	}

	/**
	 * Reads the Text widget itself, so the value is the last dialog result or setXPath argument.
	 */
	public String getXPath() {
		return text.getText();
	}

	/**
	 * Replacing the text fires the modify listeners added through addModifyListener.
	 */
	public void setXPath(String text) {
		this.text.setText(text);
	}

	public void setDialog2(XPathDialog dialog2) {
		dialogWizard=dialog2;
	}

	public String getRootNode() {
		return rootNode;
	}

	public void setRootNode(String rootNode) {
		this.rootNode = rootNode;
	}

	public boolean isAllowTemplates() {
		return allowTemplates;
	}

	public void setAllowTemplates(boolean allowTemplates) {
		this.allowTemplates = allowTemplates;
	}




}
