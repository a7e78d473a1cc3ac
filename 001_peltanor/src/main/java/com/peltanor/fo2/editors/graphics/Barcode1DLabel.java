/*
 * Previews a one-dimensional barcode component. paintFigure fills the bounds with the back color
 * and copies the component's settings into a BarCode. It paints the barcode through a
 * Graphics2DRenderer onto the Draw2d Graphics, optionally stretching it to fit. toFont converts
 * the component's SWT text font into the AWT Font the barcode uses. A RuntimeException is printed
 * and shown as text, and the renderer is disposed on every exit path.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.rbarcode.BarCode;

import java.awt.Font;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class Barcode1DLabel extends RectangleFigure {

	static final Border BORDER = new MarginBorder(2, 0, 2, 2);

	public int lineWidth = 1;

	public int lineHeight = 1;

	private Barcode1DComponent model;

	/**
	 * Creates a transparent figure showing the barcode of the component.
	 */
	public Barcode1DLabel(Barcode1DComponent component) {

		model = component;
		
		this.setOpaque( false );
		
	}

	/**
	 * Paints a preview of the barcode on the component's background color.
	 * 
	 * @param g
	 *            The graphics to paint on
	 */
	public void paintFigure(Graphics g) {

		Rectangle r = getBounds();

		g.setLineWidth(1);

		
		 Graphics2DRenderer renderer = new Graphics2DRenderer ();
		  
		 renderer.cretaImage( r.width, r.height );

		try {
			Barcode1DComponent bc = model;

			g.setBackgroundColor( bc.getBackColor() );
			// Filled first so the back color shows around a barcode smaller than the figure.
			g.fillRectangle( r );
			
			//Image
			BarCode bcode = new BarCode();
			
			bcode.setSize(r.width, r.height );
			
			bcode.resolution=1;
			
			bcode.code= bc.getCodeTest();
		    
			bcode.backColor=Util.toAWTColor( bc.getBackColor() );
		 	   		 	   	

			bcode.barColor=Util.toAWTColor( bc.getForeColor() );

			bcode.barHeightCM=bc.getBarHeight();   				

			bcode.X=bc.getBarWidth();
		   	
			bcode.N=bc.getN();
			bcode.H=bc.getH();  
		   			
			bcode.processTilde=bc.isProcessTilde();              
		   			              
			 bcode.rotate=bc.getRotation();   			
		   				                    
			// The single margin value serves as both the left and the top margin.
			bcode.leftMarginCM=bc.getMargin();
			bcode.topMarginCM=bc.getMargin();
		   				
			bcode.barType = bc.getBarType();
		   							
			// Only the first character is used. An empty string throws
			// StringIndexOutOfBoundsException, which the catch below reports like any other paint
			// failure.
			bcode.Code128Set = bc.getCode128Set().charAt(0);
		   			
			bcode.checkCharacter = bc.isChecksum();
			bcode.UPCEANSupplement2 = bc.isUPCEANSupplement2();
			bcode.UPCEANSupplement5 = bc.isUPCEANSupplement5();
			bcode.textOnTop=bc.isTextOnTop();            	
			bcode.textFont=toFont( bc.getTextFont() );
			// Without added text, the font is cleared to null after conversion.
			if( !bc.isAddText() ) bcode.textFont=null;  
			bcode.fontColor=Util.toAWTColor( bc.getFontColor()  );
		   			
		   				    
			bcode.codeText=bc.getCodeTest();                   	
			bcode.supplement=bc.getSupplement();
			
			// As with the Code128 set, only the first character counts, and an empty value ends up
			// in the catch below.
			bcode.UPCESytem=bc.getUPCESytem().charAt(0);

			// Scale to fit: paint to a temporary image and stretch it over the figure
			if( bc.isImageScaleToFit() ) {
				BufferedImage tmpImage = new BufferedImage(
						r.width, r.height, BufferedImage.TYPE_INT_RGB
				);
						
				java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
				try {
					bcode.paint( tmpGraphics );
				} finally {
					tmpGraphics.dispose();
				}
				
				// Stretches only the area the barcode painted, from the origin to getPaintedArea's
				// width and height, over the whole figure.
				renderer.getGraphics2D().drawImage( tmpImage, 0, 0, r.width, r.height,
						0,0,bcode.getPaintedArea().width, bcode.getPaintedArea().height, null);
				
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
			g.drawString("Cannot paint barcode: " + e.getMessage(), 20, 20);
			return;
		}
		finally {
			if( renderer!=null ) renderer.dispose();
		}
	}
	
	/**
	 * Maps the SWT italic and bold bits onto AWT style flags, so SWT.BOLD | SWT.ITALIC becomes
	 * Font.BOLD | Font.ITALIC, and uses the point height as the AWT size. Returns null if the Font
	 * cannot be created.
	 */
	Font toFont( FontData fontData ) {
		
		String fontName=fontData.getName();
		int style=0;
		if( (fontData.getStyle() & SWT.ITALIC ) >0 ) style|=Font.ITALIC;
		if( (fontData.getStyle() & SWT.BOLD ) >0 ) style|=Font.BOLD;
		
		try { 
			return( new Font( fontName, style, fontData.getHeight() ) );
		}
		catch( Exception e ) {
			return( null );
		}
	}
	
	}
