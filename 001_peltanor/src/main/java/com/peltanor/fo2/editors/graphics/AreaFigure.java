/*
 * A Draw2d figure for a page area that sizes itself from its AreaModel. It paints the area's
 * background color, an optional aligned background image and, when enabled, the ruler grid. Bounds
 * are recomputed on every paint, so changes to the model's size, orientation or margins show on
 * the next repaint. The AreaBorder and AreaGrid it creates are given this figure and draw relative
 * to its bounds; the border's label is refreshed from the area name on each paint.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ImageDataModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class AreaFigure  extends Figure{

	AreaModel area;

	AreaBorder border1;

	AreaGrid grid;
		
	public AreaFigure ( AreaModel areaModel ) {
		
		area=areaModel;
		Dimension size=area.getSizeFigure();
		
		// The first bounds start at the origin with the model's figure size; paintFigure later
		// keeps the current x and y and replaces the size.
		Rectangle rect= new Rectangle( 0, 0, size.width, size.height );
		
		setLayoutManager( new FreeformLayout() );
		
		super.setBounds( rect );
		
		grid=new AreaGrid( this );
		border1=new AreaBorder( "", this);
		
		super.setOpaque( false );
		

	}

	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
	}
	
	public void paint(Graphics graphics) {
		super.paint(graphics);
	}
	
	
	public void paintFigure (Graphics graphics) {
		
		try {
		
			this.getBounds();
		
			Dimension size=area.getSizeFigure();
			
			Rectangle bounds=new Rectangle( getBounds().x, getBounds().y, size.width, size.height);

			// Landscape: the width follows the page height minus the side margins
			if( area.getMaster().getActiveOrientation()==BaseModel.ORIENTATION_LANDSCAPE ) {
				// In landscape, the report height converted to pixels becomes the width before
				// both side margins are subtracted; the height stays the model's.
				bounds=new Rectangle( getBounds().x, getBounds().y, Util.convertToPixels( area.getMaster().getReport().getHeight() ), size.height);
				bounds.width=bounds.width-area.getMaster().getLeftMaringPixels()-area.getMaster().getRightMaringPixels();
				
			}
			
			this.setBounds( bounds );
			
			// The drawing arithmetic below works on a copy and leaves the figure's own bounds
			// alone.
			bounds = this.getBounds().getCopy();
			
			
	
			graphics.setForegroundColor( ColorConstants.gray );
			Rectangle fillRect=new Rectangle(bounds.x, bounds.y, bounds.width-1, bounds.height-1);
			
			String name = area.getName();
			
			border1.setLabel( name );
			
	
			// Background color
			if( area.isBackOpaque()) {
				graphics.setBackgroundColor( area.getBackColor() );
				graphics.fillRectangle( fillRect );
			}
			
			// Background image
			ImageDataModel data = area.getImageData();
			
			Image image = data.getImage();
			
			if( image!=null && area.isShowBackImage()) {
				
				int vAlign=area.getBackVAlign();
				int hAlign=area.getBackHAlign();
				int xoffset=0;
				int yoffset=0;
				
				int destW=image.getImageData().width;
				int destH=image.getImageData().height;
				
				// Fits the whole image inside the bounds and keeps its aspect ratio. A 200x100
				// image (ratio 2) in 300x300 bounds (ratio 1) takes the else branch and becomes
				// 300x150. A relatively taller image is instead held to the full height.
				if( area.isScaleBackImage() ) {
					int imageW=image.getImageData().width;
					int imageH=image.getImageData().height;
					destW=bounds.width;
					destH=bounds.height;
					double imageRatio=((double)imageW)/imageH;
					double figRatio=((double)bounds.width)/bounds.height;
					if( imageRatio<figRatio ) {
						destH=bounds.height;
						destW=(int)(destH*imageRatio);
					}
					else {
						destW=bounds.width;
						destH=(int)( destW/imageRatio);
					}
				}
				
				// 1 = center, 2 = right / bottom
				if( hAlign==BaseModel.ALIGN_CENTER ) {
					// Offsets are applied only when the drawn image is smaller than the figure;
					// otherwise it is drawn from the left or top edge.
					if(  destW < bounds.width ) xoffset=(bounds.width-destW)/2; 
				}
				else
				if( hAlign==BaseModel.ALIGN_RIGHT ) {
					if( destW < bounds.width ) xoffset=(bounds.width-destW); 
				}
				
				if( vAlign==BaseModel.VALIGN_CENTER ){  
					if( destH < bounds.height ) yoffset=(bounds.height-destH)/2; 
				}
				else
				if( vAlign==BaseModel.VALIGN_BOTTOM ) {
					if( destH < bounds.height ) yoffset=(bounds.height-destH);
				}
				
				// The whole source image is stretched to destW by destH at the aligned offset;
				// without scaling, that is its natural size.
				graphics.drawImage( 
						image,
						0, 0, image.getImageData().width, image.getImageData().height,
						bounds.x+xoffset, bounds.y+yoffset, destW, destH);
			}
			
			if( Util.isGridShowing() ) grid.paintGrid( graphics );
			
		}catch( Exception e ) {
			// Exceptions are printed and swallowed; the superclass paint below still runs.
			e.printStackTrace();
		}
		super.paintFigure( graphics );
	}

	
	public AreaModel getModel() {
		return area;
	}

	public AreaBorder getBorder1() {
		return border1;
	}

	public void setBorder1(AreaBorder border1) {
		this.border1 = border1;
	}

	public AreaGrid getGrid() {
		return grid;
	}

	public void setGrid(AreaGrid grid) {
		this.grid = grid;
	}
	
}
