package com.peltanor.fo2.model.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.swt.graphics.FontData;

/**
 * Stores FontData as its toString text; the FontData(String) constructor parses it back and throws
 * on malformed input.
 */
public class FontDataAdapter extends XmlAdapter<String, FontData> {




	public FontData unmarshal(String v) throws Exception {
		try {
			FontData f = new FontData(v);
			return f;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}


	}


	public  String marshal(FontData f)  throws Exception  {

		String s = f.toString();
		return s;
	}


}
