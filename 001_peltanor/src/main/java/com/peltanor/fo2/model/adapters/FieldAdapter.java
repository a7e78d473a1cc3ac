/*
 * Presents a field's text properties in an Eclipse property sheet. getPropertyDescriptors supplies
 * a shared descriptor list, while getPropertyValue and setPropertyValue translate string ids into
 * calls on the field's currently selected flavour. No property values are kept on the adapter:
 * each id handled here reads or writes model.getSelectedFlavour() cast to FieldModel, so switching
 * flavours changes what the sheet shows. Ids not matched here fall through to FlavourFieldAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.editors.properties.FontPropertyDescriptor;
import com.peltanor.fo2.model.FieldModel;

import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class FieldAdapter extends FlavourFieldAdapter {
	/**
	 * The same object handed to the superclass, held with its FieldModel type for the
	 * getSelectedFlavour calls below.
	 */
	private FieldModel model = null;

	public FieldAdapter(FieldModel model) {
		super(model);
		this.model = model;
	}

	/**
	 * Returns null, so the sheet gets no separate editable value for this field.
	 */
	public Object getEditableValue() {
		return null;
	}

	/**
	 * Built once per class and shared by all instances. Slots 0 and 1 are replaced on every
	 * getPropertyDescriptors call. The other six entries (Y, Width, Height, Align, BackColor,
	 * Font) keep their initial descriptors, with no category.
	 */
	private static final IPropertyDescriptor[] propDesc = {
			new TextPropertyDescriptor("Object.Name", "Name"),
			new TextPropertyDescriptor("Object.xPos", "X"),
			new TextPropertyDescriptor("Object.yPos", "Y"),
			new TextPropertyDescriptor("Object.Width", "Width"),
			new TextPropertyDescriptor("Object.Height", "Height"),
			new ComboBoxPropertyDescriptor("Object.Align", "Align", alignLabels),
			new ColorPropertyDescriptor("Object.BackColor", "BackColor"),
			new FontPropertyDescriptor("Object.Font", "Font") };

	/**
	 * Creates new Name and X descriptors, tags them General and Advanced, and stores them over
	 * slots 0 and 1 of the static array. It then returns that same array, not a copy. Repeated
	 * calls therefore leave the same contents, and any change a caller makes to the returned array
	 * is seen by every FieldAdapter.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {

		TextPropertyDescriptor t1 = new TextPropertyDescriptor("Object.Name",
				"Name");
		TextPropertyDescriptor t2 = new TextPropertyDescriptor("Object.xPos",
				"X");

		t1.setCategory("General");
		t2.setCategory("Advanced");

		propDesc[0] = t1;
		propDesc[1] = t2;

		return propDesc;

	}

	public Object getPropertyValue(Object id) {
		// Each branch reads from the selected flavour cast to FieldModel, so a flavour of another
		// class throws ClassCastException. The boolean flags are returned through a ternary that
		// autoboxes them to Boolean. XPath variables and types are numbered 1 to 5, and each maps
		// to the getter with the same number.
		if ("Object.PreserveLF".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).isPreserveLF() ? true : false;
		else if ("Object.PreserveSP".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).isPreserveSpaces() ? true : false;
		else if ("Object.Rotation".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getRotation();
		else if ("Object.InputHtml".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).isInputHtml() ? true : false;
		else if ("Object.Unescape".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).isUnescape() ? true : false;
		else if ("Object.XPathVar1".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathVar1();
		else if ("Object.XPathVar2".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathVar2();
		else if ("Object.XPathVar3".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathVar3();
		else if ("Object.XPathVar4".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathVar4();
		else if ("Object.XPathVar5".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathVar5();
		else if ("Object.XPathType1".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathType1();
		else if ("Object.XPathType2".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathType2();
		else if ("Object.XPathType3".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathType3();
		else if ("Object.XPathType4".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathType4();
		else if ("Object.XPathType5".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getXpathType5();
		else if ("Object.SplitAt".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getSplitAt();
		else if ("Object.WrapOption".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getWrapOption();
		else if ("Object.OverflowOption".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).getOverflowOption();
		else if ("Object.SkipMissingElement".equals(id))
			return ((FieldModel) model.getSelectedFlavour()).isSkipFieldIfMissing() ? true : false;
		else
			return super.getPropertyValue(id);
	}

	/**
	 * Rotation, XPath types, wrap and overflow options arrive as Integer, and the flags as
	 * Boolean. SplitAt may arrive as text or as a number and is parsed from its text form. For
	 * example "40" becomes 40, while "" throws NumberFormatException.
	 */
	public void setPropertyValue(Object id, Object value) {
		if ("Object.PreserveLF".equals(id)) {
			((FieldModel) model.getSelectedFlavour()).setPreserveLF(((Boolean) value).booleanValue());
		}
		// Each branch below writes to whichever flavour getSelectedFlavour returns at the time of
		// the call, the same lookup the getter uses, so a value set here is read back through the
		// matching getter branch.
		if ("Object.PreserveSP".equals(id))
			((FieldModel) model.getSelectedFlavour()).setPreserveSpaces(((Boolean) value).booleanValue());
		else if ("Object.Rotation".equals(id))
			((FieldModel) model.getSelectedFlavour()).setRotation(((Integer) value).intValue());
		else if ("Object.InputHtml".equals(id))
			((FieldModel) model.getSelectedFlavour()).setInputHtml(((Boolean) value).booleanValue());
		else if ("Object.Unescape".equals(id))
			((FieldModel) model.getSelectedFlavour()).setUnescape(((Boolean) value).booleanValue());
		else if ("Object.XPathVar1".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathVar1((String) value);
		else if ("Object.XPathVar2".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathVar2((String) value);
		else if ("Object.XPathVar3".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathVar3((String) value);
		else if ("Object.XPathVar4".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathVar4((String) value);
		else if ("Object.XPathVar5".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathVar5((String) value);
		else if ("Object.XPathType1".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathType1(((Integer) value).intValue());
		else if ("Object.XPathType2".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathType2(((Integer) value).intValue());
		else if ("Object.XPathType3".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathType3(((Integer) value).intValue());
		else if ("Object.XPathType4".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathType4(((Integer) value).intValue());
		else if ("Object.XPathType5".equals(id))
			((FieldModel) model.getSelectedFlavour()).setXpathType5(((Integer) value).intValue());
		else if ("Object.SplitAt".equals(id))
			((FieldModel) model.getSelectedFlavour()).setSplitAt(Integer.parseInt(String.valueOf(value)));
		else if ("Object.WrapOption".equals(id))
			((FieldModel) model.getSelectedFlavour()).setWrapOption(((Integer) value).intValue());
		else if ("Object.OverflowOption".equals(id))
			((FieldModel) model.getSelectedFlavour()).setOverflowOption(((Integer) value).intValue());
		else if ("Object.SkipMissingElement".equals(id))
			((FieldModel) model.getSelectedFlavour()).setSkipFieldIfMissing(((Boolean) value).booleanValue());
		else
			super.setPropertyValue(id, value);
	}

	/**
	 * Does nothing, so a reset request leaves the flavour's values as they are.
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * Reports every property as unchanged from its default, whatever its value.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}
}
