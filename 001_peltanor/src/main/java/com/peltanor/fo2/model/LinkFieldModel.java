/*
 * Holds the label of a link element and reports label edits as "Object.LinkLabel" property
 * changes. Like the other field models, it returns one adapter built at construction. Copies get
 * their own adapter.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.LinkFieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class LinkFieldModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	String linkLabel = "";

	@XmlTransient
	LinkFieldAdapter adapter;

	/** Constructor */
	public LinkFieldModel() {
		adapter = new LinkFieldAdapter(this);
	}

	public String toString() {
		return "Object " + getName();
	}

	@Override
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	public String getLinkLabel() {
		return linkLabel;
	}

	public void setLinkLabel(String linkLabel) {
		Object old = this.linkLabel;
		this.linkLabel = linkLabel;
		firePropertyChange("Object.LinkLabel", old, this.linkLabel);
	
	}

	@Override
	public BaseModel createCopy() {
		// The label is assigned directly, so the copy fires no event before copyFrom runs.
		LinkFieldModel m = new LinkFieldModel();

		m.linkLabel = this.linkLabel;
		m.copyFrom(this);
		return m;
	}

}
