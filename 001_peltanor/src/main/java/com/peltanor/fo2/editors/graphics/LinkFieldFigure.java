/*
 * Renders a link field as a text Label over a RectangleFigure, both stretched to the figure's size
 * by an XYLayout. Each paint rebuilds the label from the model: its text, font, colours and
 * alignment, and optionally a StyledLineBorder. Fields without a border get a dashed blue outline
 * from the rectangle instead, so the editor still shows where they are. The label's font is an SWT
 * resource owned by this figure: each paint disposes the old one before making the next, and
 * removeNotify releases the last one when the figure leaves the tree.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.LinkFieldModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class LinkFieldFigure extends Figure
{	
	private Label label;
	private RectangleFigure rectangle;
	
	private LinkFieldModel model;

	private Font labelFont; // recreated on every paint; the previous one is disposed first

	public LinkFieldFigure(LinkFieldModel model)
	{
		this.model = model;
		setLayoutManager(new XYLayout());

		rectangle = new RectangleFigure();
		rectangle.setOpaque(false);
		rectangle.setFill(false);
		add(rectangle);

		label = new Label();
		label.setOpaque(false);
		add(label);	
		setPreferredSize(50, 50);
		setBounds(new Rectangle(0, 0, 10, 10));	
		setOpaque(false);
	}
	
	protected void paintFigure(Graphics graphics)
	{		
		Rectangle r = getBounds().getCopy();
		
		setConstraint(rectangle, new Rectangle(0,0,r.width, r.height));
		
		String s = model.getValue();
		// An empty value falls back to the model's name, so the field still shows readable text in
		// the editor.
		if ( s.length()==0)
			s = model.getName();
		
		label.setText(s);
		if ( labelFont != null)
			labelFont.dispose();
		
		// The model's font height goes through Util.convertFontSize before the SWT font is built
		// for the current display; name and style are copied as they are.
		labelFont = new Font(Display.getCurrent(),new FontData(model.getFont().getName(),Util.convertFontSize(model.getFont().getHeight()),model.getFont().getStyle()));
		
		label.setFont(labelFont);
		if (model.isBackOpaque())
		{			
			label.setBackgroundColor(model.getBackColor());
			label.setOpaque(true);
		}
		else
		{			
			label.setBackgroundColor(null);
			label.setOpaque(false);
		}			
			
		label.setForegroundColor(model.getFontColor());
		// Text is pinned to the top and aligned left, switching to right or centre only for the
		// matching align constants; any other value stays left.
		label.setTextPlacement(PositionConstants.NORTH);
		label.setTextAlignment( PositionConstants.LEFT);
		
		if(model.getAlign()== BaseModel.ALIGN_RIGHT)
			label.setTextAlignment( PositionConstants.RIGHT);

		if(model.getAlign()== BaseModel.ALIGN_CENTER)
			label.setTextAlignment( PositionConstants.CENTER);
		
									
		if(! model.isBorder())
		{
			rectangle.setForegroundColor( ColorConstants.blue);															
			rectangle.setLineStyle(SWT.LINE_DASH);
		}
		else
		{
			// A null foreground makes the rectangle take its parent's foreground colour, so the
			// outline follows the surrounding figure.
			rectangle.setForegroundColor(null);
			rectangle.setLineStyle(SWT.LINE_SOLID);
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

		// As in ImageFieldFigure, only dashed and dotted change the line style, and the width is
		// one more than the model's, so width 0 still draws 1 pixel.
		Border b = new StyledLineBorder( model.getBorderColor(), model.getBorderWidth()+1, style);
		if ( model.isBorder())					
			label.setBorder( b);
		else										
			label.setBorder(null);


		setConstraint(label, new Rectangle(0,0,r.width, r.height));
	}
	
	/**
	 * The label's font is cleared before disposal so the label never holds a disposed font.
	 * Nulling the field lets a later paint, after the figure is added again, create a fresh font
	 * without disposing the old one twice.
	 */
	public void removeNotify()
	{
		super.removeNotify();
		if ( labelFont != null)
		{
			label.setFont(null);
			labelFont.dispose();
			labelFont = null;
		}
	}
	
	public Label getLabel() {
		return label;
	}
}
