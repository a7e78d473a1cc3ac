/*
 * Models a text field with display options (line feeds, spaces, HTML input, unescaping, rotation,
 * a split position) and five XPath variable slots, each a name with an int type, as
 * IModelVariables requires. Every setter stores the value and then calls firePropertyChange with
 * the old and new values under an "Object..." key. createCopy copies all these fields directly and
 * then hands off to copyFlavourFrom, which copies the flavour settings and child flavours.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.FieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class FieldModel extends FlavourFieldModel implements IModelVariables {

	/**
	 * Excluded from JAXB binding; each instance builds its own adapter in the constructor.
	 */
	@XmlTransient
	FieldAdapter adapter;

	boolean preserveLF = false;

	boolean preserveSpaces = false;
	boolean inputHtml = false;
	boolean unescape = false;

	/**
	 * Five numbered slots, xpathVarN paired with xpathTypeN; names start empty and types start at
	 * 0, and the two halves of a slot are set through separate setters, each firing its own event.
	 */
	String xpathVar1 = "";
	int xpathType1 = 0;
	String xpathVar2 = "";
	int xpathType2 = 0;
	String xpathVar3 = "";
	int xpathType3 = 0;
	String xpathVar4 = "";
	int xpathType4 = 0;
	String xpathVar5 = "";
	int xpathType5 = 0;

	/**
	 * -1 by default; setSplitAt stores any value as given, with no range check.
	 */
	int splitAt = -1;
	
	/**
	 * Any int is accepted; setRotation stores it without normalising.
	 */
	int rotation = 0;

	private static final long serialVersionUID = 1L;

	public FieldModel() {
		adapter = new FieldAdapter(this);
	}

	
	/**
	 * Factory for a new flavour of the same field kind: a fresh FieldModel with default settings.
	 */
	public FlavourFieldModel createFlavour() {
		return new FieldModel();
	}

	public String toString() {
		return "Object " + getName();
	}

	public boolean isPreserveLF() {
		return preserveLF;
	}

	public void setPreserveLF(boolean preserveLF) {
		boolean old = this.preserveLF;
		this.preserveLF = preserveLF;
		firePropertyChange("Object.PreserveLF",old,this.preserveLF);
	}

	/**
	 * Ignores the class argument and returns the adapter built in the constructor.
	 */
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	
	public int getRotation() {
		return rotation;
	}

	
	public void setRotation(int rotation) {
		int old = this.rotation;
		this.rotation = rotation;
		
		firePropertyChange("Object.Rotation",old,this.rotation);
	}

	
	public boolean isPreserveSpaces() {
		return preserveSpaces;
	}

	
	/**
	 * The event key is "Object.PreserveSP", shorter than the field name; listeners must match that
	 * exact string.
	 */
	public void setPreserveSpaces(boolean preserveSpaces) {
		boolean old = this.preserveSpaces;
		this.preserveSpaces = preserveSpaces;
		
		firePropertyChange("Object.PreserveSP",old,this.preserveSpaces);
	}

	/**
	 * All of this class's fields are assigned directly, so no events fire on the new instance;
	 * skipFieldIfMissing, wrapOption and OverflowOption are inherited from BaseModel.
	 * copyFlavourFrom runs last: it points the copy's flavour links at the copy itself and
	 * rebuilds each child flavour through that child's own createCopy, so nested flavours are
	 * copied too.
	 */
	public BaseModel createCopy() {
		FieldModel m = new FieldModel();
		m.preserveLF = preserveLF;
		m.preserveSpaces = preserveSpaces;
		m.rotation = rotation;
		m.inputHtml = inputHtml;
		m.unescape = unescape;

		m.xpathVar1 = xpathVar1;
		m.xpathVar2 = xpathVar2;
		m.xpathVar3 = xpathVar3;
		m.xpathVar4 = xpathVar4;
		m.xpathVar5 = xpathVar5;

		m.xpathType1 = xpathType1;
		m.xpathType2 = xpathType2;
		m.xpathType3 = xpathType3;
		m.xpathType4 = xpathType4;
		m.xpathType5 = xpathType5;

		m.splitAt = splitAt;
		m.skipFieldIfMissing=skipFieldIfMissing;
		m.wrapOption=wrapOption;
		m.OverflowOption=OverflowOption;

		m.copyFlavourFrom(this);
		return m;
	}

	
	public boolean isInputHtml() {
		return inputHtml;
	}

	
	public String getXpathVar1() {
		return xpathVar1;
	}

	
	public String getXpathVar2() {
		return xpathVar2;
	}

	
	public String getXpathVar3() {
		return xpathVar3;
	}

	
	public String getXpathVar4() {
		return xpathVar4;
	}

	
	public String getXpathVar5() {
		return xpathVar5;
	}

	
	public void setInputHtml(boolean inputHtml) {
		boolean old = this.inputHtml;
		this.inputHtml = inputHtml;
		firePropertyChange("Object.InputHtml", old, this.inputHtml);
	}

	/**
	 * These setters implement IModelVariables; their event keys use "XPathVar" and "XPathType"
	 * with a capital P.
	 */
	@Override
	public void setXpathVar1(String xpathVar1) {
		String old = this.xpathVar1;
		this.xpathVar1 = xpathVar1;
		
		firePropertyChange("Object.XPathVar1",old,this.xpathVar1);
	}

	@Override
	public void setXpathVar2(String xpathVar2) {
		String old = this.xpathVar2;
		this.xpathVar2 = xpathVar2;
		
		firePropertyChange("Object.XPathVar2",old,this.xpathVar2);
	}

	@Override
	public void setXpathVar3(String xpathVar3) {
		String old = this.xpathVar3;
		this.xpathVar3 = xpathVar3;
		
		firePropertyChange("Object.XPathVar3",old,this.xpathVar3);
	}

	@Override
	public void setXpathVar4(String xpathVar4) {
		String old = this.xpathVar4;
		this.xpathVar4 = xpathVar4;
		
		firePropertyChange("Object.XPathVar4",old,this.xpathVar4);
	}

	@Override
	public void setXpathVar5(String xpathVar5) {
		String old = this.xpathVar5;
		this.xpathVar5 = xpathVar5;
		
		firePropertyChange("Object.XPathVar5",old,this.xpathVar5);
	}

	@Override
	public int getXpathType1() {
		return this.xpathType1;
	}

	@Override
	public int getXpathType2() {
		return this.xpathType2;
	}

	@Override
	public int getXpathType3() {
		return this.xpathType3;
	}

	@Override
	public int getXpathType4() {
		return this.xpathType4;
	}

	@Override
	public int getXpathType5() {
		return this.xpathType5;
	}

	@Override
	public void setXpathType1(int xpathType1) {
		int old = this.xpathType1;
		this.xpathType1 = xpathType1;
		
		firePropertyChange("Object.XPathType1",old,this.xpathType1);
	}

	@Override
	public void setXpathType2(int xpathType2) {
		int old = this.xpathType2;
		this.xpathType2 = xpathType2;
		
		firePropertyChange("Object.XPathType2",old,this.xpathType2);
	}

	@Override
	public void setXpathType3(int xpathType3) {
		int old = this.xpathType3;
		this.xpathType3 = xpathType3;
		
		firePropertyChange("Object.XPathType3",old,this.xpathType3);
	}

	@Override
	public void setXpathType4(int xpathType4) {
		int old = this.xpathType4;
		this.xpathType4 = xpathType4;
		
		firePropertyChange("Object.XPathType4",old,this.xpathType4);
	}

	@Override
	public void setXpathType5(int xpathType5) {
		int old = this.xpathType5;
		this.xpathType5 = xpathType5;
		
		firePropertyChange("Object.XPathType5",old,this.xpathType5);
	}

	
	public boolean isUnescape() {
		return unescape;
	}

	
	public void setUnescape(boolean unescape) {
		boolean old = this.unescape;
		this.unescape = unescape;
		firePropertyChange("Object.Unescape", old, this.unescape);
		
	}

	
	public int getSplitAt() {
		return splitAt;
	}

	
	/**
	 * Negative values, including the default -1, are stored like any other value.
	 */
	public void setSplitAt(int splitAt) {
		int old = this.splitAt;
		this.splitAt = splitAt;
		firePropertyChange("Object.SplitAt", old, this.splitAt);
		
	}
	
	
}
