/*
 * Paints a QR Code symbol for the component model inside a draw2d figure. Settings are copied from
 * the model onto a fresh QRCode, and the symbol is painted onto a Graphics2DRenderer canvas sized
 * to the bounds. It is drawn either directly or through a temporary image that is stretched to
 * fit. The canvas is then rendered into the draw2d Graphics and disposed.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;
import com.peltanor.qrcode.QRCode;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class QRCodeLabel extends RectangleFigure {

  
  static final Border BORDER = new MarginBorder(2, 0, 2, 2);

  public int lineWidth = 1;
  public int lineHeight = 1;
  private QRCodeComponent model;

  public QRCodeLabel(QRCodeComponent m) {
  	
    model = m;
    setOpaque(false);
  }

  public void paintFigure(Graphics g) {

    Rectangle r = getBounds();
    g.setLineWidth(1);

		// The canvas matches the figure bounds in both painting modes and is disposed in the
		// finally block.
		Graphics2DRenderer renderer=new Graphics2DRenderer();
		renderer.cretaImage(r.width,r.height);


		QRCodeComponent bc = model;
		try {

	        QRCode bcode = new QRCode();
	        bcode.setCode(model.getCodeTest());
	        bcode.setSize(r.width, r.height);
	        bcode.setBackColor(Util.toAWTColor(bc.getBackColor()));
	        bcode.setBarColor(Util.toAWTColor(bc.getForeColor()));
	        bcode.setEncoding(bc.getEncoding());
	        bcode.setECI(bc.getECI());
	        bcode.setPreferredVersion(bc.getPreferredVersion());
	        bcode.setProcessTilde(bc.isProcessTilde());
						bcode.setStructuredAppend(bc.isStructuredAppend());
					bcode.setStructuredAppendCounter(bc.getStructuredAppendCounter());
					bcode.setStructuredAppendIndex(bc.getStructuredAppendIndex());
	        bcode.setErrorCorrectionLevel(bc.getErrorCorrectionLevel());
	        bcode.setFnc1Mode(bc.getFnc1Mode());
	        bcode.setMargin(bc.getMargin());
	        bcode.setModuleSize(bc.getModuleSize());
	        bcode.setAutoConfigurate(bc.isAutoConfigurate());
	            
		if (bc.isImageScaleToFit()) {

			BufferedImage tmpImage=new BufferedImage(r.width,r.height,BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
			try {
				bcode.paint(tmpGraphics);
			} finally {
				tmpGraphics.dispose();
			}
			// getCurrentX and getCurrentY give the far corner of the source rectangle, so only the
			// area up to those values in the temporary image is stretched over the whole figure.
			renderer.getGraphics2D().drawImage(tmpImage,0,0,r.width,r.height,0,0,bcode.getCurrentX(),bcode.getCurrentY(),null);

			renderer.prepareRendering(g);
			renderer.render(g);

		} else {
			bcode.paint(renderer.getGraphics2D());
			renderer.prepareRendering(g);
			renderer.render(g);

		}
        	
        } catch (RuntimeException e) {
        	// A runtime failure is drawn as a message at 20,20 in place of the symbol.
        	e.printStackTrace();
           g.drawString("Cannot paint barcode: "+e.getMessage(),20, 20);
        } finally {
			if (renderer!=null) {
				renderer.dispose();
			}
		}
    }

}
