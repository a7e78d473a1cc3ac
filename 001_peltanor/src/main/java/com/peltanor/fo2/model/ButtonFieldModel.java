/*
 * ButtonFieldModel models a button object with an action code, a URL, a format code and a caption.
 * Each setter fires an "Object.*" property change with the old and new value. createCopy builds a
 * new button from these four values and the base properties.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ButtonFieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class ButtonFieldModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized; it is recreated by the constructor for each copy.
	 */
	@XmlTransient
	ButtonFieldAdapter adapter;

	int buttonAction = 0;

	String buttonURL = "";

	/**
	 * This field starts at 1, unlike the action field, which starts at 0.
	 */
	int buttonFormat = 1;

	String buttonCaption = "";

	public ButtonFieldModel() {
		adapter = new ButtonFieldAdapter(this);
	}

	public String toString() {
		return new StringBuilder("Object ").append(getName()).toString();
	}

	public int getButtonAction() {
		return buttonAction;
	}

	public String getButtonCaption() {
		return buttonCaption;
	}

	public void setButtonAction(int buttonAction) {
		Object old = this.buttonAction;
		this.buttonAction = buttonAction;
		firePropertyChange("Object.ButtonAction", old, this.buttonAction);
	}

	public void setButtonCaption(String buttonCaption) {
		Object old = this.buttonCaption;
		this.buttonCaption = buttonCaption;
		firePropertyChange("Object.ButtonCaption", old, this.buttonCaption);
	}

	/**
	 * Ignores the requested class and returns this button's adapter.
	 */
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	public String getButtonURL() {
		return buttonURL;
	}

	public int getButtonFormat() {
		return buttonFormat;
	}

	public void setButtonURL(String buttonURL) {
		Object old = this.buttonURL;
		this.buttonURL = buttonURL;
		// The URL setter fires under "Object.ButtonSubmitURL", so listeners must use that name.
		firePropertyChange("Object.ButtonSubmitURL", old, this.buttonURL);
	}

	public void setButtonFormat(int buttonFormat) {
		Object old = this.buttonFormat;
		this.buttonFormat = buttonFormat;
		firePropertyChange("Object.ButtonFormat", old, this.buttonFormat);
	}

	/**
	 * Copies the four button fields and then the inherited ones through copyFrom. The copy gets
	 * its own adapter from the constructor.
	 */
	public BaseModel createCopy() {
		ButtonFieldModel m = new ButtonFieldModel();
		m.buttonAction = buttonAction;
		m.buttonURL = buttonURL;
		m.buttonFormat = buttonFormat;
		m.buttonCaption = buttonCaption;
		m.copyFrom(this);
		return m;
	}

}
