/*
 * A white two-column composite wraps one bordered SWT Text and passes its text and modify
 * listeners straight through. setNumericInt, setNumeric and setDecimal each add a VerifyListener
 * that limits which typed characters are accepted. Each filter always lets backspace, the left and
 * right arrows and delete through, and cancels other keys by setting doit to false. The filters
 * stack when more than one is added. A filter that accepts a key only returns and leaves doit
 * alone, so a rejection by another filter stands. The combined effect is the intersection of the
 * allowed sets.
 */
package com.peltanor.fo2.editors.widgets_macos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextField extends Composite {
  
  Text text;
  
  
  
  
  public TextField(Composite parent, int style,String id) {
      super(parent, style);
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 2;
      setLayout(gridLayout);
      
      Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
      setBackground(c);
      
      text=new Text(this,SWT.BORDER);
      text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // The id is attached to the inner Text, which is the widget that modify events report.
      text.setData("ID", id);
      
      
      GridData gd=new GridData();
      gd.horizontalAlignment=GridData.FILL;
      gd.grabExcessHorizontalSpace=true;
      
      setLayoutData(gd);
      
      
    }

  
  @Override
  public void setEnabled(boolean b) {
    
    super.setEnabled(b);
    text.setEnabled(b);
    text.redraw();
  }
  
  public void setReadOnly(boolean b) {
    // Read-only maps to the inverse of the Text's editable flag. The field can still be enabled
    // and focused.
    text.setEditable(!b);
  }
  
  public void setNumericInt() {
    
    text.addVerifyListener(new VerifyListener() {
      
      public void verifyText(VerifyEvent ve) {
        
          // programmatic changes have no key code
          if(ve.keyCode==0) return;
          
          // These editing keys set doit explicitly, so they pass even when another filter has
          // rejected the key.
          if(ve.character=='\b'||
              ve.keyCode==SWT.ARROW_RIGHT||
              ve.keyCode==SWT.ARROW_LEFT|| 
              ve.keyCode==SWT.DEL) {
              ve.doit=true;
              return;
            }
        

          
        
          // Each keystroke is checked on its own, not the resulting string. Typing '7' or '-' is
          // accepted and 'a' is rejected, but "5-5" or "--" can still be entered.
          if('0'<=ve.character&&ve.character<='9' ||
              '-'==ve.character ) {
             return;
          }
          
          ve.doit=false;
          
        
      }
      
    });
    
  }
  

  public void setNumeric() {
    
    text.addVerifyListener(new VerifyListener() {
      
      public void verifyText(VerifyEvent ve) {
        
          if(ve.keyCode==0) return;
          
          if(ve.character=='\b'||
              ve.keyCode==SWT.ARROW_RIGHT||
              ve.keyCode==SWT.ARROW_LEFT|| 
              ve.keyCode==SWT.DEL) {
              ve.doit=true;
              return;
            }
          
        
          // Only the digits 0 to 9 are accepted here, so a minus sign cannot be typed.
          if('0'<=ve.character&&ve.character<='9') {
             return;
          }
          
          ve.doit=false;
          
        
      }
      
    });
    
  }
  
  public void setDecimal() {
    
    text.addVerifyListener(new VerifyListener() {
      
      public void verifyText(VerifyEvent ve) {
        
          if(ve.keyCode==0) return;
          
          if(ve.character=='\b'||
              ve.keyCode==SWT.ARROW_RIGHT||
              ve.keyCode==SWT.ARROW_LEFT|| 
              ve.keyCode==SWT.DEL) {
              ve.doit=true;
              return;
            }
          
          // Both '.' and ',' are accepted as the separator. More than one of them may be typed,
          // because the filter checks single characters.
          if('0'<=ve.character&&ve.character<='9' ||
              '.'==ve.character ||
              ve.character==',') {
             return;
          }
          
          ve.doit=false;
          
          
      }
      
    });
    
  }
  
  public String getText() {
    return text.getText();
  }
  
  public void setText(String t) {
    text.setText(t);
  }
  
  public void removeModifyListener(ModifyListener listener){
    
    // The call goes to the inner Text, so the listener sees real modify events, including those
    // from setText.
    text.removeModifyListener(listener);
    
  }
  public void addModifyListener(ModifyListener listener){
    
     text.addModifyListener(listener);
    
  }
  
  
  
}
