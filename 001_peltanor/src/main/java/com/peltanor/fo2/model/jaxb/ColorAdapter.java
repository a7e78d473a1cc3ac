/*
 * JAXB adapter that stores an SWT Color as its toString text and reads it back by parsing the
 * first three comma-separated integers as red, green and blue.
 */
package com.peltanor.fo2.model.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorAdapter extends XmlAdapter<String, Color> {




	/**
	 * The word Color, the braces and the spaces are stripped first, so "Color {10, 20, 30}"
	 * becomes "10,20,30".
	 */
	public Color unmarshal(String v) throws Exception {
		try {
			v = v.replaceAll("Color", "");
			v = v.replaceAll("\\}", "");
			v = v.replaceAll("\\{", "");
			v = v.replaceAll(" ", "");

			String[] rgbArray = v.split(",");



			RGB rgb = new RGB(Integer.parseInt(rgbArray[0]), 
					Integer.parseInt(rgbArray[1]), 
					Integer.parseInt(rgbArray[2]));




			// The new color is bound to the same device as the draw2d black constant.
			return new Color(ColorConstants.black.getDevice(), rgb);

		} catch (Exception e) {
			// Errors are printed and rethrown, so JAXB still sees the failure.
			e.printStackTrace();
			throw e;

		}


	}


	public  String marshal(Color f)  throws Exception  {

		return f.toString();
	}


}
