/*
 * Models a check box field with a single boolean initial value, reporting changes as a property
 * event and carrying the value into copies.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.CheckFieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class CheckFieldModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@XmlTransient
	CheckFieldAdapter adapter;

	boolean initialValue=false;

	public CheckFieldModel() {
		adapter = new CheckFieldAdapter(this);
	}

	public String toString() {
		return "Object " + getName();
	}

	public boolean isInitialValue() {
		return initialValue;
	}

	public void setInitialValue(boolean initialValue) {
		boolean old = this.initialValue;
		this.initialValue = initialValue;
		firePropertyChange("Object.CheckboxIntitialValue",old,this.initialValue);
	}
	
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}
	
	/**
	 * The copy takes initialValue directly, with no event, before copyFrom brings over the
	 * BaseModel state.
	 */
	public BaseModel createCopy() {
		CheckFieldModel m = new CheckFieldModel();
		m.initialValue = initialValue;
		m.copyFrom(this);
		return m;
	}

}
