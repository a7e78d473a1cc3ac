/*
 * A white two-column composite shows a template file name in a bordered label, with a delete-icon
 * button beside it. Clicking the label opens a file dialog filtered to *.xre. A chosen name is
 * stored in fileName, shown in the label, and passed to the one registered ModifyListener. The
 * button resets both the name and the label to empty. fileName and the label text are kept in step
 * by the dialog path and by setFileName. A paint listener draws a light gray frame just outside
 * the label.
 */
package com.peltanor.fo2.editors.widgets_macos;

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

public class TemplateFileField extends Composite {
  
  Label text;
  Button btn;
  String fileName="";
  
  private static Image DEL_ICON=null;
  static {
      // The static initializer runs once, when the class is first initialized, so the workbench
      // must already exist at that point. Every instance then shares this one image.
      DEL_ICON = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages
              .IMG_ETOOL_DELETE);  
  }
  /**
   * Only one listener is held: addModifyListener overwrites it, and removeModifyListener clears
   * it.
   */
  ModifyListener listener;
  
  private boolean resizeListenerAdded;
  
  
  
  public TemplateFileField(Composite parent, int style,String id) {
      super(parent, style);
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      setLayout(gridLayout);
      
      Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
      setBackground(c);
      
      text = new Label(this,SWT.BORDER);
      text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // The id travels with the label, so a listener can read it back from the event's widget.
      text.setData("ID",id);
      text.addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseDown(MouseEvent e) {
          
          
          FileDialog dialog=new FileDialog(parent.getShell());
          dialog.setText("Select base template");
          dialog.setFilterExtensions(new String[]{"*.xre"});
          String ws=ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
          // When a name is set, the dialog starts in a workspace folder named after the part
          // before the first dot, and the dialog is preset to that name. With "invoice.xre" the
          // path becomes root + separator + "invoice". With "report", which has no dot, the whole
          // name is used. With an empty name the dialog starts at the workspace root.
          if(fileName.length()>0) {
            // start in the workspace folder named after the current template
            ws+=File.separator+(fileName.indexOf(".")>=0?fileName.substring(0,fileName.indexOf(".")):fileName);
            dialog.setFileName(fileName);
            
          }
          dialog.setFilterPath(ws);
          
          if(dialog.open()!=null) {
            // FileDialog.getFileName returns the bare name without its folder. That is why the
            // next open has to rebuild the folder from the name.
            fileName=dialog.getFileName();
            text.setText(dialog.getFileName());
            if(listener!=null) {
              // A Label fires no modify events of its own. The field therefore builds a
              // ModifyEvent by hand, with the label as its widget, so the handler can reach the
              // label's "ID" data.
              Event event=new Event();
              event.widget=TemplateFileField.this.text;
              ModifyEvent me=new ModifyEvent(event);
              listener.modifyText(me);
            }
          }
          
        }
        
        
      });
      
      
      
      btn=new Button(this,SWT.FLAT);
      btn.setImage(DEL_ICON);
      
      btn.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
            
      btn.addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseDown(MouseEvent e) {
          fileName="";
          text.setText("");
          
        }
        
        
      });
      
      
      
      GridData gd=new GridData();
      gd.horizontalAlignment=GridData.FILL;
      gd.grabExcessHorizontalSpace=true;
      
      setLayoutData(gd);
      
      
      addPaintListener(new PaintListener() {
        
        @Override
        public void paintControl(PaintEvent e) {
          
          GC gc=e.gc;
          
          Color red=e.display.getSystemColor(SWT.COLOR_RED);
          gc.setBackground(red);
          
          // light gray frame around the label
          Rectangle rtext=text.getBounds();
          
          // The frame is grown by one pixel on each side. A label at (5,5,100,20) gets the
          // rectangle (4,4,102,22).
          Rectangle rect1=new Rectangle( rtext.x-1,
                                        rtext.y-1,
                                        rtext.width+2,
                                        rtext.height+2);
          
          gc.setForeground(ColorConstants.lightGray);
          gc.drawRectangle(rect1);

          
          // The flag makes the control listener be added on the first paint only, not on every
          // repaint.
          if(resizeListenerAdded) return;
          resizeListenerAdded=true;
          addControlListener(new ControlAdapter(){

          @Override
              public void controlResized(ControlEvent e) {
                super.controlResized(e);
                
                
              }
          
          });
            
          
          
        }
      });
      
      
      
    }

  
  @Override
  public void setEnabled(boolean b) {
    
    // The label is disabled as well and redrawn, so its look follows the composite's state.
    super.setEnabled(b);
    text.setEnabled(b);
    text.redraw();
  }
  
  public void removeModifyListener(ModifyListener listener){
    
    // The listener is cleared only when the same instance is passed. Any other listener leaves the
    // stored one in place.
    if(this.listener==listener) {
      this.listener=null;
    }
    
  }
  public void addModifyListener(ModifyListener listener){
    
     this.listener=listener;
    
  }
  
  
  public String getFileName(){
    return fileName;
  }
  
  public void setFileName(String fileName) {
    // Setting the name this way updates the label but does not call the listener.
    this.fileName=fileName;
    text.setText(fileName);
  }
  
}
