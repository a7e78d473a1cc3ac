/*
 * Lets the user pick an image file, loads its bytes into an ImageDataModel and shows the file name
 * in a read-only text box beside a delete button. Clicking the text opens a file dialog seeded
 * with the current model's folder and name. On OK the whole file is read into memory and the new
 * model replaces the old one through setImageData. The delete button installs an empty model.
 * Because setImageData writes to the Text, every pick or delete fires the modify listeners
 * forwarded by addModifyListener.
 */
package com.peltanor.fo2.editors.widgets_macos;

import com.peltanor.fo2.model.ImageDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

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
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class AreaImageField extends Composite{

	Text text;
	Button btn;
	
	ImageDataModel imageData=new ImageDataModel();


	private static Image DEL_ICON=null;

	static {
		// Loaded once, when the class is first initialized, from the workbench's shared images, so
		// the class needs a running workbench at that point.
		DEL_ICON=PlatformUI.getWorkbench().getSharedImages().getImage (ISharedImages.IMG_ETOOL_DELETE); 	
	}
	
	public AreaImageField(Composite parent, int style, String id) {

		super(parent,style);

		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns=2;

		gridLayout2.makeColumnsEqualWidth=false;
		
		this.setLayout(gridLayout2);

		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		this.setBackground(c);
		
		text=new Text(this,SWT.BORDER);

		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		text.setData("ID", id);
		
		text.setEditable(false);

		text.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {

		
				FileDialog dialog=new FileDialog (parent.getShell());
				
				// The trailing *.* filter lets a file with any extension be chosen.
				String[] extensions = {"*.gif","*.jpg","*.jpeg","*.png","*.*"};
				dialog.setFilterExtensions(extensions);
				// A null or empty path or name leaves the dialog's own default for that part.
				if (imageData.getImageFilepath()!=null && imageData.getImageFilepath().length()>0)
				  dialog.setFilterPath(imageData.getImageFilepath());
				if (imageData.getImageFilename()!=null && imageData.getImageFilename().length()>0)
					  dialog.setFileName(imageData.getImageFilename());
				if (dialog.open()!=null) {
					
					// Built apart from imageData so the field's model changes in one step, and
					// only after the whole file has been read.
					ImageDataModel newImageData = new ImageDataModel();
					
					newImageData.setImageFilename(dialog.getFileName());
					newImageData.setImageFilepath(dialog.getFilterPath());
					
					// Reads in 32 KB chunks (1024*32 = 32768 bytes): a 100 KB file (102400 bytes)
					// takes three full reads and one of 4096 bytes, then read returns -1 and the
					// loop ends.
					byte[] readBuf= new byte[1024*32];
					
					// The full path joins the folder the dialog reports to the chosen name with
					// the platform separator.
					try (FileInputStream is = new FileInputStream(dialog.getFilterPath()+File.separator+dialog.getFileName())) {
						ByteArrayOutputStream bout = new ByteArrayOutputStream()  ;
						
						int readCnt=is.read(readBuf);
						
						while (readCnt>0){
							bout.write(readBuf,0,readCnt);
							readCnt=is.read(readBuf);
						} 
						is.close();
						
						newImageData.setImageBytes(bout.toByteArray());
						
						
						setImageData(newImageData);
						
					}  catch (Exception e1) {
						// On a failed read the previous model stays in place, keeping its file
						// name and its bytes.
						e1.printStackTrace();
					
							newImageData.setImageBytes(null);
					
					}

					
					
				}
				
			}
		});
		
		btn = new Button(this,SWT.FLAT);
		
		btn.setImage(DEL_ICON);
		btn.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false,false));

		btn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {
				// Resets to a blank model rather than null, so getImageData returns an object
				// after a delete.
				setImageData(new ImageDataModel());
				
			}
			
		});
		
		

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);

		AreaImageField.this.addControlListener(new  ControlAdapter(){
			@Override
			public void controlResized(ControlEvent e) {
				super.controlResized(e);
				
			}
		});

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

	}
	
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

	public ImageDataModel getImageData() {
		return imageData;
	}

	/**
	 * Null is accepted and shows an empty text; otherwise the model's file name is shown. Either
	 * way the Text change fires the forwarded modify listeners.
	 */
	public void setImageData(ImageDataModel imageData) {
		this.imageData = imageData;
	
		if (imageData==null)
			text.setText("");
		else 
			text.setText(imageData.getImageFilename());
	}

	
	




}
