/*
 * A white two-column composite holds a bordered label that shows a template file name, with a flat
 * delete button beside it. Clicking the label opens a file dialog for *.xre files that starts in
 * the workspace root location, or in a subfolder named after the current file. The chosen file's
 * name, not its path, is stored and shown, then reported to the single stored listener through a
 * hand-built ModifyEvent. The delete button clears the name. The icon is loaded once for the
 * class, which requires a running workbench when the class loads.
 */
package com.peltanor.fo2.editors.widgets;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class TemplateFileField extends Composite{
	
	Label text;
	Button btn;
	/**
	 * Starts empty, and the empty string stands for no template; the mouse handler calls length()
	 * on it, so it must not be set to null.
	 */
	String fileName="";
	/**
	 * Shared by every instance and taken from the workbench's shared images.
	 */
	private static Image DEL_ICON=null;
	ModifyListener listener;
	private boolean resizeListenerAdded=false;

	static {
		// Runs once when the class is first loaded.
		DEL_ICON=PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ETOOL_DELETE);
	}
	
	public TemplateFileField (Composite parent, int style, String id){
		super(parent, style);
		final Composite parent1=parent;
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new Label(this,SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, false));
		text.setData("ID",id);
		text.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e){
				FileDialog dialog=new FileDialog(parent1.getShell());
				dialog.setText("Select base template"); 
				dialog.setFilterExtensions(new String[] {"*.xre"});

				  // Starts from the workspace root's file system location as a string.
				  String ws=ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();

				   if (fileName.length()>0) {
					   // Cuts the name at its first dot to form a subfolder, so "base.xre" turns
					   // the path into the root plus "/base", and "a.b.xre" into the root plus
					   // "/a".
					   int dot=fileName.indexOf(".");
					   ws+=File.separator+(dot>=0 ? fileName.substring(0, dot) : fileName);
					   dialog.setFileName(fileName);
				   }
					
				   // Set in both cases, so the dialog opens in the workspace root when no file is
				   // stored yet.
				   dialog.setFilterPath(ws);

				   String fn=dialog.open();
				   if (fn!=null) {
					   // Only the bare file name is kept; the folder the user picked is discarded.
					   fileName=dialog.getFileName();
					   text.setText(dialog.getFileName());

					   if (listener!=null) { 
							Event event=new Event();
							event.widget=text;
							ModifyEvent me=new ModifyEvent(event);
							listener.modifyText(me);
					   }
					}

			}
		});

		btn = new Button(this,SWT.FLAT);
		btn.setImage(DEL_ICON);
		btn.setLayoutData(new GridData(SWT.BEGINNING,SWT.FILL, false, false));
		btn.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e){
				// Clears both the stored name and the label without notifying the modify listener.
				fileName="";
				text.setText("");
			}
		});

       GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL; 
        gd.grabExcessHorizontalSpace = true;
		setLayoutData(gd);
	 
    	addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
			
			      // set the color
			      GC gc = e.gc;
			      Color red = e.display.getSystemColor(SWT.COLOR_RED);
			      
			      gc.setBackground(red);

			      // draw a rectangle around the bounds of the label
			      Rectangle rtext = text.getBounds();
			      Rectangle rect1 = new Rectangle(rtext.x - 1, rtext.y - 1,
							rtext.width + 2, rtext.height + 2);
			      gc.setForeground(ColorConstants.lightGray);
			      gc.drawRectangle(rect1); 
			    
	    		
			    // The flag makes the first paint register the resize listener once rather than on
			    // every repaint.
			    if (!resizeListenerAdded) {
			    resizeListenerAdded=true;
			    addControlListener(new ControlAdapter() {
			    	public void controlResized(ControlEvent e) {
			    		super.controlResized(e);
			    	}
			    });
			    }
			    
			        
			  } // end paint method
	    	});  
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
		
	}
	
	public void removeModifyListener(ModifyListener listener) {
		// Clears the listener only when the same instance is passed.
		if (this.listener==listener) this.listener=null;
	}
	public void addModifyListener(ModifyListener listener) {
		this.listener=listener;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Label.setText rejects null, so a non-null name is required.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		text.setText(fileName);
	}
}
