/*
 * Holds the model of a memo object: a styled text, a preserve-spaces flag and five XPath variable
 * slots, each pairing an expression string with an integer type. Most setters record the old
 * value, store the new one and fire an Object.* property change event carrying both; setText
 * replaces the text without an event. createCopy builds a fresh memo, copies every slot and flag,
 * duplicates the text through its own createCopy and finishes with copyFrom.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.MemoAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class MemoModel extends BaseModel implements IModelVariables {
	
	/**
	 * Created per instance in the constructor and excluded from XML binding; getAdapter returns it
	 * for any requested class.
	 */
	@XmlTransient MemoAdapter adapter;
	
	/**
	 * Each xpathVarN pairs with xpathTypeN; all five pairs start as an empty expression with type
	 * 0.
	 */
	String xpathVar1 ="";
	int xpathType1 = 0;

	String xpathVar2 ="";
	int xpathType2 = 0;

	String xpathVar3 ="";
	int xpathType3 = 0;

	String xpathVar4 ="";
	int xpathType4 = 0;

	String xpathVar5 ="";
	int xpathType5 = 0;

	boolean preserveSpaces =false;
	/**
	 * Every memo starts with its own STextModel, so getText returns null only after setText has
	 * been given null.
	 */
	STextModel text = new STextModel();
	
	/**
	 * Fixed version stamp for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	
	public MemoModel() {
		super();
		adapter = new MemoAdapter(this);
	}

	public String toString() {
		return "Object " + getName();
	}

	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	/**
	 * The copy gets its own adapter from the constructor rather than sharing this one. Its text
	 * comes from text.createCopy instead of sharing the reference, and copyFrom(this) runs last.
	 */
	public BaseModel createCopy() {
		MemoModel m = new MemoModel();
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
		m.text = text.createCopy();
		m.preserveSpaces = preserveSpaces;
		
		m.copyFrom(this);
		return m;
	}


	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathVar1()
	 */
	public String getXpathVar1() {
		return xpathVar1;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathVar2()
	 */
	public String getXpathVar2() {
		return xpathVar2;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathVar3()
	 */
	public String getXpathVar3() {
		return xpathVar3;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathVar4()
	 */
	public String getXpathVar4() {
		return xpathVar4;
	}
	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathVar5()
	 */
	public String getXpathVar5() {
		return xpathVar5;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathVar1(java.lang.String)
	 */
	public void setXpathVar1(String xpath) {
		// Each xpathVar setter captures the old value before assigning, so listeners receive both
		// the previous and the new expression under the matching Object.XPathVarN name.
		String old = xpathVar1;
		this.xpathVar1 = xpath;
		 firePropertyChange("Object.XPathVar1", old, this.xpathVar1);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathVar2(java.lang.String)
	 */
	public void setXpathVar2(String xpathVar2) {
		String old = this.xpathVar2;
		this.xpathVar2 = xpathVar2;
		 firePropertyChange("Object.XPathVar2", old, this.xpathVar2);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathVar3(java.lang.String)
	 */
	public void setXpathVar3(String xpathVar3) {
		String old = this.xpathVar3;
		this.xpathVar3 = xpathVar3;
		 firePropertyChange("Object.XPathVar3", old, this.xpathVar3);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathVar4(java.lang.String)
	 */
	public void setXpathVar4(String xpathVar4) {
		String old = this.xpathVar4;
		this.xpathVar4 = xpathVar4;
		 firePropertyChange("Object.XPathVar4", old, this.xpathVar4);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathVar5(java.lang.String)
	 */
	public void setXpathVar5(String xpathVar5) {
		String old = this.xpathVar5;
		this.xpathVar5 = xpathVar5;
		 firePropertyChange("Object.XPathVar5", old, this.xpathVar5);
	}

	
	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathType1()
	 */
	public int getXpathType1() {
		return xpathType1;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathType2()
	 */
	public int getXpathType2() {
		return xpathType2;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathType3()
	 */
	public int getXpathType3() {
		return xpathType3;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathType4()
	 */
	public int getXpathType4() {
		return xpathType4;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#getXpathType5()
	 */
	public int getXpathType5() {
		return xpathType5;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathType1(int)
	 */
	public void setXpathType1(int xpathType1) {
		// The old int is boxed into an Object here and the new one is boxed by the call, so
		// listeners receive Integer values.
		Object old = this.xpathType1;
		this.xpathType1 = xpathType1;
		 firePropertyChange("Object.XPathType1", old, this.xpathType1);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathType2(int)
	 */
	public void setXpathType2(int xpathType2) {
		Object old = this.xpathType2;
		this.xpathType2 = xpathType2;
		 firePropertyChange("Object.XPathType2", old, this.xpathType2);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathType3(int)
	 */
	public void setXpathType3(int xpathType3) {
		Object old = this.xpathType3;
		this.xpathType3 = xpathType3;
		 firePropertyChange("Object.XPathType3", old, this.xpathType3);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathType4(int)
	 */
	public void setXpathType4(int xpathType4) {
		Object old = this.xpathType4;
		this.xpathType4 = xpathType4;
		 firePropertyChange("Object.XPathType4", old, this.xpathType4);
	}

	/* (non-Javadoc)
	 * @see com.peltanor.fo2.model.IModelVariables#setXpathType5(int)
	 */
	public void setXpathType5(int xpathType5) {
		Object old = this.xpathType5;
		this.xpathType5 = xpathType5;
		 firePropertyChange("Object.XPathType5", old, this.xpathType5);
	}

	/**
	 * @return the text
	 */
	public STextModel getText() {
		return text;
	}

	/**
	 * @param sText the text to set
	 */
	public void setText(STextModel sText) {
		// Replaces the reference directly and fires no property change, unlike the other setters
		// in this class.
		this.text = sText;
	}

	/**
	 * @return the preserveSpaces
	 */
	public boolean isPreserveSpaces() {
		return preserveSpaces;
	}

	/**
	 * @param preserveSpaces the preserveSpaces to set
	 */
	public void setPreserveSpaces(boolean preserveSpaces) {
		// Fires under the name Object.PreserveSP, with both values boxed as Boolean.
		Object old = this.preserveSpaces;
		this.preserveSpaces = preserveSpaces;
		 firePropertyChange("Object.PreserveSP", old, this.preserveSpaces);
	}
}
