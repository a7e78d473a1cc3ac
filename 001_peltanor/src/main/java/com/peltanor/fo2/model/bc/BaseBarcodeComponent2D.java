package com.peltanor.fo2.model.bc;

/**
 * Two-dimensional barcode objects
 */
public class BaseBarcodeComponent2D extends BaseBarcodeComponent {

	private int encoding = 0;
	private int moduleSize = 2;
	private int ECI = -1;
	private boolean binaryBase64=false;

	/**
	 * Defaults: encoding 0, module size 2, ECI -1, binaryBase64 false.
	 */
	public BaseBarcodeComponent2D()
	{
		super();
	}

	/**
	 * This copies encoding, ECI and module size. binaryBase64 keeps its default of false.
	 */
	public BaseBarcodeComponent2D(BaseBarcodeComponent2D bc) {
		super(bc);
		this.encoding=bc.getEncoding();
		this.ECI=bc.getECI();
		this.moduleSize=bc.getModuleSize();
	}

	/**
	 * This overloads the parent's cloneBc instead of overriding it. It also copies binaryBase64,
	 * which the copy constructor does not.
	 */
	public void cloneBc(BaseBarcodeComponent2D orig) {
		super.cloneBc(orig);
		this.encoding=orig.encoding;
		this.moduleSize=orig.moduleSize;
		this.ECI=orig.ECI;
		this.binaryBase64=orig.binaryBase64;
	}

	/**
	 * @return the eCI
	 */
	public int getECI() {
		return ECI;
	}

	/**
	 * @param eCI the eCI to set
	 */
	public void setECI(int eCI) {
		Object old=this.ECI;
		ECI = eCI;
		this.firePropertyChange("Object.BarcodeECI", old, this.ECI);
	}

	/**
	 * @return the character encoding
	 */
	public int getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding the character encoding
	 */
	public void setEncoding(int encoding) {
		Object old=this.encoding;
		this.encoding = encoding;
		this.firePropertyChange("Object.BarcodeEncoding", old, this.encoding);
	}

	/**
	 * @return the moduleSize
	 */
	public int getModuleSize() {
		return moduleSize;
	}


	/**
	 * @param m the moduleSize to set
	 */
	public void setModuleSize(int m) {
		Object old=this.moduleSize;
		this.moduleSize = m;
		this.firePropertyChange("Object.BarcodeModuleSize", old, this.moduleSize);
	}

	/**
	 * @return the binaryBase64
	 */
	public boolean isBinaryBase64() {
		return binaryBase64;
	}

	/**
	 * @param binaryBase64 the binaryBase64 to set
	 */
	public void setBinaryBase64(boolean binaryBase64) {
		this.binaryBase64 = binaryBase64;
	}

}
