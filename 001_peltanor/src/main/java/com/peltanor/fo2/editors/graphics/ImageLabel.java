/*
 * Paints an image field's content from its model in one pass: an optional background fill, a
 * dashed blue frame when the field has no border, then either the image or a short italic text.
 * Only a model whose image constant marks a file and that carries image data shows an image; every
 * other case prints a preview notice. The image is stretched, fitted with its aspect ratio kept,
 * or clipped to the figure, depending on the scale-to-fit and scaling settings. Runtime exceptions
 * raised while drawing are printed and caught, so they do not propagate out of the paint call.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ImageDataModel;
import com.peltanor.fo2.model.ImageFieldModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;

public class ImageLabel extends RectangleFigure 
{
	
    static final Border BORDER = new MarginBorder(2, 0, 2, 2);
		public int lineWidth = 1;
		public int lineHeight = 1;
		private ImageFieldModel model;

		 public ImageLabel(ImageFieldModel model) {
		       this.model = model;
		       this.setOpaque(false);
	    }
	    
	    public void paintFigure(Graphics g)
	    {		    									
			Rectangle r = getBounds();
			
			
			if (model.isBackOpaque())
			{			
				g.setBackgroundColor(model.getBackColor());				
				// Width and height are cut by one so the fill, and the frame drawn below, stay
				// within the figure's right and bottom edges.
				Rectangle rec = bounds.getCopy();				
				--(rec.width);
				--(rec.height);								
				g.fillRectangle( rec);
			}
			
			if(!model.isBorder())
			{
				g.setForegroundColor( ColorConstants.blue);															
				g.setLineStyle(SWT.LINE_DASH);
				Rectangle rec = bounds.getCopy();
				--(rec.width);
				--(rec.height);							
				g.drawRectangle( rec);
			}
			
			
			try
			{
				if(model.getImageConstant() == BaseModel.IMAGE_CONST_FILE && model.getImageData() != null)
				{
					ImageDataModel data = model.getImageData();

					Image image = data.getImage();
					// The temporary italic font is made for this one message; the previous font is
					// restored before the new one is disposed, so no SWT font handle outlives the
					// call.
					if(image == null)
					{
						Font oldFont = g.getFont();
						FontData fData=new FontData("Arial",8,SWT.ITALIC);					
						Font font1=new Font(g.getFont().getDevice(),fData);
						g.setFont(font1);
						g.setForegroundColor(ColorConstants.black);
						g.drawString("IMAGE not loaded",r.x+7,r.y+10);
						g.setFont(oldFont);
						font1.dispose();
					}
					else if (model.isImageScaleToFit())
					{					
						if(model.getImageScaling()== BaseModel.IMAGE_SCALING_NONUNIFORM)
							g.drawImage( image, 0,0,image.getImageData().width,image.getImageData().height,r.x, r.y, r.width, r.height);
						else
						{		
							int imageW = image.getImageData().width;
							int imageH = image.getImageData().height;

							int destW = r.width;
							int destH = r.height;

							double imageRatio = (double) imageW / imageH;
							double figRatio = (double) r.width / r.height;

							// Fits the image inside the figure at its own aspect ratio, anchored
							// top-left. For example, a 200x100 image (ratio 2.0) in a 100x100
							// figure (ratio 1.0) is drawn 100x50, and a 100x200 image (ratio 0.5)
							// is drawn 50x100.
							if(imageRatio < figRatio)
							{
								destH = r.height;
								destW = (int) (destH * imageRatio);
							}
							else
							{
								destW = r.width;
								destH = (int) (destW / imageRatio);
							}

							g.drawImage( image, 0,0,image.getImageData().width,image.getImageData().height,r.x, r.y, destW, destH);
						}
					}
					else
					{
						int imageW = image.getImageData().width;
						int imageH = image.getImageData().height;

						int destW = r.width;
						int destH = r.height;

						// Without scaling, each dimension takes the smaller of image and figure,
						// used as both source and destination size, so the image is clipped but
						// never stretched. For example, a 300x80 image in a 120x100 figure shows
						// its 120x80 top-left part.
						if(imageW > destW )
							imageW = destW;
						else
							destW = imageW;

						if(imageH > destH )
							imageH = destH;
						else
							destH = imageH;

						g.drawImage( image, 0,0, imageW, imageH, r.x,r.y,destW,destH);
					}
				}
				else
				{
					Font oldFont = g.getFont();
					FontData fData1=new FontData("Arial",8,SWT.ITALIC);					
					Font font1=new Font(g.getFont().getDevice(),fData1);
					g.setFont(font1);
					g.setForegroundColor(ColorConstants.black);
					g.drawString("IMAGE Preview only",r.x+7,r.y+10);
					g.drawString("for constant images",r.x+7,r.y+18);

					g.setFont(oldFont);
					font1.dispose();
				}

			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
	    }									
}
