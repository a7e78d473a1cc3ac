package com.peltanor.xreport;

import java.awt.Color;

/**
 * A border or line style: width, color and type (0 NONE, 1 solid, 2 DASHED, 3 DOTS, 4 DOUBLE,
 * 5 GROOVE, 6 RIDGE, 7 INSET, 8 OUTSET). Border layout 1 means no top border.
 */
public class RLineStyle
{
	float	width		= 0;
	Color	color		= null;
	int		type		= 1;
	int		borderLayout	= 0;

	public RLineStyle(float width, Color color, int type)
	{
		this.width = width;
		this.color = color;
		this.type = type;
	}

	public float getWidth()
	{
		return width;
	}

	public Color getColor()
	{
		return color;
	}

	public int getType()
	{
		return type;
	}

	public int getBorderLayout()
	{
		return borderLayout;
	}
}
