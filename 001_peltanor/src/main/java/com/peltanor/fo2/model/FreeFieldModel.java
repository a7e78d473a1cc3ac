/*
 * Holds a free-form XSL-FO text and an int location for one element. Each setter fires a property
 * change with the old and new value, and createCopy copies both fields into a fresh instance.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.FreeFieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class FreeFieldModel extends BaseModel
{

	@XmlTransient
	  FreeFieldAdapter adapter;
	
	 
	
private static final long serialVersionUID = 1L;
   int freeLocation=0;
   String freeXSLFO="";

	public FreeFieldModel() 
	{
	    	adapter=new FreeFieldAdapter(this);
	}
	
	public String toString()
	{
		return "Object "+getName();
	}
	
	/**
	 * Returns the same adapter whatever class is asked for.
	 */
	public Object getAdapter(Class adapter) 
	{
		return this.adapter;
	}

	public int getFreeLocation() {
		return freeLocation;
	}

	public String getFreeXSLFO() {
		return freeXSLFO;
	}

	public void setFreeLocation(int textLocation) {
		Object old=this.freeLocation;
		this.freeLocation = textLocation;
		firePropertyChange("Object.FreeLocation", old, this.freeLocation);
	}

	public void setFreeXSLFO(String freeXSLFO) {
		Object old=this.freeXSLFO;
		this.freeXSLFO = freeXSLFO;
		firePropertyChange("Object.FreeXSLFO", old, this.freeXSLFO);
	}
	
	public BaseModel createCopy(){
		FreeFieldModel m=new FreeFieldModel();	
		
		m.freeLocation=freeLocation;
		// Strings are immutable, so sharing the reference between the copies is enough.
		m.freeXSLFO=freeXSLFO;

//		now copy the figure fields
		m.copyFrom(this);

		return m;
	}
}
