/*
 * Exposes a MaxicodeComponent's barcode settings by property id. Country, service and zip each
 * come in a literal form and an expression form, alongside mode, resolution, rotation and the code
 * expression. Any id not matched here is passed on to BarcodeAppendFieldAdapter. The two public
 * static arrays hold display text for the mode and resolution choices.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;

public class MaxicodeFieldAdapter  extends BarcodeAppendFieldAdapter{

	private MaxicodeComponent model=null;
	/**
	 * Public label text for mode choices; no method in this class reads it, so whatever maps a
	 * chosen entry to a stored mode lives where the array is used.
	 */
	public final static String[]modeLabels={"2","3","3","4","5","6"};
	/**
	 * Four resolution labels, likewise unread by this class's own methods.
	 */
	public final static String[]resLabels={"200","300","400","500"};
	
	public 	MaxicodeFieldAdapter(MaxicodeComponent ip){
		super(ip);
		model=ip;
	}

	/**
	 * The mode is read through getMode, and setPropertyValue writes it through setMode under the
	 * same id.
	 */
	public Object getPropertyValue(Object propertyId) {
		
		
		
		if("Object.MXCountry".equals(propertyId))
			return model.getCountry();
		if("Object.MXCountryExpr".equals(propertyId))
			return model.getCountryExpression();
		
		if("Object.MXMode".equals(propertyId))
			return model.getMode();
		if("Object.MXService".equals(propertyId))
			return model.getService();
		if("Object.MXzip".equals(propertyId))
			return model.getZip();
		if("Object.MXServiceExpr".equals(propertyId))
			return model.getServiceExpression();
		if("Object.MXzipExpr".equals(propertyId))
			return model.getZipExpression();
		if("Object.BarcodeRotate".equals(propertyId))
			return model.getRotation();
		if("Object.MXresolution".equals(propertyId))
			return model.getResolution();
		if("Object.BarcodeCode".equals(propertyId))
			return model.getCodeExpression();
		

		return super.getPropertyValue(propertyId);
	}

	/**
	 * Reports false for every id; the reset method below does nothing.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	/**
	 * Every value here is cast rather than parsed: mode, resolution and rotation expect Integer
	 * and the rest expect String. Any other type throws ClassCastException.
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		
		if("Object.MXCountry".equals(propertyId)){
			model.setCountry((String)value);
		} else

		if("Object.MXCountryExpr".equals(propertyId)){
			model.setCountryExpression((String)value);
		} else
		
		if("Object.MXMode".equals(propertyId)){
			model.setMode((Integer)value);
		} else
		if("Object.MXresolution".equals(propertyId)){
			// Unboxing into an int makes a null value throw NullPointerException here, before
			// setResolution is reached.
			int v=(Integer)value;
			model.setResolution(v);
		} else
		
		if("Object.MXService".equals(propertyId)){
			model.setService((String)value);
		} else
		
		if("Object.MXzip".equals(propertyId)){
			model.setZip((String)value);
		} else

		if("Object.MXServiceExpr".equals(propertyId)){
			model.setServiceExpression((String)value);
		} else
		
		if("Object.MXzipExpr".equals(propertyId)){
			model.setZipExpression((String)value);
			}			
		else
		if("Object.BarcodeRotate".equals(propertyId)){
			model.setRotation((Integer)value );
		} else
		
		if("Object.BarcodeCode".equals(propertyId)){
			model.setCodeExpression((String)value);
		} else
			
			super.setPropertyValue(propertyId, value);
	}
}
