/*
 * Models a QR code element with an auto-configure flag, an FNC1 mode, a preferred version and an
 * error correction level, on top of inherited barcode settings. Each setter fires a named property
 * change carrying the old and new values. A new instance sets encoding 4 in its constructor. The
 * copy constructor also reapplies the structured-append settings, encoding and module size through
 * inherited setters, while createCopy relies on cloneBc for inherited state.
 */
package com.peltanor.fo2.model.bc.qrcode;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.QRCodeFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeAppendComponent;
import com.peltanor.fo2.model.bc.IBaseComponent;

import java.io.Serializable;

public class QRCodeComponent extends BaseBarcodeAppendComponent implements IBaseComponent, Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean autoConfigurate = false;
	
	private int Fnc1Mode = 0;
	
	private int preferredVersion = 1;
	
	private int errorCorrectionLevel = 0;
	
	public QRCodeComponent() {
		super();
		
		// Every default-built instance, including each one made by createCopy, starts with this
		// encoding before cloneBc can change it.
		this.setEncoding(4);
		
	}

	protected QRCodeComponent(QRCodeComponent bc) {
		super(bc);
		
		// The structured-append settings, encoding and module size are set through inherited
		// setters after super(bc), so they end up with the source's values.
		this.setStructuredAppend(bc.isStructuredAppend());
		this.setStructuredAppendCounter(bc.getStructuredAppendCounter());
		this.setStructuredAppendIndex(bc.getStructuredAppendIndex());
		
		this.autoConfigurate=bc.isAutoConfigurate();
		this.setEncoding(bc.getEncoding());
		
		this.setModuleSize(bc.getModuleSize());
		
		Fnc1Mode=bc.getFnc1Mode();
		preferredVersion=bc.getPreferredVersion();
		errorCorrectionLevel=bc.getErrorCorrectionLevel();
		
		
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return new QRCodeFieldAdapter(this);
	}


	public boolean isAutoConfigurate() {
		return autoConfigurate;
	}

	public void setAutoConfigurate(boolean value) {
		Object old = this.autoConfigurate;
		this.autoConfigurate = value;
		this.firePropertyChange("Object.QRAuto", old, this.autoConfigurate);
	}

	public int getFnc1Mode() {
		return Fnc1Mode;
	}

	public void setFnc1Mode(int fnc1Mode) {
		Object old = this.Fnc1Mode;
		this.Fnc1Mode = fnc1Mode;
		this.firePropertyChange("Object.QRFncMode", old, this.Fnc1Mode);
	}

	public int getPreferredVersion() {
		return preferredVersion;
	}

	public void setPreferredVersion(int version) {
		Object old = this.preferredVersion;
		this.preferredVersion = version;
		// The event key is Object.QRConfig rather than a version-named key, so listeners for the
		// preferred version must use this name.
		this.firePropertyChange("Object.QRConfig", old, this.preferredVersion);
	}

	public int getErrorCorrectionLevel() {
		return errorCorrectionLevel;
	}

	public void setErrorCorrectionLevel(int ecLevel) {
		Object old = this.errorCorrectionLevel;
		this.errorCorrectionLevel = ecLevel;
		this.firePropertyChange("Object.QRECLevel", old, this.errorCorrectionLevel);
	}

	@Override
	public BaseModel createCopy() {
		QRCodeComponent bc = new QRCodeComponent();
		
		bc.cloneBc(this);
		
		// The component's own fields are assigned directly, so the copy fires no property-change
		// events for them.
		bc.autoConfigurate=this.autoConfigurate;
		
		bc.Fnc1Mode=this.Fnc1Mode;
		bc.preferredVersion=this.preferredVersion;
		bc.errorCorrectionLevel=this.errorCorrectionLevel;

		return bc;
	}
	
	@Override
	public String toString(){
		return "QRCode "+this.getName();
		
	}
}
