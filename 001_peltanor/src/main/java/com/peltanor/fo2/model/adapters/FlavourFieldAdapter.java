/*
 * Maps string property ids such as "Object.Font" or "Object.InputMaxLen" onto the getters and
 * setters of whichever flavour the FlavourFieldModel reports as selected, so a field's text
 * styling, border, form-input, subtotal and data-path settings can be read and written through one
 * generic pair of methods. Every access calls model.getSelectedFlavour() anew, so reads and writes
 * follow the selection current at call time rather than one fixed flavour. Each id the getter
 * answers is also accepted by the setter, and ids matched by neither chain are handed to
 * BaseAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.FlavourFieldModel;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

/**
 * Adapter = Controler for the Flavour of text fields
 * 
 */
public class FlavourFieldAdapter extends BaseAdapter {
	
	/**
	 * Kept as the concrete FlavourFieldModel type, beside the same object passed to BaseAdapter,
	 * so getSelectedFlavour() can be called without casting.
	 */
	private FlavourFieldModel model=null;
	
	/**
	 * Passes the model to BaseAdapter first, so ids not handled here still resolve against it,
	 * then keeps the typed reference for the branches below.
	 */
	public FlavourFieldAdapter (FlavourFieldModel model)
	{
	 	super(model);
	 	this.model=model;
	}
	
	/**
	 * Reference the properties to GUI elements
	 */
	public Object getPropertyValue(Object propertyId) {
		// Tests the id against each known string in turn and returns at the first match. Because
		// equals is called on the literal, a null id matches nothing and falls through to the
		// superclass. Results are returned as Object, so any primitive value from a getter is
		// autoboxed.
		if ("Object.FlavourCondition".equals(propertyId))
		{
			return model.getSelectedFlavour().getFlavourCondition();
		}
		if ("Object.FlavourName".equals(propertyId))
		{
			return model.getSelectedFlavour().getFlavourName();
		}
		if ("Object.BackColor".equals(propertyId))
		{
			return model.getSelectedFlavour().getBackColor();
		}
		if ("Object.FontColor".equals(propertyId))
		{
			return model.getSelectedFlavour().getFontColor();
		}
		if ("Object.Font".equals(propertyId))
		{
			return model.getSelectedFlavour().getFont();
		}
		if ("Object.Align".equals(propertyId))
		{
			return model.getSelectedFlavour().getAlign();
		}
		if ("Object.XPathType".equals(propertyId))
		{
			return model.getSelectedFlavour().getXpathType();
		}
		if ("Object.XPath".equals(propertyId))
		{
			return model.getSelectedFlavour().getXpath();
		}
		if ("Object.Constant".equals(propertyId))
		{
			return model.getSelectedFlavour().isConstant();
		}
		if ("Object.Multiple".equals(propertyId))
		{
			return model.getSelectedFlavour().isMultiple();
		}
		if ("Object.Value".equals(propertyId))
		{
			return model.getSelectedFlavour().getValue();
		}
		if ("Object.FOAttributes".equals(propertyId))
		{
			return model.getSelectedFlavour().getFoAttributes();
		}
		if ("Object.Border".equals(propertyId))
		{
			return model.getSelectedFlavour().isBorder();
		}
		if ("Object.BorderStyle".equals(propertyId))
		{
			return model.getSelectedFlavour().getBorderStyle();
		}
		if ("Object.BorderType".equals(propertyId))
		{
			return model.getSelectedFlavour().getBorderType();
		}
		if ("Object.BorderWidth".equals(propertyId))
		{
			return model.getSelectedFlavour().getBorderWidth();
		}
		if ("Object.BorderColor".equals(propertyId))
		{
			return model.getSelectedFlavour().getBorderColor();
		}
		if ("Object.InputField".equals(propertyId))
		{
			return model.getSelectedFlavour().isFormInputField();
		}
		if ("Object.InputIsHidden".equals(propertyId))
		{
			return model.getSelectedFlavour().isFormIsHidden();
		}
		if ("Object.InputMandatory".equals(propertyId))
		{
			return model.getSelectedFlavour().isFormMandatory();
		}
		if ("Object.InputMultiline".equals(propertyId))
		{
			return model.getSelectedFlavour().isFormMultiline();
		}
		if ("Object.InputReadOnly".equals(propertyId))
		{
			return model.getSelectedFlavour().isFormReadOnly();
		}
		if ("Object.InputMaxLen".equals(propertyId))
		{
			// The max length is returned as the model stores it, while the setter below accepts
			// only a String and parses it, so callers write text for this property.
			return model.getSelectedFlavour().getFormMaxLen();
		}
		if ("Object.SubtotalConstantLastPage".equals(propertyId))
		{
			return model.getSelectedFlavour().getSubtotalLastPageValue();
		}
		if ("Object.SubtotalConstant".equals(propertyId))
		{
			return model.getSelectedFlavour().getSubtotalValue();
		}
		if ("Object.SubtotalType".equals(propertyId))
		{
			return model.getSelectedFlavour().getSubtotalType();
		}
		if ("Object.UserForSubtotal".equals(propertyId))
		{
			return model.getSelectedFlavour().isUseForSubtotal();
		}
		if ("Object.BackOpaque".equals(propertyId))
		{
			return model.getSelectedFlavour().isBackOpaque();
		}
		if ("Object.FORMAT".equals(propertyId))
		{
			return model.getSelectedFlavour().getFormat();
		}

		// Any id not listed above is delegated to BaseAdapter unchanged.
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Set the value from GUI into the model
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		// A single else-if chain means at most one model setter runs per call. Each branch casts
		// value to the type that property carries (String, Integer, Boolean, Color or FontData),
		// so a value of another type makes the cast throw ClassCastException before the model
		// changes.
		if ("Object.FlavourCondition".equals(propertyId))
		{
			model.getSelectedFlavour().setFlavourCondition((String) value);
		}
		else if ("Object.FlavourName".equals(propertyId))
		{
			model.getSelectedFlavour().setFlavourName((String) value);
		}
		else if ("Object.Align".equals(propertyId))
		{
			model.getSelectedFlavour().setAlign((Integer)value);
		}
		else if ("Object.XPathType".equals(propertyId))
		{
			model.getSelectedFlavour().setXpathType((Integer) value);
		}
		else if ("Object.XPath".equals(propertyId))
		{
			model.getSelectedFlavour().setXpath((String) value);
		}
		else if ("Object.Constant".equals(propertyId))
		{
			model.getSelectedFlavour().setConstant((Boolean) value);
		}
		else if ("Object.Multiple".equals(propertyId))
		{
			model.getSelectedFlavour().setMultiple((Boolean) value);
		}
		else if ("Object.Value".equals(propertyId))
		{
			model.getSelectedFlavour().setValue((String) value);
		}
		else if ("Object.FOAttributes".equals(propertyId))
		{
			model.getSelectedFlavour().setFoAttributes((String) value);
		}
		else if ("Object.Border".equals(propertyId))
		{
			model.getSelectedFlavour().setBorder((Boolean) value);
		}
		else if ("Object.BorderStyle".equals(propertyId))
		{
			model.getSelectedFlavour().setBorderStyle((Integer) value);
		}
		else if ("Object.BorderType".equals(propertyId))
		{
			model.getSelectedFlavour().setBorderType((Integer) value);
		}
		
		else if ("Object.BorderWidth".equals(propertyId))
		{
			model.getSelectedFlavour().setBorderWidth((Integer) value);
		}
		else if ("Object.BorderColor".equals(propertyId))
		{
			// Colours arrive as SWT Color objects and are stored as given, here for the border and
			// further down for background and font colour.
			model.getSelectedFlavour().setBorderColor((Color) value);
		}
		else if ("Object.SubtotalConstantLastPage".equals(propertyId))
		{
			model.getSelectedFlavour().setSubtotalLastPageValue((String) value);
		}
		else if ("Object.SubtotalConstant".equals(propertyId))
		{
			model.getSelectedFlavour().setSubtotalValue((String) value);
		}
		else if ("Object.SubtotalType".equals(propertyId))
		{
			model.getSelectedFlavour().setSubtotalType((Integer) value);
		}
		else if ("Object.UserForSubtotal".equals(propertyId))
		{
			model.getSelectedFlavour().setUseForSubtotal((Boolean)value);
		}
		else if ("Object.InputField".equals(propertyId))
		{
			model.getSelectedFlavour().setFormInputField((Boolean)value);
		}
		else if ("Object.InputIsHidden".equals(propertyId))
		{
			model.getSelectedFlavour().setFormIsHidden((Boolean)value);
		}
		else if ("Object.InputMandatory".equals(propertyId))
		{
			model.getSelectedFlavour().setFormMandatory((Boolean)value);
		}
		else if ("Object.InputMaxLen".equals(propertyId))
		{
			// The maximum length is the one numeric property passed as text: "40" becomes 40
			// before setFormMaxLen is called, while "abc" makes Integer.parseInt throw
			// NumberFormatException and leaves the flavour unchanged.
			int len=Integer.parseInt((String) value);
			model.getSelectedFlavour().setFormMaxLen(len);
		}
		else if ("Object.InputMultiline".equals(propertyId))
		{
			model.getSelectedFlavour().setFormMultiline((Boolean)value);
		}
		else if ("Object.InputReadOnly".equals(propertyId))
		{
			model.getSelectedFlavour().setFormReadOnly((Boolean)value);
		}
		else if ("Object.BackOpaque".equals(propertyId))
		{
			model.getSelectedFlavour().setBackOpaque((Boolean)value);
		}
		else if ("Object.BackColor".equals(propertyId))
		{
			model.getSelectedFlavour().setBackColor((Color) value);
		}
		else if ("Object.FontColor".equals(propertyId))
		{
			model.getSelectedFlavour().setFontColor((Color) value);
		}
		else if ("Object.Font".equals(propertyId))
		{
			// Fonts are exchanged as SWT FontData, a description of a font rather than an
			// allocated Font resource.
			model.getSelectedFlavour().setFont((FontData)value);
		}
		else if ("Object.FORMAT".equals(propertyId))
		{
			model.getSelectedFlavour().setFormat((String)value);
		}
		else
		{
			// Unmatched ids go up to BaseAdapter together with the untouched value.
			super.setPropertyValue(propertyId, value);
		}
	}
}
