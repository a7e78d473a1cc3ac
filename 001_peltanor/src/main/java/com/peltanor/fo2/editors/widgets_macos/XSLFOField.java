/*
 * A white one-column composite shows XSL-FO code in a bordered, multi-line, wrapping StyledText.
 * Clicking the text opens a system-modal XSLFOCodeDialog preloaded with the current code. Unless
 * the dialog was cancelled, the returned code replaces the text, and the single stored
 * ModifyListener gets a ModifyEvent built by hand. That listener is never registered on the
 * StyledText, so only this click path calls it.
 */
package com.peltanor.fo2.editors.widgets_macos;

import com.peltanor.fo2.editors.dialog.XSLFOCodeDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class XSLFOField extends Composite {
  
  StyledText text;
  ModifyListener listener;
  
  
  
  
  public XSLFOField(Composite parent, int style,String id) {
      super(parent, style);
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns =1;
      setLayout(gridLayout);
      
      Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
      setBackground(c);
      
      
      text=new StyledText(this,SWT.BORDER|SWT.MULTI|SWT.WRAP|SWT.V_SCROLL);
      GridData gd2=new GridData();
      gd2.grabExcessVerticalSpace=true;
      gd2.grabExcessHorizontalSpace=true;
      gd2.horizontalAlignment=GridData.FILL;
      // The preferred width is 250 pixels, and the text also grabs extra space both across and
      // down.
      gd2.widthHint=250;
      gd2.verticalAlignment=GridData.FILL;
      text.setLayoutData(gd2);
      text.setData("ID",id);

      text.addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseDown(MouseEvent e) {
                
          XSLFOCodeDialog dialog=new XSLFOCodeDialog(parent.getShell(),SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
          dialog.open(text.getText());
          if(!dialog.isCancel()) {
            // setText also fires the StyledText's own Modify event, but the stored listener is not
            // attached to the widget. It must therefore be called directly below.
            text.setText(dialog.getFOCode());
            if(listener!=null) {
              Event event=new Event();
              // The event names the StyledText as its widget, so the handler can read the "ID"
              // data set on it.
              event.widget=text;
              ModifyEvent me=new ModifyEvent(event);
              listener.modifyText(me);
            }
            
          }
          
        }
        
        
      });
      
      
            
      
      GridData gd=new GridData();
      gd.horizontalAlignment=GridData.FILL;
      gd.grabExcessHorizontalSpace=true;
      
      setLayoutData(gd);
      
      
      
    }

  
  public void removeModifyListener(ModifyListener listener){
    
     // The listener is removed only when the same instance is passed.
     if(this.listener==listener) {
       this.listener=null;
     }
    
  }
  public void addModifyListener(ModifyListener listener){
    
     // A later call replaces the earlier listener rather than adding a second one.
     this.listener=listener;
    
  }
  
  public String getText(){
      
      return text.getText();
  }
  
  public void setText(String t) {
    // Text set here does not reach the stored listener.
    text.setText(t);
  }
    
  @Override
  public void setEnabled(boolean b) {
    
    super.setEnabled(b);
    text.setEnabled(b);
    text.redraw();
  }
  
  
}
