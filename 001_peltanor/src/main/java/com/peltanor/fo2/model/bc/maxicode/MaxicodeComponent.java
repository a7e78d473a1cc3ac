/*
 * Holds the settings of a Maxicode barcode element: fixed ZIP, country and service values, an
 * expression string for each of those three, and mode, rotation and resolution integers. Each
 * setter stores the new value and then fires a property change whose name starts with "Object.MX",
 * carrying both the old and the new value. Copies are made in one of two ways. The protected copy
 * constructor reads the source through its getters. createCopy starts from a default instance,
 * runs the inherited cloneBc and then assigns the fields directly, without firing events.
 */
package com.peltanor.fo2.model.bc.maxicode;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.MaxicodeFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeAppendComponent;
import com.peltanor.fo2.model.bc.IBaseComponent;

import java.io.Serializable;

public class MaxicodeComponent extends BaseBarcodeAppendComponent implements IBaseComponent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The three plain values start filled in, while their expression counterparts start empty.
	 */
	private String zip = "B1050"; // ZIP code
	private String country = "056"; // country code
	private String service = "999"; // Class of service
	private String zipExpression = "";
	private String countryExpression = "";
	private String serviceExpression = "";
	private int mode = 2;
	private int rotation = 0;
	private int resolution = 200;

	public MaxicodeComponent() {
		super();

		// This inherited field is overwritten here, so every default-built instance, including the
		// ones createCopy makes, holds this value until cloneBc runs.
		codeTest = "AAA";

	}

	protected MaxicodeComponent(MaxicodeComponent bc) {
		super(bc);

		this.mode = bc.getMode();
		this.resolution = bc.getResolution();
		this.rotation = bc.getRotation();

		this.countryExpression = bc.getCountryExpression();
		this.zipExpression = bc.getZipExpression();
		this.serviceExpression = bc.getServiceExpression();

		this.zip = bc.getZip();
		this.country = bc.getCountry();
		this.service = bc.getService();

	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return new MaxicodeFieldAdapter(this);
	}

	public String getServiceExpression() {
		return this.serviceExpression;
	}

	public void setServiceExpression(String value) {
		Object old = this.serviceExpression;
		this.serviceExpression = value;
		// Event names vary in case between properties, such as MXzipExpr and MXCountryExpr, so
		// listeners must match each string exactly.
		this.firePropertyChange("Object.MXServiceExpr", old, this.serviceExpression);
	}

	public String getZipExpression() {
		return this.zipExpression;
	}

	public void setZipExpression(String value) {
		Object old = this.zipExpression;
		this.zipExpression = value;
		this.firePropertyChange("Object.MXzipExpr", old, this.zipExpression);
	}

	public String getCountryExpression() {
		return this.countryExpression;
	}

	public void setCountryExpression(String value) {
		Object old = this.countryExpression;
		this.countryExpression = value;
		this.firePropertyChange("Object.MXCountryExpr", old, this.countryExpression);
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int value) {
		// The int is boxed into an Integer before the write, so the event can still report the
		// previous value.
		Object old = this.mode;
		this.mode = value;
		this.firePropertyChange("Object.MXMode", old, this.mode);
	}

	public int getResolution() {
		return this.resolution;
	}

	public void setResolution(int value) {
		Object old = this.resolution;
		this.resolution = value;
		this.firePropertyChange("Object.MXresolution", old, this.resolution);
	}

	@Override
	public BaseModel createCopy() {
		MaxicodeComponent bc = new MaxicodeComponent();

		// cloneBc copies the inherited state, and the assignments after it bypass the setters, so
		// the new copy fires no property-change events for these fields.
		bc.cloneBc(this);

		bc.serviceExpression = this.serviceExpression;
		bc.countryExpression = this.countryExpression;
		bc.zipExpression = this.zipExpression;

		bc.service = this.service;
		bc.country = this.country;
		bc.zip = this.zip;

		bc.mode = this.mode;
		bc.rotation = this.rotation;

		bc.resolution = this.resolution;

		return bc;
	}

	@Override
	public String toString() {
		return "Maxicode " + getName();

	}

	public String getZip() {
		return this.zip;
	}

	public String getCountry() {
		return this.country;
	}

	public String getService() {
		return this.service;
	}

	public void setZip(String value) {
		Object old = this.zip;
		this.zip = value;
		this.firePropertyChange("Object.MXzip", old, this.zip);
	}

	public void setCountry(String value) {
		Object old = this.country;
		this.country = value;
		this.firePropertyChange("Object.MXCountry", old, this.country);
	}

	public void setService(String value) {
		Object old = this.service;
		this.service = value;
		this.firePropertyChange("Object.MXService", old, this.service);
	}
}
