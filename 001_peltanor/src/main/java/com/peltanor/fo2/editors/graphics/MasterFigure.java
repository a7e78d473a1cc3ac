/*
 * Container figure for a master model: it lays out its children with a FreeformLayout and, being
 * non-opaque, fills no background of its own. Its overrides of layout, painting and setBounds all
 * defer to Figure, so children are laid out and painted by the standard draw2d code. getModel
 * returns the master model passed to the constructor.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.MasterModel;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class MasterFigure extends Figure
{	
	MasterModel master;
	
	public MasterFigure(MasterModel master)
	{
		this.master = master;
		
		setLayoutManager(new FreeformLayout());
		super.setOpaque(false);
	}
	
	protected void layout()
	{		
		super.layout();
		
	}
	
    public void paintFigure(Graphics graphics)
    { 		
        getBounds().getCopy();
    	// The gray foreground is set on the graphics before the inherited figure painting runs.
    	graphics.setForegroundColor( ColorConstants.gray);

	   	master.getName();

	   	super.paintFigure(graphics);	    				
    }
    
    public void setBounds(Rectangle s)
    {
    	
    	super.setBounds(s);
    	
    }
    
    public void paint(Graphics graphics)
    {
    	super.paint(graphics);
    }
    
    protected void paintChildren(Graphics graphics)
    {
    	List children = getChildren();
    	for (int i=0; i < children.size(); i++)
    	{
    	}
    	
    	super.paintChildren(graphics);
    }

	public MasterModel getModel()
	{
		return master;
	}
}
