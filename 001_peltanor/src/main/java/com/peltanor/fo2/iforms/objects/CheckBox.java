/*
 * Checkbox form object with no fields of its own; createXML wraps the base fields in a
 * j4lif:checkbox element.
 */
package com.peltanor.fo2.iforms.objects;

import org.w3c.dom.Node;

public class CheckBox extends FormObject {
	public CheckBox(String id) {
		super();
		this.id = id;
	}

	public String createXML(String valueXML) {

		return "<j4lif:checkbox>" + super.createXML(valueXML)
				+ "</j4lif:checkbox>";
	}

	protected void loadFromXML(Node n) {
		super.loadFromXML(n);
	}


}
