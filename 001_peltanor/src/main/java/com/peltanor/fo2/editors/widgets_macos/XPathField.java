/*
 * A white one-column composite shows an XPath expression in a bordered, non-editable Text.
 * Clicking the text opens an XPathDialog, either one injected with setDialog2 or the current
 * editor's dialog. The dialog is given a root name, the allowTemplates flag and the current
 * expression. A non-null result from open replaces the text. Because the inner widget is a real
 * Text, that replacement reaches listeners added with addModifyListener through the widget's own
 * modify event. A paint listener draws a light gray frame around the text.
 */
package com.peltanor.fo2.editors.widgets_macos;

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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class XPathField extends Composite {
  
  Text text;  
   Button btn;  
  String xpath="";
  
/**
 * When this stays null, the dialog comes from the current editor on each click.
 */
XPathDialog dialogWizard=null;
  /**
   * The empty string means no root of its own, and the click falls back to the schema data root of
   * the current multi-editor.
   */
  String rootNode="";
  boolean allowTemplates=false;
  private boolean controlListenerAdded=false;
  
  public XPathField(Composite parent, int style,String id) {
      super(parent, style);
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      setLayout(gridLayout);
      
      Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
      setBackground(c);
      
      text=new Text(this,SWT.BORDER);
      text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      text.setData("ID",id);
      // Because the text is not editable, users change the value only through the dialog. Code can
      // still change it with setXPath.
      text.setEditable(false);
      
      text.addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseDown(MouseEvent e) {
                
          // use the dialog set by a wizard, otherwise the editor's one
          XPathDialog dialog=null;
          if(dialogWizard!=null)
            dialog=dialogWizard;
          else
            dialog=Util.getCurrentEditor().getXpathDialog();
          
          
          // Both the root name and allowTemplates are set on every click. This replaces whatever
          // an earlier use of the same dialog object left behind. For example, a rootNode of
          // "order" makes the dialog use "order", while "" uses the editor's root.
          if(!rootNode.equals("")) {
            dialog.setRootName(rootNode);
          }
          else {
            dialog.setRootName(Util.getCurrentMultiEditor().getSchemaDataRootNode());
          }
          
          dialog.setAllowTemplates(allowTemplates);
          
          // The dialog is seeded with the shown expression, so it opens on the current value.
          dialog.setXPath(text.getText());
            if(dialog.open()!=null) {
            // Text.setText fires the widget's Modify event, so registered listeners are notified
            // without extra code.
            text.setText(dialog.getXPath());
          }
         
          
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
          
          Color red=getDisplay().getSystemColor(SWT.COLOR_RED);
          gc.setBackground(red);
          
          // light gray frame around the text
          Rectangle rtext=text.getBounds();
          
          // The frame extends one pixel outside the text on every side. Bounds of (2,3,80,18) give
          // the rectangle (1,2,82,20).
          Rectangle rect1=new Rectangle( rtext.x-1,
                                        rtext.y-1,
                                        rtext.width+2,
                                        rtext.height+2);
          gc.setForeground(ColorConstants.lightGray);
          gc.drawRectangle(rect1);
          
          
          // The flag limits the control listener to a single registration across repaints.
          if(!controlListenerAdded) {
          controlListenerAdded=true;
          addControlListener(new ControlAdapter(){

          @Override
              public void controlResized(ControlEvent e) {
                super.controlResized(e);
                
              }
          
          });
          }
            
          
          
        }
      });
      
      
    }

  
  @Override
  public void setEnabled(boolean b) {
    
    super.setEnabled(b);
    text.setEnabled(b);
    text.redraw();
  }
  
  
  public void removeModifyListener(ModifyListener listener){
    
     text.removeModifyListener(listener);
    
  }
  public void addModifyListener(ModifyListener listener){
    
     text.addModifyListener(listener);
    
  }
  
  
  public String getXPath() {
    // The value is read from the widget each time, so it always matches what is shown.
    return text.getText();
  }
  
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
