/*
 * Lets one field carry several variants, called flavours: the main model keeps a list of child
 * models, each with its own name and condition, and each child links back to the main model. Index
 * 0 means the main model itself and index i means flavours[i-1], matching the order of
 * getFlavoursList. addFlavour, used by createChildFlavour and copyFlavourFrom, accepts children
 * only on the main model.
 */
package com.peltanor.fo2.model;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

public class FlavourFieldModel extends BaseModel {

	protected boolean mainFlavour = true;
	protected String flavourName = "Main";
	protected String flavourCondition = "";

	/**
	 * Both links start at this instance; transient keeps them out of Java serialization.
	 */
	transient FlavourFieldModel mainFlavourModel = this;

	transient FlavourFieldModel selectedFlavour = this;

	ArrayList flavours = new ArrayList();

	/**
	 * JAXB writes the list wrapped in a Flavours element.
	 */
	@XmlElementWrapper(name = "Flavours")
	@XmlElement(name = "Flavours")
	public ArrayList getChildren() {
		return flavours;
	}

	/**
	 * Replaces the list as given, without the linking that addFlavour applies.
	 */
	public void setChildren(ArrayList l) {
		flavours = l;
	}

	/**
	 * Throws on a non-main model. The child is marked non-main, pointed at this model and given
	 * the same area.
	 */
	private void addFlavour(FlavourFieldModel child) {
		if (!isMainFlavour()) {
			throw new RuntimeException("Can add flavours to main object only");
		}
		child.mainFlavourModel = this;
		child.mainFlavour = false;
		child.setArea(this.area);
		flavours.add(child);
	}

	public void removeFlavour(FlavourFieldModel child) {
		flavours.remove(child);
	}

	public String getFlavourName() {
		return flavourName;
	}

	public String getFlavourCondition() {
		return flavourCondition;
	}

	public FlavourFieldModel getModelByIndex(int i) {
		if (i == 0)
			return this;
		else
			return (FlavourFieldModel) flavours.get(i - 1);
	}

	public FlavourFieldModel getMainFlavourModel() {
		return mainFlavourModel;
	}

	/**
	 * With two flavours n is 5: the main name, both flavour names, then "*** New ***" and "***
	 * Delete ***". Those last two entries have no model behind getModelByIndex.
	 */
	public String[] getFlavoursList() {
		int n = flavours.size() + 3;

		String[] list = new String[n];

		list[0] = flavourName;
		list[n - 2] = "*** New ***";
		list[n - 1] = "*** Delete ***";
		for (int i = 0; i < flavours.size(); i++) {
			FlavourFieldModel m = (FlavourFieldModel) flavours.get(i);
			list[i + 1] = m.getFlavourName();
		}

		return list;
	}

	public void setFlavourName(String flavourName) {
		String old = this.flavourName;
		this.flavourName = flavourName;

		firePropertyChange("Object.FlavourName", old, flavourName);
	}

	public void setFlavourCondition(String flavourCondition) {
		String old = this.flavourCondition;
		this.flavourCondition = flavourCondition;

		firePropertyChange("Object.FlavourCondition", old, flavourCondition);

	}

	public boolean isMainFlavour() {
		return mainFlavour;
	}

	public void setMainFlavour(boolean mainFlavour) {
		this.mainFlavour = mainFlavour;
	}

	@XmlTransient
	public void setMainFlavourModel(FlavourFieldModel parent) {
		this.mainFlavourModel = parent;
	}

	public FlavourFieldModel createChildFlavour() {
		if (!isMainFlavour()) {
			throw new RuntimeException("Not main flavour");
		}

		FlavourFieldModel c = null;
		if (this instanceof FieldModel) {
			c = new FieldModel();
		} else {
			c = new ComboFieldModel();
		}

		// The name joins "Flavour", the current time in milliseconds and the list size, so the
		// third flavour added ends in "_2"; it is used both as the object name and as the flavour
		// name.
		String n = "Flavour" + System.currentTimeMillis() + "_" + flavours.size();
		c.setName(n);
		c.setFlavourName(n);

		addFlavour(c);
		return c;
	}

	public FlavourFieldModel getSelectedFlavour() {
		return selectedFlavour;
	}

	@XmlTransient
	public void setSelectedFlavour(FlavourFieldModel selectedFlavour) {
		this.selectedFlavour = selectedFlavour;
	}

	/**
	 * mainFlavour is copied before the loop, so copying from a non-main model that has flavours
	 * throws in addFlavour. Each child is copied through its own createCopy, and copyFrom runs
	 * last.
	 */
	public void copyFlavourFrom(FlavourFieldModel orig) {

		this.mainFlavour = orig.mainFlavour;
		this.flavourName = orig.flavourName;
		this.flavourCondition = orig.flavourCondition;
		this.mainFlavourModel = this;
		this.selectedFlavour = this;

		for (int i = 0; i < orig.flavours.size(); i++) {
			FlavourFieldModel f = (FlavourFieldModel) ((BaseModel) (orig.flavours.get(i))).createCopy();
			addFlavour(f);
		}

		copyFrom(orig);

	}

}
