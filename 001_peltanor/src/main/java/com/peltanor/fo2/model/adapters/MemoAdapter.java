/*
 * Binds MemoModel properties to ids: five numbered XPath variable and type pairs, the memo text,
 * and a preserve-spaces flag. Both accessors are if chains in which the first literal equal to the
 * id handles it, and anything else goes to BaseAdapter. getEditableValue returns null instead of
 * the model.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.STextModel;

/**
 * This class provides the properties of the Memo
 * 
 *
 */
public class MemoAdapter extends BaseAdapter {

	private MemoModel model=null;
	
	public 	MemoAdapter(MemoModel ip){
		super(ip);
		model=ip;
	}

	/**
	 * Returns null rather than the model or any of its values, for every memo.
	 */
	public Object getEditableValue() {
		return null;
	}

	public Object getPropertyValue(Object propertyId){

		// The XPathVarN and XPathTypeN ids run only from 1 to 5 and must match exactly. For
		// example, "Object.XPathVar6" or a differently cased id falls through to the superclass.
		if("Object.XPathVar1".equals(propertyId))
			return model.getXpathVar1();
		if("Object.XPathVar2".equals(propertyId))
			return model.getXpathVar2();
		if("Object.XPathVar3".equals(propertyId))
			return model.getXpathVar3();
		if("Object.XPathVar4".equals(propertyId))
			return model.getXpathVar4();
		if("Object.XPathVar5".equals(propertyId))
			return model.getXpathVar5();
		if("Object.XPathType1".equals(propertyId))
			return model.getXpathType1();
		if("Object.XPathType2".equals(propertyId))
			return model.getXpathType2();
		if("Object.XPathType3".equals(propertyId))
			return model.getXpathType3();
		if("Object.XPathType4".equals(propertyId))
			return model.getXpathType4();
		if("Object.XPathType5".equals(propertyId))
			return model.getXpathType5();

		
		if("Object.Memo".equals(propertyId))
			return model.getText();

		if("Object.PreserveSP".equals(propertyId))
			return model.isPreserveSpaces();
		
		
		
		return super.getPropertyValue(propertyId);
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	/**
	 * Variables are cast to String, types to Integer and the memo to STextModel. A value of
	 * another type throws ClassCastException, while null passes the cast itself.
	 */
	public void setPropertyValue(Object propertyId, Object value) {


		if("Object.XPathVar1".equals(propertyId)){
			model.setXpathVar1((String)value);
		} else
			
		if("Object.XPathVar2".equals(propertyId)){
			model.setXpathVar2((String)value);
		} else
		if("Object.XPathVar3".equals(propertyId)){
			model.setXpathVar3((String)value);
		} else
		if("Object.XPathVar4".equals(propertyId)){
			model.setXpathVar4((String)value);
		} else
		if("Object.XPathVar5".equals(propertyId)){
			model.setXpathVar5((String)value);
		} else

		if("Object.XPathType1".equals(propertyId)){
			model.setXpathType1((Integer)value);
		} else
		if("Object.XPathType2".equals(propertyId)){
			model.setXpathType2((Integer)value);
		} else
			
		if("Object.XPathType3".equals(propertyId)){
			model.setXpathType3((Integer)value);
		} else
			
		if("Object.XPathType4".equals(propertyId)){
			model.setXpathType4((Integer)value);
		} else
		if("Object.XPathType5".equals(propertyId)){
			model.setXpathType5((Integer)value);
		} else
			
		if("Object.Memo".equals(propertyId)){
			// Object.Memo takes an STextModel object, not a plain String, so a text editor's raw
			// string would fail this cast.
			model.setText((STextModel)value);
			
		}
		else
		
		if("Object.PreserveSP".equals(propertyId)){
			// A Boolean is required; the cast is unboxed only if setPreserveSpaces takes a
			// primitive.
			model.setPreserveSpaces((Boolean)value);
			
		}
		else
		super.setPropertyValue(propertyId, value);
	}
}
