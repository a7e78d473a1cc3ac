package com.peltanor.legacy.xreport;

/**
 * Page set-up of a report: page size and margins in centimetres, resolution in pixels per
 * centimetre, orientation 0 vertical or 1 horizontal.
 */
public abstract class RReport {
	public double mPageWidthCM=21;
	public double mPageHeightCM=29.7;
	public double marginTop=0;
	public double marginBottom=0;
	public double marginLeft=0;
	public double marginRight=0;

	private int resolution=40;
	private int orientation=0;

	/** Encoding of the report files, for reading and writing */
	public static String getRReportFileEncoding() {
		return "UTF-8";
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int r) {
		resolution=r;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int o) {
		orientation=o;
	}

	public void setDefaultPageSize(double widthCM, double heightCM) {
		mPageWidthCM=widthCM;
		mPageHeightCM=heightCM;
	}

	public int getPageWidthPixels() {
		return (int)(mPageWidthCM*resolution);
	}

	public int getPageHeightPixels() {
		return (int)(mPageHeightCM*resolution);
	}

	/** Reads one line of the report header: page size, margins, resolution and orientation */
	public void importLine(String key, String val) {
		if (key.compareTo("WIDTH")==0) mPageWidthCM=Double.parseDouble(val);
		if (key.compareTo("HEIGHT")==0) mPageHeightCM=Double.parseDouble(val);
		if (key.compareTo("TOP")==0) marginTop=Double.parseDouble(val);
		if (key.compareTo("BOTTOM")==0) marginBottom=Double.parseDouble(val);
		if (key.compareTo("LEFT")==0) marginLeft=Double.parseDouble(val);
		if (key.compareTo("RIGHT")==0) marginRight=Double.parseDouble(val);
		if (key.compareTo("RESOLUTI")==0) resolution=Integer.parseInt(val.trim());
		if (key.compareTo("ORIENTAT")==0 && val.compareTo("HORIZONTAL")==0) orientation=1;
	}
}
