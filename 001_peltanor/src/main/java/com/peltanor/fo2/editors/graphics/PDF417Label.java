/*
 * Paints a PDF417 symbol for the component model inside a draw2d figure. paintFigure creates a
 * Graphics2DRenderer canvas the size of the bounds and copies the model's encoding,
 * error-correction, layout and macro settings onto a fresh BarCode2D. The symbol is painted either
 * directly onto the canvas or, for scale to fit, into a temporary image that is stretched over the
 * whole figure. The canvas is then rendered into the draw2d Graphics and disposed.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.rbarcode.BarCode2D;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class PDF417Label extends RectangleFigure {

  
  static final Border BORDER = new MarginBorder(2, 0, 2, 2);

  public int lineWidth = 1;
  public int lineHeight = 1;
  private PDF417Component model;

  public PDF417Label(PDF417Component m) {
    model = m;
    setOpaque(false);
  }

  public void paintFigure(Graphics g) {

    Rectangle r = getBounds();
    g.setLineWidth(1);

  	// The canvas matches the figure bounds in both painting modes.
  	Graphics2DRenderer renderer=new Graphics2DRenderer();
  	renderer.cretaImage(r.width,r.height);
    try {
      PDF417Component bc = model;

      BarCode2D bcode = new BarCode2D();
      // PDF417 bar type
      bcode.barType=30;
      bcode.resolution=1;
      bcode.code = bc.getCodeTest();
      bcode.setSize(r.width, r.height);
      bcode.backColor = Util.toAWTColor(bc.getBackColor());
      bcode.barColor =Util.toAWTColor( bc.getForeColor());

      bcode.PDFMode = bc.getEncoding();
      bcode.barHeightCM = bc.getBarHeight();
      bcode.X = bc.getBarWidth();
      bcode.PDFECLevel = bc.getPDFECLevel();
      bcode.PDFColumns = bc.getPDFColumns();
      bcode.PDFRows = bc.getPDFRows();
      bcode.PDFMaxRows = bc.getPDFMaxRows();
      bcode.PDFCompact = bc.isPDFCompact();

      bcode.PDFMacroLastSegment = bc.isPDFMacroLastSegment();
      bcode.PDFMacroSegmentCount = bc.getPDFMacroSegmentCount();
      bcode.PDFMacroSegment = bc.getPDFMacroSegment();
      // Null macro text fields are replaced with empty strings before they reach the symbol;
      // numeric macro fields are passed as they are.
      String sender=bc.getPDFMacroSender();
      if (sender==null){
          sender="";
      }            
      bcode.PDFMacroSender = sender;
      String addresse=bc.getPDFMacroAddresse();
      if (addresse==null){
          addresse="";
      }        	
      bcode.PDFMacroAddresse =addresse;
      String fileName=bc.getPDFMacroFileName();  
      if (fileName==null){
       fileName="";    	
      }        
      bcode.PDFMacroFileName = fileName;
      bcode.PDFMacroFileSize = bc.getPDFMacroFileSize();
      String timestamp=bc.getPDFMacroTimeStamp();
      if (timestamp==null){
          timestamp="";
      }        	
      bcode.PDFMacroTimeStamp = timestamp;

      bcode.processTilde = bc.isProcessTilde();

      bcode.rotate = bc.getRotation();

      // The single model margin is used for both the left and the top margin.
      bcode.leftMarginCM=bc.getMargin();
      bcode.topMarginCM=bc.getMargin();

      if (bc.isImageScaleToFit()) {

		BufferedImage tmpImage=new BufferedImage(r.width,r.height,BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
		try {
			bcode.paint(tmpGraphics);
		} finally {
			tmpGraphics.dispose();
		}
		// Only the part of the temporary image the symbol actually covered, as given by
		// getPaintedArea, is stretched over the bounds; a symbol painted over 120x60 in a 240x120
		// figure is doubled on each axis.
		renderer.getGraphics2D().drawImage(tmpImage,0,0,r.width,r.height,0,0,bcode.getPaintedArea().width,bcode.getPaintedArea().height,null);

		renderer.prepareRendering(g);
		renderer.render(g);

	} else {

		bcode.paint(renderer.getGraphics2D());
		renderer.prepareRendering(g);
		renderer.render(g);

	}

    } catch (RuntimeException e) {

         // A runtime failure in the symbol library is drawn as a message at 20,20 instead of
         // propagating out of the paint call.
         e.printStackTrace();
         g.drawString("Cannot paint barcode: "+e.getMessage(),20, 20);

    } finally {
		if (renderer!=null) {
			renderer.dispose();
		}
	}
  }

}
