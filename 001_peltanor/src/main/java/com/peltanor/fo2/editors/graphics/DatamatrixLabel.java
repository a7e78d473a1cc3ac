/*
 * Draws a Data Matrix barcode preview for a DatamatrixComponent. On each paint a new RDataMatrix
 * is set up from the component's colours, encoding, version, rotation, margin and module size. It
 * is painted either straight into a Graphics2DRenderer image the size of the bounds, or into a
 * temporary image that is then stretched to the bounds. The renderer then copies the result onto
 * the draw2d Graphics, and is disposed in the finally block.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.rdatamatrix.RDataMatrix;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class DatamatrixLabel extends RectangleFigure {

    static final Border BORDER =
                     new MarginBorder(2, 0, 2, 2);


	public int lineWidth = 1;
	public int lineHeight = 1;

	private DatamatrixComponent model;

	public DatamatrixLabel(DatamatrixComponent model) {
		
		this.model = model;
		
	    setOpaque(false);
	}

	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		g.setLineWidth(1);

		// A new renderer on each paint; nothing is kept between paints.
		Graphics2DRenderer renderer = new Graphics2DRenderer();

		try {

			 // The returned image is not kept here; drawing reaches it through getGraphics2D.
			 renderer.cretaImage(r.width, r.height);


             DatamatrixComponent bc = this.model;
             RDataMatrix bcode = new RDataMatrix();
             bcode.resolution = 1;
             bcode.barType = 31;
             // The component's test code is what gets encoded in the preview.
             bcode.code = this.model.getCodeTest();
	    			bcode.setSize(r.width, r.height);
	    			bcode.backColor = Util.toAWTColor(bc.getBackColor());
	    			bcode.barColor = Util.toAWTColor(bc.getForeColor());
	    			bcode.encoding = bc.getEncoding();
	    			bcode.preferredFormat = bc.getPreferredVersion();
	    			bcode.processTilde = bc.isProcessTilde();
	    			bcode.rotate = bc.getRotation();
	    			bcode.margin = bc.getMargin();
	    			bcode.dotPixels = bc.getModuleSize();

	    		 // Scale to fit stretches only the painted area to the bounds, without keeping its
	    		 // aspect; for example, a 60x60 barcode in 120x90 bounds becomes 120x90.
	    		 if (bc.isImageScaleToFit()) {
	    	    		
	    				BufferedImage tmpImage = new BufferedImage(r.width,r.height,BufferedImage.TYPE_INT_RGB);

	    				java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
	    				try {
	    					bcode.paint(tmpGraphics);
	    				} finally {
	    					tmpGraphics.dispose();
	    				}

	    				renderer.getGraphics2D().drawImage(tmpImage, 0,0,r.width,r.height,0,0,bcode.getPaintedWidth(),bcode.getPaintedHeight(),null);

	    				renderer.prepareRendering(g);

	    				renderer.render(g);
	    	    		
	    	    		} else {
	    	    			// Unscaled, the barcode is drawn at its natural module size, and
	    	    			// anything past the bounds falls outside the renderer's image.
	    	    			bcode.paint(renderer.getGraphics2D());
	    	    			renderer.prepareRendering(g);
	    	    			renderer.render(g);
	    	    		}

                	

		} catch(RuntimeException e) {
			// Runtime failures are printed and the figure is left unpainted for this pass.
			e.printStackTrace();
		} finally {
			if (renderer != null) renderer.dispose();
		}
	}
}
