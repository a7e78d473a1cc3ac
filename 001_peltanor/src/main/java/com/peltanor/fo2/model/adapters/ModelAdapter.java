/*
 * Supplies the property sheet with descriptors for a generic ModelObject and maps back color, font
 * and image ids onto its accessors. All other ids fall back to BaseAdapter. The descriptor array
 * is static, so every instance shares it, and getPropertyDescriptors rewrites its first two slots
 * before returning it.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.editors.properties.FontPropertyDescriptor;
import com.peltanor.fo2.model.ImageDataModel;
import com.peltanor.fo2.model.ModelObject;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * This class provides access to the ModelObject properties to the PropertySheet
 * 
 *
 */
public class ModelAdapter extends com.peltanor.fo2.model.adapters.BaseAdapter {

	private ModelObject model=null;
	
	public 	ModelAdapter(ModelObject ip){
		super(ip);
		model=ip;
	}

	public Object getEditableValue() {
		return null;
	}

	/**
	 * Eight descriptors: text fields for name, position and size, a combo box whose choices are
	 * alignLabels, a color descriptor and a FontPropertyDescriptor. The ids must match the strings
	 * tested in the accessors for values to round-trip.
	 */
	private static final IPropertyDescriptor[] propDesc={
		new TextPropertyDescriptor("Object.Name", "Name"),
		new TextPropertyDescriptor("Object.xPos", "X"),
		new TextPropertyDescriptor("Object.yPos", "Y"),
		new TextPropertyDescriptor("Object.Width", "Width"),
		new TextPropertyDescriptor("Object.Height", "Height"),
		new ComboBoxPropertyDescriptor("Object.Align", "Align",alignLabels),
		new ColorPropertyDescriptor("Object.BackColor", "BackColor"),
		new FontPropertyDescriptor("Object.Font", "Font")
		};
	
	/**
	 * Each call builds fresh Name and X descriptors, tags them with the categories "General" and
	 * "Adcanv", and stores them in slots 0 and 1 of the shared static array. The array returned is
	 * that same static object, so callers of any instance see the update.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		TextPropertyDescriptor t1=new TextPropertyDescriptor("Object.Name", "Name");
		TextPropertyDescriptor t2=new TextPropertyDescriptor("Object.xPos", "X");
		
		t1.setCategory("General");
		t2.setCategory("Adcanv");
		
		propDesc[0]=t1;
		propDesc[1]=t2;
		return propDesc;
	}

	public Object getPropertyValue(Object propertyId) {
		if("Object.BackColor".equals(propertyId))
			return model.getBackColor();
		if("Object.Font".equals(propertyId))
			return model.getFont();
		if("Object.Image".equals(propertyId))
			return model.getImageData();
		return super.getPropertyValue(propertyId);
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	/**
	 * Values are cast to SWT Color, SWT FontData and ImageDataModel with no conversion, so a value
	 * of another type throws ClassCastException.
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		
		if("Object.BackColor".equals(propertyId)){
			model.setBackColor((Color)value);
		} else
		if("Object.Font".equals(propertyId)){
			model.setFont((FontData)value);
		} else
		if("Object.Image".equals(propertyId)){
			model.setImageData((ImageDataModel)value);
		} else
		
		super.setPropertyValue(propertyId, value);
	}
}
