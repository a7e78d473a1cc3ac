/*
 * Renders rich memo text for a draw2d figure by loading the model's text into an off-screen SWT
 * StyledText, printing it into an Image and drawing that image at the figure bounds. The
 * StyledText is created with the figure and recreated in addNotify if it was disposed.
 * removeNotify frees its style resources through disposeModel and then disposes it. Before each
 * reload, disposeModel releases the fonts and colours held by the previous style ranges and
 * detaches bullet styles.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.editors.dialog.style.TextEditor;
import com.peltanor.fo2.model.MemoModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MemoLabel extends Label {

	MemoModel model;
	StyledText text;
	Display display;
	Shell shell;
	
  

  public MemoLabel(MemoModel m,Shell shell,Display d) {
    model = m;
    display=d;
    this.shell=shell;
	 text=new StyledText(shell,SWT.WRAP);
  }

  public void addNotify() {
    // Recreates the widget when the figure is added again after removeNotify disposed it.
    if (text==null || text.isDisposed()){
      text=new StyledText(shell,SWT.WRAP);
    }
    super.addNotify();
  }

  public void removeNotify() {
    super.removeNotify();
    if (text!=null && !text.isDisposed()){
      disposeModel();
      text.dispose();
    }
  }

  protected void paintFigure(Graphics graphics) {

  	  Rectangle bounds = getBounds();

    if (model.isBackOpaque()){
      text.setBackground(model.getBackColor());

    }
    else{
    	text.setBackground(ColorConstants.white);
    }
  	  // A new image is made on each paint, sized to the current bounds, and disposed once it has
  	  // been drawn.
  	  Image image=new Image(display,bounds.width,bounds.height);
	
	String os=System.getProperty("os.name");
	String osversion=System.getProperty("os.version");
		GC gc=new GC(image);
		text.setSize(bounds.width,bounds.height);
		
		// Fonts and colours of the previous ranges are SWT resources, so they are released before
		// loadModel replaces the content; otherwise they would stay allocated.
		disposeModel();
		TextEditor.loadModel(text,model.getText(),display);
		
		text.print(gc);
		gc.dispose();

	// On macOS 10.13 the printed image comes out upside down, so it is flipped vertically
	if (os.toLowerCase().startsWith("mac") && osversion.startsWith("10.13")) {
		Image image2=new Image(display,bounds.width,bounds.height);
	    gc=new GC(image2);
		Transform transform = new Transform(gc.getDevice());
		// The matrix 1,0,0,-1 negates y, so drawing at -height places the printed image back
		// inside 0..height, mirrored top to bottom.
		transform.setElements(1, 0, 0, -1, 0, 0);
		gc.setTransform(transform);
		gc.setBackground(ColorConstants.red);
		gc.setForeground(ColorConstants.blue);
		gc.fillRectangle(0, 0, bounds.width, bounds.height);
		gc.drawImage(image,0,-bounds.height);
	    gc.dispose();
	    transform.dispose();
	    graphics.drawImage(image2,bounds.x,bounds.y);
	    image2.dispose();
	}
	else{
		graphics.drawImage(image,bounds.x,bounds.y);	
	}
	image.dispose();
	image=null;

    if (model.getText().getLines().size()==0){
      // Show this text just in design time, in edition
      graphics.drawString(model.getName(), bounds.x + 10, bounds.y + 10);
    }
    
  }

  /**
   * Walks each line bullet to clear its style and metrics, then disposes the font, foreground and
   * background of every style range and nulls each field so none is disposed twice.
   */
  public void disposeModel(){
  	int count=text.getLineCount();
  	
  	for (int i = 0; i < count; i++) {
		Bullet b = text.getLineBullet(i);
		if (b!=null){
			StyleRange r = b.style;
			if (r!=null){
				GlyphMetrics metrics = r.metrics;
				r.metrics=null;
				b.style=null;
			}
			b=null;
		}
	}
	StyleRange[] list = text.getStyleRanges();
	
  	for (int i = 0; i < list.length; i++) {
		StyleRange r = list[i];
		if (r.font!=null){
			r.font.dispose();
			r.font=null;
		}
		if (r.foreground!=null){
			r.foreground.dispose();
			r.foreground=null;
		}
		if (r.background!=null){
			r.background.dispose();
			r.background=null;
		}
	}
  	
  }

}
