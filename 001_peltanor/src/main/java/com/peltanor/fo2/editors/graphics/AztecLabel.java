/*
 * Previews an Aztec code component inside its figure bounds. paintFigure copies the component's
 * settings into an AztecCode and has it paint into the AWT graphics of a Graphics2DRenderer sized
 * to the figure. It then hands the renderer the Draw2d Graphics to render onto. A RuntimeException
 * from any of these steps is printed and shown as text on the figure, and the renderer is disposed
 * on every exit path.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.raztec.AztecCode;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class AztecLabel extends RectangleFigure {

	static final Border BORDER = new MarginBorder(2, 0, 2, 2);

	public int lineWidth = 1;

	public int lineHeight = 1;

	private AztecCodeComponent model;

	/**
	 * Creates a transparent figure showing the Aztec code of the component.
	 */
	public AztecLabel(AztecCodeComponent component) {

		model = component;
		
		this.setOpaque( false );
	}

	/**
	 * Paints a preview of the Aztec code.
	 * 
	 * @param g
	 *            The graphics to paint on
	 */
	public void paintFigure(Graphics g) {

		Rectangle r = getBounds();

		g.setLineWidth(1);

		
		 Graphics2DRenderer renderer = new Graphics2DRenderer();
		  
		 // The renderer is created before the try so the finally block can dispose it even when
		 // encoding fails.
		 renderer.cretaImage( r.width, r.height );


		try {
			AztecCodeComponent bc = model;

			
			
			//Image
			AztecCode bcode = new AztecCode();
			
			bcode.setCode(model.getCodeTest() );
			bcode.setSize(r.width, r.height );
			
			bcode.setbackColor( Util.toAWTColor(bc.getBackColor()) );
			bcode.setbarColor( Util.toAWTColor(bc.getForeColor()) );
			bcode.setEncoding( bc.getEncoding() );
			bcode.setConfigurationType( bc.getConfigurationType() );
			bcode.setRune( bc.getRune() );
			bcode.setReaderInitilization(  bc.isReaderInit() );
			bcode.setPreferredConfiguration( bc.getPreferredVersion() );
			bcode.setProcessTilde( bc.isProcessTilde() );
			bcode.setStructuredAppend(bc.isStructuredAppend());
			bcode.setStructuredAppendCounter(bc.getStructuredAppendCounter());
			bcode.setStructuredAppendIndex(bc.getStructuredAppendIndex());
			bcode.setErrorCorrectionLevel(bc.getErrorCorrectionLevel());
			bcode.setMargin(bc.getMargin());
			bcode.setModuleSize(bc.getModuleSize());
			bcode.setAutoConfigurate(bc.isAutoConfigurate());

			// Scale to fit: paint to a temporary image and stretch it over the figure
			if( bc.isImageScaleToFit() ) {
				BufferedImage tmpImage = new BufferedImage(
						r.width, r.height, BufferedImage.TYPE_INT_RGB
				);
						
				java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
				try {
					bcode.paint( tmpGraphics );
				} finally {
					// Disposing in finally releases the AWT graphics even if painting the code
					// throws.
					tmpGraphics.dispose();
				}
				
				renderer.getGraphics2D().drawImage( tmpImage, 0, 0, r.width, r.height,
						0,0,bcode.getCurrentX(), bcode.getCurrentY(), null);
				
				renderer.prepareRendering( g );
				renderer.render(g);
			}
			else {
				bcode.paint( renderer.getGraphics2D() );

				renderer.prepareRendering( g );
				renderer.render(g);				
			}
			
			
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			// The failure message is drawn at a fixed offset of (20,20).
			g.drawString("Cannot paint barcode: " + e.getMessage(), 20, 20);
			return;
		}
		finally {
			if( renderer!=null ) renderer.dispose();
		}
	}
	
	}
