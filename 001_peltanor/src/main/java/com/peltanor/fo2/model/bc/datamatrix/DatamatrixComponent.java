/*
 * Models a Datamatrix barcode element that adds a preferred version and a rotation to the
 * inherited barcode settings, and fires a property change when the version is set. Copies come
 * either from the copy constructor or from createCopy via cloneBc.
 */
package com.peltanor.fo2.model.bc.datamatrix;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.DatamatrixFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeAppendComponent;
import com.peltanor.fo2.model.bc.IBaseComponent;

import java.io.Serializable;

/**
 *         Datamatrix 2D barcode component.
 */
public class DatamatrixComponent extends BaseBarcodeAppendComponent implements IBaseComponent, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int preferredVersion = 0;
	private int rotation=0;
	
    public DatamatrixComponent(){

    	// New components start with encoding 5.
    	this.setEncoding(5);
	}

    protected DatamatrixComponent(DatamatrixComponent bc)
    {
		super(bc);
		// After super(bc), encoding and module size are set again from the source through the
		// superclass setters. Rotation is then filled from the inherited getRotation, since this
		// class declares no getter of its own.
		super.setEncoding(bc.getEncoding());
		super.setModuleSize(bc.getModuleSize());
		this.preferredVersion = bc.getPreferredVersion();
		this.rotation = bc.getRotation();
		
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter){ 
	
		return new DatamatrixFieldAdapter(this);    	
	}

	public int getPreferredVersion()
	{
		return preferredVersion;
	}

	public void setPreferredVersion(int preferredVersion)
	{
		Object old = this.preferredVersion;        
		this.preferredVersion = preferredVersion;
        firePropertyChange("Object.DMFormat", old, this.preferredVersion);        
	}

	@Override
	public BaseModel createCopy(){

        DatamatrixComponent clone = new DatamatrixComponent();
        clone.cloneBc(this);
        // Only the two fields declared here are copied after cloneBc; they are written directly,
        // so no event fires.
        clone.preferredVersion = this.preferredVersion;
        clone.rotation = this.rotation;
        
        
        return clone;
    }

    @Override
    public String toString(){
    	
        return "Datamatrix " + this.getName();
    }
}
