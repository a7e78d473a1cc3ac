/*
 * JAXB adapter that stores an SWT RGB as its toString text. On reading it strips the word RGB, the
 * braces and the spaces, so "RGB {1, 2, 3}" becomes "1,2,3" and is parsed into red, green and
 * blue.
 */
package com.peltanor.fo2.model.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.swt.graphics.RGB;

public class RGBAdapter extends XmlAdapter<String, RGB> {




	public RGB unmarshal(String v) throws Exception {
		try {
			v = v.replaceAll("RGB", "");
			v = v.replaceAll("\\}", "");
			v = v.replaceAll("\\{", "");
			v = v.replaceAll(" ", "");

			String[] rgbArray = v.split(",");



			return new RGB(Integer.parseInt(rgbArray[0]), 
					Integer.parseInt(rgbArray[1]), 
					Integer.parseInt(rgbArray[2]));

		} catch (Exception e) {
			// Errors are printed and rethrown to the caller.
			e.printStackTrace();
			throw e;

		}


	}


	public  String marshal(RGB f)  throws Exception  {

		return f.toString();
	}


}
