/*
 * JAXB adapter that keeps property sections out of XML: marshal always writes an empty string and
 * unmarshal always returns null.
 */
package com.peltanor.fo2.model.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

public class AbstractPropertySectionAdapter extends XmlAdapter<String, AbstractPropertySection > {


	public AbstractPropertySection unmarshal(String v) throws Exception {

		return null;

	}


	public  String marshal(AbstractPropertySection f)  throws Exception  {

		return "";
	}

}
