/*
 * Holds the settings of an Aztec Code barcode element as a model object whose setters report each
 * change as a property change event. There are two copy paths. The protected copy constructor
 * builds on the superclass copy constructor. createCopy instead starts from a fresh instance, lets
 * cloneBc take over the inherited state and then assigns the Aztec fields directly. getAdapter
 * gives editors an AztecFieldAdapter that wraps this instance.
 */
package com.peltanor.fo2.model.bc.azteccode;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.AztecFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeAppendComponent;
import com.peltanor.fo2.model.bc.IBaseComponent;

import java.io.Serializable;

/**
 *         Aztec Code barcode component.
 */
public class AztecCodeComponent extends BaseBarcodeAppendComponent implements IBaseComponent, Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean autoConfigurate = false;
	private int preferredVersion = 1;
	/**
	 * The default is 23, which the trailing note reads as a percentage.
	 */
	private int errorCorrectionLevel = 23;      // 23% 
	private boolean readerInit = false;
	private int rune = -1;
	private String fileId = "";
	/**
	 * Integer code for one of the five listed kinds; the default 0 is the automatic choice.
	 */
	private int configurationType = 0;  // 0 Auto, 1 Byte, 2 Compact, 3 Full, 4 Runes

    public AztecCodeComponent()
    {
    	// A new component starts with encoding 0; copies made through createCopy also pass through
    	// this constructor before cloneBc runs.
    	this.setEncoding(0);
    }

    protected AztecCodeComponent(AztecCodeComponent bc)
    {
		super(bc);
		this.autoConfigurate = bc.isAutoConfigurate();
		this.preferredVersion = bc.getPreferredVersion();
		this.errorCorrectionLevel = bc.getErrorCorrectionLevel();
		this.rune = bc.getRune();
		this.configurationType = bc.getConfigurationType();
		this.readerInit = bc.isReaderInit();
		this.fileId = bc.getFileId();
	}

	/**
	 * The requested adapter class is ignored, so every call returns a new AztecFieldAdapter over
	 * this component, whatever type is asked for.
	 */
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter){ 
	
		return new AztecFieldAdapter(this);    	
	}

	public int getConfigurationType()
	{
		return configurationType;
	}

	/**
	 * Each setter in this class boxes the previous value before the assignment, so listeners
	 * receive both the old and the new value under one fixed property key, such as
	 * "Object.AZConfigType" here.
	 */
	public void setConfigurationType(int configurationType)
	{
		Object old = this.configurationType;        
		this.configurationType = configurationType;
		firePropertyChange("Object.AZConfigType", old, this.configurationType);
	}

	public boolean isReaderInit()
	{
		return readerInit;
	}

	public void setReaderInit(boolean readerInit)
	{
		Object old = this.readerInit;   
		this.readerInit = readerInit;
		firePropertyChange("Object.AZReaderInit", old, this.readerInit);
	}

	public int getRune()
	{
		return rune;
	}

	public void setRune(int rune)
	{
		Object old = this.rune;        
		this.rune = rune;
		firePropertyChange("Object.AZRune", old, this.rune);
	}

	public String getFileId()
	{
		return fileId;
	}

	public void setFileId(String fileId)
	{
		Object old = this.fileId;  		
		this.fileId = fileId;
		firePropertyChange("Object.AZFileId", old, this.fileId);
	}

	public boolean isAutoConfigurate()
	{
		return autoConfigurate;
	}

	public void setAutoConfigurate(boolean autoConfigurate)
	{
		Object old = this.autoConfigurate;
		this.autoConfigurate = autoConfigurate;        
		firePropertyChange("Object.AZAutoConfig", old, this.autoConfigurate);
	}

	public int getPreferredVersion()
	{
		return preferredVersion;
	}

	public void setPreferredVersion(int preferredVersion)
	{
		Object old = this.preferredVersion;
		this.preferredVersion = preferredVersion;        
		firePropertyChange("Object.AZConfig", old, this.preferredVersion);
	}

	public int getErrorCorrectionLevel()
	{
		return errorCorrectionLevel;
	}

	public void setErrorCorrectionLevel(int errorCorrectionLevel)
	{
		Object old = this.errorCorrectionLevel;
		this.errorCorrectionLevel = errorCorrectionLevel;        
		firePropertyChange("Object.AZECLevel", old, this.errorCorrectionLevel);
	}

	@Override
	public BaseModel createCopy(){

        AztecCodeComponent clone = new AztecCodeComponent();
        // cloneBc copies the inherited barcode state, and the assignments after it fill in only
        // the fields this class declares. They write the fields directly, so no change events fire
        // on the clone.
        clone.cloneBc(this);
        
  		clone.fileId = this.fileId;
  		clone.autoConfigurate = this.autoConfigurate;
  		clone.preferredVersion = this.preferredVersion;
  		clone.errorCorrectionLevel = this.errorCorrectionLevel;
		clone.readerInit = this.readerInit;
		clone.rune = this.rune;
		clone.fileId = this.fileId;
		clone.configurationType = this.configurationType;
        
        return clone;
    }

    @Override
    public String toString(){
    	
        return "Aztec " + this.getName();
    }
}
