/*
 * Draws a floating-table element in the editor: a FloatingTableLabel child draws the model's
 * border, and a transparent Label sits over it, both placed by an XYLayout. On each paint the
 * figure first fills its own bounds with the model's background colour when the model marks the
 * background opaque, rounding the corners by 10 pixels if asked. It then resets both children's
 * constraints to its full width and height so they follow any resize.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FloatingTableModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class FloatingTableFigure extends Figure implements MouseListener
{	
	private Label label;
	private FloatingTableModel model;
	private RectangleFigure rectangle;
	
	Point clickedPoint = null;					

	/**
	 * The 10x10 bounds are only a starting size until the editor assigns real bounds; the children
	 * get their real constraints at the first paint.
	 */
	public FloatingTableFigure(FloatingTableModel model)
	{
		this.model = model;
		setLayoutManager(new XYLayout());

		rectangle = new FloatingTableLabel(model);
		add(rectangle);
		label = new Label();
		label.setOpaque(false);
		add(label);	
		setPreferredSize(50, 50);
		setBounds(new Rectangle(0, 0, 10, 10));
		// With fill off, the child draws only outlines, so the background filled in paintFigure
		// shows through it.
		rectangle.setFill(false);		

		addMouseListener(this);
	}

	protected void paintFigure(Graphics graphics)
	{		
		// Gives the child's inherited outline a faint dash-dot-dot frame at the figure edge, drawn
		// before the model-styled border that FloatingTableLabel adds inside it.
		rectangle.setForegroundColor(ColorConstants.titleInactiveBackground);
		rectangle.setLineStyle( SWT.LINE_DASHDOTDOT);
		
		Rectangle r = getBounds().getCopy();

		if (model.isBackOpaque())
		{			
			graphics.setBackgroundColor(model.getBackColor());


			if(model.isRoundCorners())
				graphics.fillRoundRectangle( r, 10,10);
			else
				graphics.fillRectangle( r);		
		}

		
		// Constraints start at (0,0) because XYLayout places children relative to this figure's
		// client area, so both children cover the whole figure.
		setConstraint(rectangle, new Rectangle(0,0,r.width, r.height));
		setConstraint(label, new Rectangle(0,0,r.width, r.height));
	}

	public void paint(Graphics g)
	{
		super.paint(g);
	}
	

	public void mouseDoubleClicked(MouseEvent event)
	{					
		
	
	}
	
	@Override
    public void mousePressed( org.eclipse.draw2d.MouseEvent me )
    {
            
    }
    @Override
    public void mouseReleased( org.eclipse.draw2d.MouseEvent event )
    {
    	
    }
}
