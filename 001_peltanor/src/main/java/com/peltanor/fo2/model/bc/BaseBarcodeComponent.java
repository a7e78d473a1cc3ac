package com.peltanor.fo2.model.bc;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * 
 * Objects that are barcodes.
 *
 */
public class BaseBarcodeComponent extends BaseModel {

	/**
	 * Package-private, unlike the other fields. It is copied only by cloneBc.
	 */
	boolean imageScaleToFit=false;
	/**
	 * These are SWT colours, while IBaseComponent uses java.awt.Color.
	 */
	private Color backColor = ColorConstants.white;
	private Color foreColor = ColorConstants.black;
	/**
	 * Both codeExpression and codeTest start as "12345".
	 */
	private String codeExpression = "12345";
	protected String codeTest = "12345";
	private boolean processTilde = false;
	private boolean addText = true;
	private int margin = 0;
	private int rotation = 0;

	/**
	 * These are public static but not final, so callers can reassign them. The align field
	 * defaults to ALIGN_LEFT (0).
	 */
	public static int ALIGN_LEFT = 0;
	public static int ALIGN_CENTER = 1;
	public static int ALIGN_RIGHT = 2;
	private int align = ALIGN_LEFT;

	private boolean fullSize= false; 

	/**
	 * This copies only the back and fore colours, margin, tilde flag and code expression.
	 * Rotation, align, fullSize, addText, codeTest and imageScaleToFit keep their declared
	 * defaults. Use cloneBc for a full copy.
	 */
	public BaseBarcodeComponent(BaseBarcodeComponent bc) {
		super();
		this.backColor=bc.getBackColor();
		this.foreColor=bc.getForeColor();
		this.margin=bc.getMargin();
		this.processTilde=bc.isProcessTilde();
		this.codeExpression=bc.getCodeExpression();
	}

	public BaseBarcodeComponent()
	{
		super();
	}

	/**
	 * @return the align
	 */
	@Override
	public int getAlign() {
		return align;
	}

	/**
	 * @param align the align to set
	 */
	@Override
	public void setAlign(int align) {
		Object old=this.align;
		this.align = align;
		this.firePropertyChange("Object.BarcodeAlign", old, this.align);
	}

	/**
	 * @return the fullSize
	 */
	public boolean isFullSize() {
		return fullSize;
	}

	/**
	 * @param fullSize the fullSize to set
	 */
	public void setFullSize(boolean fullSize) {
		Object old=this.fullSize;
		this.fullSize = fullSize;
		this.firePropertyChange("Object.BarcodeFullSize", old, this.fullSize);
	}

	/**
	 * Full copy: BaseModel state through copyFrom, then every field declared here. Subclasses
	 * overload this with their own parameter type and chain to it through super.cloneBc.
	 */
	public void cloneBc(BaseBarcodeComponent orig) {
		super.copyFrom(orig);
		// Colour objects are shared with the source, not duplicated.
		this.backColor=orig.backColor;
		this.foreColor=orig.foreColor;
		this.codeExpression=orig.codeExpression;
		this.processTilde=orig.processTilde;
		this.margin=orig.margin;
		this.rotation=orig.rotation;
		this.fullSize=orig.fullSize;
		this.align=orig.align;
		this.addText=orig.addText;
		this.codeTest=orig.codeTest;
		this.imageScaleToFit=orig.imageScaleToFit;
	}

	/**
	 * @return the backColor
	 */
	@Override
	public Color getBackColor() {
		return backColor;
	}

	/**
	 * @param backColor the backColor to set
	 */
	@Override
	@XmlJavaTypeAdapter(value=ColorAdapter.class,type=Color.class)
	public void setBackColor(Color backColor) {
		Object old=this.backColor;
		this.backColor = backColor;
		this.firePropertyChange("Object.BarcodeBackColor", old, this.backColor);
	}

	/**
	 * @return the foreColor
	 */
	public Color getForeColor() {
		return foreColor;
	}

	/**
	 * @param barColor the foreColor to set
	 */
	@XmlJavaTypeAdapter(value=ColorAdapter.class,type=Color.class)
	public void setForeColor(Color barColor) {
		Object old=this.foreColor;
		this.foreColor = barColor;
		this.firePropertyChange("Object.BarcodeForeColor", old, this.foreColor);
	}

	/**
	 * @return the code expression
	 */
	public String getCodeExpression() {
		return codeExpression;
	}

	/**
	 * @param exp the code expression to set
	 */
	public void setCodeExpression(String exp) {
		Object old=this.codeExpression;
		this.codeExpression = exp;
		this.firePropertyChange("Object.BarcodeCode", old, this.codeExpression);
	}

	/**
	 * @return the processTilde
	 */
	public boolean isProcessTilde() {
		return processTilde;
	}

	/**
	 * @param processTilde the processTilde to set
	 */
	public void setProcessTilde(boolean processTilde) {
		Object old=this.processTilde;
		this.processTilde = processTilde;
		this.firePropertyChange("Object.BarcodeProcessTilde", old, this.processTilde);
	}

	/**
	 * @return the margin
	 */
	public int getMargin() {
		return margin;
	}

	/**
	 * @param margin the margin to set
	 */
	public void setMargin(int margin) {
		Object old=this.margin;
		this.margin = margin;
		this.firePropertyChange("Object.BarcodeMargin", old, this.margin);
	}

	/**
	 * @return the rotation
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * @param rotation the rotation to set
	 */
	public void setRotation(int rotation) {
		Object old=this.rotation;
		this.rotation = rotation;
		this.firePropertyChange("Object.BarcodeRotate", old, this.rotation);
	}

	/**
	 * @return the imageScaleToFit
	 */
	public boolean isImageScaleToFit() {
		return imageScaleToFit;
	}

	/**
	 * @param imageScaleToFit the imageScaleToFit to set
	 */
	public void setImageScaleToFit(boolean imageScaleToFit) {
		Object old=this.imageScaleToFit;
		this.imageScaleToFit = imageScaleToFit;
		this.firePropertyChange("Object.BarcodeScaleToFit", old, this.imageScaleToFit);
	}

	/**
	 * @return the addText
	 */
	public boolean isAddText() {
		return addText;
	}

	/**
	 * @param addText the addText to set
	 */
	public void setAddText(boolean addText) {
		this.addText = addText;
	}

	/**
	 * @return the codeTest
	 */
	public String getCodeTest() {
		return codeTest;
	}

	/**
	 * @param codeTest the codeTest to set
	 */
	public void setCodeTest(String codeTest) {
		Object old=this.codeTest;
		this.codeTest = codeTest;
		this.firePropertyChange("Object.BarcodeCodeTest", old, this.codeTest);
	}
}
