/*
 * Holds the settings for one report area: the available and chosen element names, the layout code,
 * content and label fonts and colours, two link strings, a node XPath and the area position. All
 * fields are public and are read or written directly.
 */
package com.peltanor.fo2.editors.wizard;

import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class AreaDef {

	public ArrayList<String> elementsAvalList = new ArrayList<String>();
	public ArrayList<String> elementsSelected = new ArrayList<String>();
	public int selectedLayout = IWConstants.LAYOUT_COLS2;

	public Color fontColor = ColorConstants.black;
	public FontData font = new FontData("SansSerif", 10, SWT.NORMAL);
	public Color background = ColorConstants.white;

	public Color lblFontColor = ColorConstants.black;
	public FontData lblFont = new FontData("SansSerif", 10, SWT.NORMAL);
	public Color lblBackground = ColorConstants.white;

	public String link1 = "";
	public String link2 = "";

	public String nodeXpath = "";
	public int areaPos = IWConstants.AREA_NO;
	public String areaName = "Header";
	public boolean addMarkers = true;
	public int linkType = 0;

	/**
	 * Copies the names into a new list, so later edits to this list leave the caller's list
	 * unchanged. A null argument throws.
	 */
	public AreaDef(ArrayList<String> ele) {
		for (int i = 0; i < ele.size(); i++) {
			elementsAvalList.add(ele.get(i));
		}

	}

}
