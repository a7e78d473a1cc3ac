/*
 * Adds three structured-append settings to the two-dimensional barcode model: a flag, a counter
 * and an index. These sit on top of the fields the parent classes copy and report. The copy
 * constructor and cloneBc both let the superclass copy its state first and then copy these three
 * fields. Each setter stores the value and fires a property change under its own "Object.Barcode…"
 * name.
 */
package com.peltanor.fo2.model.bc;

/**
 * Two-dimensional barcode that supports structured append
 */
public class BaseBarcodeAppendComponent extends BaseBarcodeComponent2D {

	/**
	 * A new component starts with counter and index at -1 and keeps those values until a setter or
	 * a copy changes them.
	 */
	private int structuredAppendCounter = -1;
	private int structuredAppendIndex = -1;
	private boolean structuredAppend=false;

	public BaseBarcodeAppendComponent()
	{
		super();
	}

	/**
	 * Fields are assigned directly rather than through the setters, so building a copy fires no
	 * property-change events.
	 */
	public BaseBarcodeAppendComponent(BaseBarcodeAppendComponent bc) {
		super(bc);
		this.structuredAppend=bc.isStructuredAppend();
		this.structuredAppendCounter=bc.getStructuredAppendCounter();
		this.structuredAppendIndex=bc.getStructuredAppendIndex();
	}

	/**
	 * Fills an existing instance. super.cloneBc runs first so the parent chain, down to
	 * BaseModel.copyFrom, is copied before these three fields. Like the constructor, it fires no
	 * events.
	 */
	public void cloneBc(BaseBarcodeAppendComponent orig) {
		super.cloneBc(orig);
		this.structuredAppend=orig.structuredAppend;
		this.structuredAppendCounter=orig.structuredAppendCounter;
		this.structuredAppendIndex=orig.structuredAppendIndex;
	}

	/**
	 * @return the structuredAppendCounter
	 */
	public int getStructuredAppendCounter() {
		return structuredAppendCounter;
	}

	/**
	 * @param structuredAppendCounter the structuredAppendCounter to set
	 */
	public void setStructuredAppendCounter(int structuredAppendCounter) {
		// The int is boxed to Object so firePropertyChange receives the old and new values as
		// objects.
		Object old=this.structuredAppendCounter;
		this.structuredAppendCounter = structuredAppendCounter;
		this.firePropertyChange("Object.BarcodeStructuredAppendCounter", old, this.structuredAppendCounter);
	}

	/**
	 * @return the structuredAppendIndex
	 */
	public int getStructuredAppendIndex() {
		return structuredAppendIndex;
	}

	/**
	 * @param structuredAppendIndex the structuredAppendIndex to set
	 */
	public void setStructuredAppendIndex(int structuredAppendIndex) {
		Object old=this.structuredAppendIndex;
		this.structuredAppendIndex = structuredAppendIndex;
		this.firePropertyChange("Object.BarcodeStructuredAppendIndex", old, this.structuredAppendIndex);
	}

	/**
	 * @return the structuredAppend
	 */
	public boolean isStructuredAppend() {
		return structuredAppend;
	}

	/**
	 * @param structuredAppend the structuredAppend to set
	 */
	public void setStructuredAppend(boolean structuredAppend) {
		Object old=this.structuredAppend;
		this.structuredAppend = structuredAppend;
		this.firePropertyChange("Object.BarcodeStructuredAppend", old, this.structuredAppend);
	}

}
