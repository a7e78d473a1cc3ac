/*
 * Paints a MaxiCode symbol for the component model inside a draw2d figure. paintFigure copies each
 * symbol setting from the model onto a fresh RMaxiCode, draws it through a Graphics2DRenderer, and
 * renders the result into the draw2d Graphics. For scale to fit, the symbol is first painted into
 * a 210x200 AWT image that is then stretched to the figure bounds. Otherwise it is painted
 * straight onto the canvas at its fixed size.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.rmaxicode.RMaxiCode;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class MaxicodeLabel extends RectangleFigure {

  
  static final Border BORDER = new MarginBorder(2, 0, 2, 2);

  public int lineWidth = 1;
  public int lineHeight = 1;
  private MaxicodeComponent model;

  public MaxicodeLabel(MaxicodeComponent m) {
  	
    model = m;
    setOpaque(false);
  }

  public void paintFigure(Graphics g) {

  	// Declared null outside the try so the finally block can still test it and dispose it when
  	// creating the canvas throws.
  	Graphics2DRenderer renderer=null;
    try {
      Rectangle r = getBounds();
      g.setLineWidth(1);

      renderer=new Graphics2DRenderer();
      // The canvas matches the figure bounds when scaling to fit; otherwise it is a fixed 210x200
      // canvas and the unscaled branch shows the symbol at that size.
      renderer.cretaImage(model.isImageScaleToFit() ? r.width : 210,
          model.isImageScaleToFit() ? r.height : 200);
      MaxicodeComponent bc = model;

      RMaxiCode bcode = new RMaxiCode();
      // The symbol is always laid out at 210x200, the same size as the temporary image and the
      // source rectangle used when scaling.
      bcode.setSize(210, 200);
      bcode.setMode(bc.getMode());
      bcode.setResolution(bc.getResolution());
      bcode.setData(model.getCodeTest());
      bcode.backColor = Util.toAWTColor(bc.getBackColor());
      bcode.color =Util.toAWTColor( bc.getForeColor());
      bcode.setRotation(bc.getRotation());
      bcode.setNumberOfCodes(bc.getStructuredAppendCounter());
      bcode.setPositionOfCode(bc.getStructuredAppendIndex());
      bcode.setServiceClass(bc.getService());
      bcode.setCountry(bc.getCountry());
      bcode.setZipCode(bc.getZip());

      if (bc.isImageScaleToFit()) {
		// Scale to fit painting method
		BufferedImage tmpImage=new BufferedImage(210,200,BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
		try {
			bcode.paint(tmpGraphics);
		} finally {
			tmpGraphics.dispose();
		}

		// The source rectangle 0,0 to 210,200 maps onto 0,0 to r.width,r.height, so bounds of
		// 105x100 halve the symbol on each axis.
		renderer.getGraphics2D().drawImage(tmpImage,0,0,r.width,r.height,0,0,210,200,null);
		renderer.prepareRendering(g);
		renderer.render(g);

	} else {
		// Non scaled painting method
		bcode.paint(renderer.getGraphics2D());
		renderer.prepareRendering(g);
		renderer.render(g);

	}

    } catch (RuntimeException e) {
          // Runtime failures from the symbol library are drawn as text at 20,20 in the figure
          // instead of propagating out of the paint call.
          e.printStackTrace();
          g.drawString("Cannot paint barcode: "+e.getMessage(),20, 20);

    } finally {
		if (renderer!=null) {
			renderer.dispose();
		}
	}
  }

}
