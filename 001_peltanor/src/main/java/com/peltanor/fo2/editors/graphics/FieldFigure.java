/*
 * Shows a text field in the editor as a FieldLabel over an outline rectangle, with both filling
 * the figure through XYLayout constraints set on each paint. The text is the model's value, or its
 * name when the value is empty. Each paint makes a new SWT font from the model and disposes the
 * previous one; removeNotify disposes the last font when the figure is removed. The outline marks
 * fields without a border, in dashed blue, or black for constant fields; form input fields are
 * green. A StyledLineBorder on the label shows a real border. FieldLabel does the rotation itself,
 * so this figure's layout does not depend on it.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FieldModel;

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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FieldFigure extends Figure {

	private FieldLabel label;

	private Font labelFont;

	private RectangleFigure rectangle;

	private FieldModel model;

	public FieldFigure(FieldModel model) {
		 setLayoutManager(new XYLayout());
		 setBackgroundColor(null);
		 setOpaque(false);
		 rectangle = new RectangleFigure();
		 add(rectangle);
			
		 // FieldLabel reads the model's rotation when painting its text.
		 label = new FieldLabel(model);		 
		 
		 add(label);
		  
		 
		 this.model = model;		
		 setPreferredSize(50,50);
		 setBounds(new Rectangle(0,0,10,10));
		 super.setOpaque(false);
		 rectangle.setFill(false);
	}
	
	protected void paintFigure(Graphics graphics){
		Rectangle r = getBounds().getCopy();
		

		// Rotation does not change the constraints; the text turns within the same bounds.
		if (model.getRotation() != 0) {
			r = getBounds().getCopy();
		}
			
		setConstraint(rectangle,
	   			      new Rectangle(0,0,r.width,r.height));
		 // getValue must not return null; an empty value shows the field name instead.
		 String s= model.getValue();
		 if (s.length()==0)
			 s=model.getName();
		label.setText(s);		
		 
		
        // A new SWT font is made on every paint, so the previous one is disposed first to avoid
        // leaking one per repaint.
        if (labelFont != null)
        	labelFont.dispose();
        
        // Display.getCurrent() is only non-null on the UI thread, so this must run there.
        labelFont = new Font(Display.getCurrent(),
                new FontData(model.getFont().getName(), Util.convertFontSize(model.getFont().getHeight()),model.getFont().getStyle()));

        label.setFont(labelFont);
						 	
		 // Only an opaque label fills its background, which FieldLabel does in its own
		 // paintFigure.
		 if (model.isBackOpaque ()) {
			 label.setBackgroundColor(model.getBackColor());
			 label.setOpaque(true);
		 } else {
			 label.setBackgroundColor(null);
			 label.setOpaque(false);
		 }
		 label.setForegroundColor(model.getFontColor());
		 
		 // Text sits at the top, left-aligned unless the model asks for right or center.
		 label.setTextPlacement(PositionConstants.NORTH);
		 label.setTextAlignment(PositionConstants.LEFT);

		 if (model.getAlign () == BaseModel.ALIGN_RIGHT)
			 label.setTextAlignment(PositionConstants.RIGHT);
	     if (model.getAlign () == BaseModel.ALIGN_CENTER)
	    	 label.setTextAlignment(PositionConstants.CENTER);
	     
	     // The dashed outline stands in for a missing border; constant fields are marked black
	     // instead of blue.
	     if (! model.isBorder()) {
	    	 rectangle.setForegroundColor(ColorConstants.blue);
	    	 if (model.isConstant())
	    		 rectangle.setForegroundColor(ColorConstants.black);
	    	 rectangle.setLineStyle(Graphics.LINE_DASH);
	     } else {
	    	 rectangle.setForegroundColor(null);
	    	 rectangle.setLineStyle(Graphics.LINE_SOLID);
	     }
	     
	     // Applied after the branch above, so form input fields are always green.
	     if (model.isFormInputField()) {
	    	 rectangle.setForegroundColor(ColorConstants.green);
	     }
	     
	     
			// Only dashed and dots differ; every other style, including unknown values, draws
			// solid.
			int style=Graphics.LINE_SOLID;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_SOLID) style = Graphics.LINE_SOLID;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DASHED) style = Graphics.LINE_DASH;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOUBLE) style = Graphics.LINE_SOLID;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_GROOVE) style = Graphics.LINE_SOLID;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOTS) style = Graphics.LINE_DOT;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_INSET) style = Graphics.LINE_SOLID;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_OUTSET) style = Graphics.LINE_SOLID;
			if (model.getBorderStyle() == BaseModel.BORDER_STYLE_RIDGE) style = Graphics.LINE_SOLID;

	     
	     
	     // The model width is offset by one, so width 0 still draws a 1-pixel border.
	     Border border= new StyledLineBorder(model.getBorderColor(), model.getBorderWidth()+1, style);
	     // Form input fields never get the styled border, only the green outline.
	     if (model.isBorder() && ! model.isFormInputField())
	      label.setBorder(border);
	     else
	    	 label.setBorder(null);

		 setConstraint(label, new Rectangle(0, 0, r.width, r.height));
	}
	
	public Label getLabel (){
		return label;
	}

	/**
	 * The label's font is cleared before disposal so the label never refers to a disposed font.
	 */
	public void removeNotify() {
		super.removeNotify();
		if (labelFont != null) {
			label.setFont(null);
			labelFont.dispose();
			labelFont = null;
		}
	}
}
