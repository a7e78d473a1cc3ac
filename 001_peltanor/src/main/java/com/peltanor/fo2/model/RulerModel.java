package com.peltanor.fo2.model;

import com.peltanor.fo2.Util;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Ruler Model 
 */
public class RulerModel extends BaseModel
{
	boolean vertical=true;
	int[] positions=new int[0];
	
	/**
	 * Snapshots of the Util ruler settings; getPositions compares them to detect a change and
	 * rebuild the marks.
	 */
	@XmlTransient
	int oldPixelUnit=Util.getPixelsPerRulerUnit();
	
	@XmlTransient
	int oldSteps=Util.getRulerSteps();
	
	int orientation=0;
	
	AreaModel area;

	
	/**
	 * Creates instance of ruler 
	 * @param vert true if a vertical ruler is requuired
	 */
	public RulerModel(boolean vert)
	{
		this.vertical=vert;
		this.width=1.0;
		this.locationX=0;
		// A horizontal ruler starts at x 1, with height 1.0 and width 0.
		if (!vertical)
		{
			this.locationX=1;
			this.height=1.0;
			this.width=0;			
		}		
	}
	
	/**
	 * @return Area for which the ruler is designed
	 */
	public AreaModel getArea() {
		return area;
	}
	
	/**
	 * Set the area for which a ruler is designed
	 * @param area
	 */
	public void setArea(AreaModel area) {
		this.area = area;
	}
	
	/**
	 * @return true if this is a vertical ruler
	 */
	public boolean isVertical() {
		return vertical;
	}
	
	/**
	 * Set if the ruler is vertical
	 * @param vertical
	 */
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	/**
	 * Return position for nearoest grid mark to the input posntion
	 * @param pos is a position 
	 * @return position of the grid mark before the input position
	 */
	public int alignToGrid(int pos)
	{
		int base=0;
		
		if (isVertical())
			base=Util.convertToPixels(getArea().getLocationY());
		else
			base=Util.convertToPixels(getArea().getLocationX());

		// pos is made relative to the area origin; the result is the last mark not past pos, or 0
		// before the second mark. With marks 0,10,20, base 100 and pos 115, it returns 110.
		pos-=base;
		int[] posArray=getPositions();
		int previous=0;
		for (int i=0;i<posArray.length;i++)
		{
			if (posArray[i]>pos)
				return previous+base;
			previous=posArray[i];
		}
		
		// Past the last mark, pos comes back unchanged.
		return pos+base;
		
	}
	
	/**
	 * Get orientation of the ruler
	 * @return orientation of the ruler
	 */
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * Set the ruler orientation
	 * @param orientation
	 */
	public void setOrientation(int orientation) 
	{
		this.orientation = orientation;
		resetRulePosition();
	}
	
	/**
	 * Sets the width of the area
	 * @width width of the ruler area
	 */	
	public void setWidth(double w)
	{
		super.setWidth(w);
		resetRulePosition();
	}
	
	/**
	 * When grid or orientation change, the positions for the markers have to be recalculated
	 */
	public void resetRulePosition() {
		// An empty array means the marks must be recomputed on the next getPositions call.
		positions=new int[0];
	}
	
	/**
	 * Calculate locations of grid marks
	 *
	 *
	 */

	private void createRulePosition()
	{
		// Marks are cached until positions is emptied again.
		if (positions.length>0) return;
		int steps=Util.getRulerSteps();
		int unitPixels=Util.getPixelsPerRulerUnit();

		
		oldPixelUnit=unitPixels;
		oldSteps=steps;
		int aWidth=Util.convertToPixels(width);
		int aHeight=Util.convertToPixels(height);
		
		int gridStartX=0;
		int gridStartY=0;
		int[] tmp=new int[0];
		
		if (isVertical())
		{
			// One main mark per unit plus steps-1 intermediate ones. With height 95, unit 10 and
			// steps 4, that is 4*9+4=40 slots for 10 loop passes of 4 marks each.
			tmp=new int[steps*(aHeight/unitPixels)+steps];
		
			int index=0;
			for (int i=0;i<aHeight;i+=unitPixels)
			{
				tmp[index]=gridStartY+i;
				index++;
				
				// Intermediate marks
				double step=((double)unitPixels/(double)steps);
				double j=i;
				
				for (int count=1;count<steps;count++)
				{
					j+=step;
					tmp[index]=gridStartY+(int)(j);
					index++;
				}
			}
		}
		else
		{
			// With orientation 1 the horizontal ruler spans the report height instead of its own
			// width.
			if (orientation==ORIENTATION_LANDSCAPE)
				aWidth=Util.convertToPixels(getArea().getMaster().getReport().getHeight());
			
			tmp=new int[steps*(aWidth/unitPixels)+steps];
		
			int index=0;
			for (int i=0;i<aWidth;i+=unitPixels)
			{
				tmp[index]=gridStartX+i;
				index++;
				
				// Intermediate marks
				double step=((double)unitPixels/(double)steps);
				double j=i;
				
				for (int count=1;count<steps;count++)
				{
					j+=step;
					tmp[index]=gridStartX+(int)(j);
					index++;
				}
			}
		}
		
		positions=tmp;	
	}
	
	
	/**
	 * Returns the location of the line marks
	 * @return array with the positions of the marks
	 */
	@XmlTransient
	public int[] getPositions()
	{
		// A change to either ruler setting throws away the cached marks.
		if (oldPixelUnit!=Util.getPixelsPerRulerUnit() || oldSteps!=Util.getRulerSteps())
			positions=new int[0];
		
		if (positions.length<=0)
			createRulePosition();
		
		return positions;			
	}


	public void setLocationYFromFigure(int h)
	{
		setLocationY(Util.convertToUnit(h));
	}
	
	public void setLocationXFromFigure(int x)
	{
		setLocationX(Util.convertToUnit(x));
	}
	
	
	
}
