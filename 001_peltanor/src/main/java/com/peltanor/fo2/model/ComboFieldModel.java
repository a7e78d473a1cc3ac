/*
 * Models a combo box field whose choices live in a KeyListDataModel, with the flavour behaviour of
 * FlavourFieldModel.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ComboFieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class ComboFieldModel extends FlavourFieldModel {

	private static final long serialVersionUID = 1L;
	@XmlTransient
	ComboFieldAdapter adapter;
	KeyListDataModel keys;


	public ComboFieldModel() {
		// keys is created here so it is non-null before any setKeys call, which reads its text
		// first.
		keys = new KeyListDataModel();
		adapter = new ComboFieldAdapter(this);
	}

	public FlavourFieldModel createFlavour() {
		return new ComboFieldModel();
	}

	public String toString() {
		return "Object " + getName();
	}

	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	public KeyListDataModel getKeys() {
		return keys;
	}

	public void setKeys(KeyListDataModel keys) {
		// The event carries the toString text of the old and new lists, not the objects, so
		// listeners compare rendered contents; the argument must be non-null.
		Object old = this.keys.toString();
		this.keys = keys;

		firePropertyChange("Object.ComboList",old.toString(),this.keys.toString());
	}

	/**
	 * The copy gets its list through keys.copy(), then copyFlavourFrom copies the flavour
	 * settings, child flavours and base state.
	 */
	public BaseModel createCopy() {
		ComboFieldModel m = new ComboFieldModel();
		m.keys = keys.copy();
		m.copyFlavourFrom(this);
		return m;
	}

}
