/*
 * Shows an image field as two children: an ImageLabel paints the background, a placeholder frame
 * and the image, and a Label on top carries the model's border. Both are placed by an XYLayout
 * whose constraints paintFigure resets on each paint to the figure's full size. Each paint maps
 * the model's border style to an SWT line style, where only dashed and dotted differ from solid.
 * It wraps that style and the model's colour in a StyledLineBorder, which is set on the label only
 * when the model has a border.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ImageFieldModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class ImageFieldFigure extends Figure
{	
	private Label label;
	private RectangleFigure rectangle;
	
	private ImageFieldModel model;


	public ImageFieldFigure(ImageFieldModel model)
	{
		this.model = model;
		setLayoutManager(new XYLayout());

		rectangle = new ImageLabel(model);
		add(rectangle);
		label = new Label();
		add(label);	
		setPreferredSize(50, 50);
		setBounds(new Rectangle(0, 0, 10, 10));			
		super.setOpaque(false);
	}
	
	protected void paintFigure(Graphics graphics)
	{		
		Rectangle r = getBounds().getCopy();
		// When the background is not opaque, the label is made transparent so the image painted by
		// the child beneath it stays visible.
		if (! model.isBackOpaque())
		{			
			label.setBackgroundColor(null);  	
			label.setOpaque(false);
		}			

		int style = SWT.LINE_SOLID;

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_SOLID)
		{
			style = SWT.LINE_SOLID;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_DASHED)
		{
			style = SWT.LINE_DASH;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_DOUBLE)
		{
			style = SWT.LINE_SOLID;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_GROOVE)
		{
			style = SWT.LINE_SOLID;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_DOTS)
		{
			style = SWT.LINE_DOT;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_INSET)
		{
			style = SWT.LINE_SOLID;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_OUTSET)
		{
			style = SWT.LINE_SOLID;
		}

		if ( model.getBorderStyle() == BaseModel.BORDER_STYLE_RIDGE)
		{
			style = SWT.LINE_SOLID;
		}

		// The width is one more than the model's border width, so a border width of 0 still draws
		// a 1-pixel line.
		Border b = new StyledLineBorder( model.getBorderColor(), model.getBorderWidth()+1, style);
		if ( model.isBorder())					
			label.setBorder( b);
		else
			label.setBorder(null);

		
		setConstraint(rectangle, new Rectangle(0,0,r.width, r.height));
		setConstraint(label, new Rectangle(0,0,r.width, r.height));
	}
	
	public Label getLabel() {
		return label;
	}
}
