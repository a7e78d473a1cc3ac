/*
 * A white one-column composite holds a bordered label that shows an image file name. Clicking the
 * label opens a file dialog, reads the chosen file fully into memory and replaces the held
 * ImageDataModel with a new one. The dialog starts from the current image's folder and file name
 * when those are non-empty. A single modify listener is kept in a field rather than on the label,
 * and it receives a hand-built ModifyEvent after each completed dialog. A paint listener frames
 * the label with a light gray border.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.model.ImageDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

public class ImageField extends Composite{
	
	Label text;
	Button btn;
	/**
	 * Starts as an empty model so the mouse handler and getImageData have an object to read before
	 * setImageData is first called.
	 */
	ImageDataModel imageData=new ImageDataModel();
	/**
	 * Holds at most one listener; addModifyListener replaces any earlier one.
	 */
	ModifyListener listener;


	public ImageField (Composite parent, int style, String id){
		super(parent, style);
		// Final copy so the anonymous mouse handler can reach the parent's shell.
		final Composite parent1=parent;
	    GridLayout gridLayout = new GridLayout();     
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		setBackground(c);
		text = new Label(this,SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, false));
		text.setData("ID",id);
		text.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e){
				FileDialog dialog=new FileDialog(parent1.getShell());
				dialog.setFilterExtensions(new String[] {"*.gif","*.jpg","*.jpeg","*.png","*.*"});
				   // Reopens the dialog on the current image's folder and name; null or empty
				   // values leave the dialog's defaults in place.
				   if (imageData.getImageFilepath()!=null && imageData.getImageFilepath().length()>0) dialog.setFilterPath(imageData.getImageFilepath());
				   if (imageData.getImageFilename()!=null && imageData.getImageFilename().length()>0) dialog.setFileName(imageData.getImageFilename());
				   String fn=dialog.open();
				   if (fn!=null) {
					   // A fresh model is built so the held one is replaced only after the whole
					   // file has been read.
					   ImageDataModel newImageData=new ImageDataModel();
					   newImageData.setImageFilename(dialog.getFileName());
					   newImageData.setImageFilepath(dialog.getFilterPath());
					   byte[] readBuf = new byte[32768];
					   try {
						// Opens the file from the dialog's folder and file name joined by the
						// platform separator.
						FileInputStream is=new FileInputStream(dialog.getFilterPath()+File.separator+dialog.getFileName());
				        ByteArrayOutputStream bout = new ByteArrayOutputStream();
				        try {
				   	    // Reads in 32 KB chunks until read returns -1; a 70000-byte file takes
				   	    // reads of 32768, 32768 and 4464 bytes.
				   	    int readCnt = is.read(readBuf);
				   	    while (readCnt > 0) {
				              bout.write(readBuf, 0, readCnt);
				                readCnt = is.read(readBuf);
				          }
				        } finally {
				   	    // Closed in finally so the stream is released even when a read throws.
				   	    is.close();
				        }
				   	    newImageData.setImageBytes(bout.toByteArray());
						// Reached only after a full read; it also shows the new file name on the
						// label.
						setImageData(newImageData);
					} catch (Exception e1) {
						e1.printStackTrace();
						// On any failure the new model is dropped, so the widget keeps its
						// previous image data, but the listener below is still notified.
						newImageData.setImageBytes(null);
					}

					if (listener!=null) { 
    						// The event has only its widget set, to the label, which carries the
    						// field's ID data.
    						Event event=new Event();
    						event.widget=text;
    						ModifyEvent me=new ModifyEvent(event);
    						listener.modifyText(me);
					}
				}

			}
		});
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL; 
        gd.grabExcessHorizontalSpace = true;
		setLayoutData(gd);
		addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				super.controlResized(e);
			}
		});
	 
    	addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
			
			      // set the color
			      GC gc = e.gc;
			      Color red = e.display.getSystemColor(SWT.COLOR_RED);
			      
			      gc.setBackground(red);

			      // draw a rectangle around the bounds of the label
			      Rectangle rtext = text.getBounds();
			      // The frame sits one pixel outside the label on each side; a label at
			      // (5,5,100,20) gets a rectangle at (4,4,102,22).
			      Rectangle rect1 = new Rectangle(rtext.x - 1, rtext.y - 1,
							rtext.width + 2, rtext.height + 2);
			      gc.setForeground(ColorConstants.lightGray);
			      gc.drawRectangle(rect1); 
			    
	    		
			  } // end paint method
	    	});  
	}
	
	/**
	 * Enables or disables both the composite and the label, then repaints the label so its new
	 * state shows.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
		
	}
	
	public void removeModifyListener(ModifyListener listener) {
		this.listener=null;
	}
	public void addModifyListener(ModifyListener listener) {
		this.listener=listener;
	}

	public ImageDataModel getImageData() {
		return imageData;
	}

	/**
	 * Replaces the model and shows its file name; that name must be non-null, since Label.setText
	 * rejects null.
	 */
	public void setImageData(ImageDataModel imageData) {
		this.imageData=imageData;
		this.text.setText(imageData.getImageFilename());
	}
}
