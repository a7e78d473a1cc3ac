/*
 * JAXB adapter that stores SWT FontData as its toString text and rebuilds it with the FontData
 * string constructor. Parse failures are printed and rethrown, so unmarshalling still fails.
 */
package com.peltanor.fo2.model.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.swt.graphics.FontData;

public class FontDataAdapter extends XmlAdapter<String, FontData> {




	public FontData unmarshal(String v) throws Exception {
		try {
			return new FontData(v);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}


	}


	public  String marshal(FontData f)  throws Exception  {

		return f.toString();
	}


}
