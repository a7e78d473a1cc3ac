/*
 * Shows a color as a swatch label plus a second label with the color's text form; clicking either
 * label opens the system color dialog. setColor keeps the Color, its text and the swatch
 * background in step. The dialog starts from the current color, so setColor must be called before
 * the first click. After a pick, the single stored ModifyListener gets a hand-built event, since
 * Labels raise no modify events. A paint listener frames the text label and, on the first paint
 * only, attaches a resize listener.
 */
package com.peltanor.fo2.editors.widgets_macos;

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
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ColorField extends Composite{

	Label text;
	Label colorLabel;
	Color color;
	
	ModifyListener listener;
	
	boolean controlListenerAdded;
	
	public ColorField(Composite parent, int style, String id) {

		super(parent,style);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=2;

		gridLayout.makeColumnsEqualWidth=false;
		
		this.setLayout(gridLayout);
		

		colorLabel = new Label(this,SWT.BORDER);
		// The spaces give the swatch label a width, since it shows only its background color.
		colorLabel.setText("        ");
		colorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false,false));
		
		colorLabel.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				showColorDialog();
			}
		});


		Color c=parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);

		this.setBackground(c);
		
		text=new Label(this,SWT.BORDER);

		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		text.setData("ID", id);

		text.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				showColorDialog();
				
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
				
				// light gray frame drawn just outside the text label
				Rectangle rect1 = new Rectangle(rtext.x-1,rtext.y-1,rtext.width+2, rtext.height+2);

				gc.setForeground(ColorConstants.lightGray);
				gc.drawRectangle(rect1);


				// The flag stops later paints from adding another resize listener each time.
				if (!controlListenerAdded) {
				controlListenerAdded=true;
				ColorField.this.addControlListener(new  ControlAdapter(){
					@Override
					public void controlResized(ControlEvent e) {
						super.controlResized(e);
						
						
					}
				});
				}

			}

		}


				);

	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		text.setEnabled(b);
		text.redraw();
	}
	
	private void showColorDialog (){
		
		// invisible shell placed so that the color dialog appears centered over the parent shell
		Shell centerShell=new Shell(getParent().getShell(),SWT.NO_TRIM);
		
		centerShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		
		// Assumed dialog size, used only to place the host shell; the real dialog size is never
		// read.
		int guessColorDialogWidth=222;
		int guessColorDialogHeight=306;
		
		// Zero size keeps the host shell from showing as a visible box.
		centerShell.setSize(0,0);
		// Example: an 800x600 parent shell at (0,0) gives ((800-222)/2, (600-306)/2) = (289, 147).
		centerShell.setLocation(getParent().getShell().getLocation().x+(getParent().getShell().getSize().x-guessColorDialogWidth)/2,getParent().getShell().getLocation().y+(getParent().getShell().getSize().y-guessColorDialogHeight)/2);
		
		
	
		ColorDialog dialog = new ColorDialog(centerShell, SWT.NONE);
		
		dialog.setRGB(color.getRGB());
		
		if (dialog.open()!=null) {
			// The new Color is made from the chosen RGB on the same device as the current color.
			setColor(new Color(color.getDevice(),dialog.getRGB()));
			if (listener!=null) {
				Event event = new Event();
				event.widget = text;
				ModifyEvent me = new ModifyEvent(event);
				listener.modifyText(me);
			}
			
		}
		
		// The host shell is disposed after the dialog returns, whether or not a color was picked.
		centerShell.dispose();
		
		
	}
	
	public void removeModifyListener (ModifyListener listener){
		if (this.listener==listener) this.listener=null;
	}
	/**
	 * Only one listener is kept: a later add replaces the earlier one, and remove clears it only
	 * for that same instance.
	 */
	public void addModifyListener (ModifyListener listener){
		this.listener=listener;
	}
	

	/**
	 * The text label shows the Color's toString form, and the swatch takes the color as its
	 * background.
	 */
	public void setColor (Color c){
		
		this.color=c;
		text.setText(c.toString());
		colorLabel.setBackground(c);
	}
	
	public Color getColor (){
		return color;
	}




}
