package com.peltanor.xreport.iforms;

/**
 * Where a form object placeholder was found in the PDF: the left edge and the top edge in points
 * (the top measured down from the top of the page, and again bottom-up as PDF counts it) and the
 * 0-based page index.
 */
public class ExtractedObjectInfo
{
	float	x			= 0;
	float	y			= 0;
	float	yInverted	= 0;
	int		page		= 0;

	public ExtractedObjectInfo(float x, float y, float yInverted, int page)
	{
		this.x = x;
		this.y = y;
		this.yInverted = yInverted;
		this.page = page;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getYInverted()
	{
		return yInverted;
	}

	public int getPage()
	{
		return page;
	}
}
