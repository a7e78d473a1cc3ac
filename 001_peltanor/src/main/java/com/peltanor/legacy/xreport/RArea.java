package com.peltanor.legacy.xreport;

import java.awt.Color;

/**
 * Area of a report with its properties. Area types: 1 page footer, 2 page header, 16 report
 * footer, 32 report header, 128 sub area, 256 background, 512 columns header.
 */
public class RArea {
	public static String XMLNODE_ABSOLUTE="ABSOLUTE";
	public static String XMLNODE_RELATIVE="RELATIVE";

	private String name="";
	private int areaType=128;
	private Color background=Color.white;
	private boolean backColorOpaque=false;
	/** 0 none, 1 area border, 2 only rows, 3 only columns, 4 grid */
	private int frameType=0;
	private RLineStyle frameStyle=new RLineStyle(1,Color.black,1);
	private double[] columns=null;
	private double[] rows=null;

	/** Size in centimetres */
	public double height=0;
	public double width=0;
	public double layoutHeight=0;
	public boolean keepTogether=false;
	public boolean newPage=false;

	public RImageFile backImage=new RImageFile("");
	/** 0 left, 1 center, 2 right */
	public int backImageAlignX=0;
	/** 0 top, 1 center, 2 bottom */
	public int backImageAlignY=0;

	public String xmlNode="";
	public String xmlNodeType=XMLNODE_RELATIVE;
	public String xmlGroupBy="";
	public String xmlSort="";
	/** 0 ascending, 1 descending */
	public int xmlSortDirection=0;
	/** 0 numeric, 1 text */
	public int xmlSortType=0;

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name=n;
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int t) {
		areaType=t;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c) {
		background=c;
	}

	public boolean isBackColorOpaque() {
		return backColorOpaque;
	}

	public void setBackColorOpaque(boolean b) {
		backColorOpaque=b;
	}

	public int getFrameType() {
		return frameType;
	}

	public void setFrameType(int t) {
		frameType=t;
	}

	public RLineStyle getFrameStyle() {
		return frameStyle;
	}

	/** Column positions in centimetres, or null */
	public double[] getColumns() {
		return columns;
	}

	public void setColumns(double[] c) {
		columns=c;
	}

	/** Row positions in centimetres, or null */
	public double[] getRows() {
		return rows;
	}

	public void setRows(double[] r) {
		rows=r;
	}

	/**
	 * Reads one line of the area in the report file. Booleans are "1" or "0", colours "0x" and hex
	 * digits. Name, size, grid, XML node and the related areas are read by the designer's area
	 * panel. Areas without a TYPE line are sub areas.
	 */
	public void importLine(String key, String val) {
		if (key.compareTo("TYPE")==0) areaType=Integer.parseInt(val.trim());
		if (key.compareTo("COLOR")==0) background=RObject.convertColor(val);
		if (key.compareTo("BOPAQUE")==0) backColorOpaque=(val.compareTo("1")==0);
		if (key.compareTo("FRAME")==0) frameType=Integer.parseInt(val.trim());
		if (key.compareTo("FRCOLOR")==0) frameStyle.setColor(RObject.convertColor(val));
		if (key.compareTo("FRSTYLE")==0) frameStyle.setType(Integer.parseInt(val.trim()));
		if (key.compareTo("FRWIDTH")==0) frameStyle.setWidth(Float.parseFloat(val));
		if (key.compareTo("NEWPAGE")==0) newPage=(val.compareTo("1")==0);
		if (key.compareTo("XMLNODET")==0) xmlNodeType=val;
		if (key.compareTo("XMLGROUP")==0) xmlGroupBy=val;
		if (key.compareTo("XMLSORT")==0) xmlSort=val;
		if (key.compareTo("SORTDIR")==0) xmlSortDirection=Integer.parseInt(val.trim());
		if (key.compareTo("SORTTYPE")==0) xmlSortType=Integer.parseInt(val.trim());
		if (key.compareTo("BACKIMG")==0) {
			backImage=new RImageFile(val);
			backImage.loadImage();
		}
		if (key.compareTo("BACKIMGX")==0) backImageAlignX=Integer.parseInt(val.trim());
		if (key.compareTo("BACKIMGY")==0) backImageAlignY=Integer.parseInt(val.trim());
	}
}
