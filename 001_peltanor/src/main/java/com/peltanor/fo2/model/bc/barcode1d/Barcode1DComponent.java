/*
 * Models a one-dimensional barcode element: bar geometry, the expressions for code text and
 * supplement, symbology options such as the Code 128 set and UPC-E system, and how the
 * human-readable text is shown. Every setter records the old value, stores the new one and fires a
 * property change keyed by an "Object.Barcode..." name so bound views can refresh. One copy path
 * is the protected copy constructor, which goes through the superclass copy constructor and
 * several setters. The other is createCopy, which starts blank, calls cloneBc and then writes each
 * field directly.
 */
package com.peltanor.fo2.model.bc.barcode1d;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.Barcode1DFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import com.peltanor.fo2.model.bc.IBaseComponent;
import com.peltanor.fo2.model.jaxb.FontDataAdapter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

/**
 *         Barcode component implementation
 */
public class Barcode1DComponent extends BaseBarcodeComponent implements IBaseComponent, Serializable
{
	private static final long serialVersionUID = 1L;

	private int barHeight = 6;
	private int barWidth = 1;
	private String codeTextExpression = "";
	private String supplementExpression = "";
	private int N = 2;
	private int I = 1;
	private double H = 0.45;
	private boolean UPCEANSupplement2 = false;
	private boolean UPCEANSupplement5 = false;

	/**
	 * Stored as a single char but read and written through String accessors; the default is 'B'.
	 */
	public char Code128Set = 'B';

	private char UPCESytem = '1';
	private String supplement = "";

	/**
	 * Integer code for how the bars are drawn; the note names 0 as the graphic-only form.
	 */
	private int barType = 0;   // 0 = 1D Graphic  1D Graphic with text

	boolean checksum = true;
	
	boolean textOnTop = false;
	
	/**
	 * JAXB skips this field and binds the font through the FontDataAdapter declared on setTextFont
	 * instead. The default is Arial, size 10, normal style.
	 */
	@XmlTransient
	FontData textFont = new FontData("Arial", 10, SWT.NORMAL);
	
	/**
	 * Starts as null until setFontColor or a copy assigns it.
	 */
	Color fontColor;
	
	
    public Barcode1DComponent(){

    	
	}

    protected Barcode1DComponent(Barcode1DComponent bc)
    {
		super(bc);
		this.barHeight = bc.getBarHeight();
		this.barWidth = bc.getBarWidth();
		this.setRotation(bc.getRotation());
		this.codeTextExpression = bc.getCodeTextExpression();
		this.supplementExpression = bc.getSupplementExpression();
		
		this.barType = bc.getBarType();
		
		
		// The char survives a round trip through the String getter: getCode128Set returns a
		// one-character String and charAt(0) takes the char back out.
		this.Code128Set = bc.getCode128Set().charAt(0);
		this.UPCEANSupplement2 = bc.isUPCEANSupplement2();
		this.UPCEANSupplement5 = bc.isUPCEANSupplement5();
		this.UPCESytem = bc.getUPCESytem().charAt(0);
		this.supplement = bc.getSupplement();
		this.checksum = bc.isChecksum();
		
    	this.H = bc.getH();
    	this.N = bc.getN();
    	this.I = bc.getI();
    	    	
    	// These three go through setters, so each fires a property change on the new object. The
    	// textFont and fontColor objects are stored by reference, so they end up shared with the
    	// source rather than duplicated.
    	this.setTextOnTop(bc.isTextOnTop());
    	this.setTextFont(bc.getTextFont());
    	this.setFontColor(bc.getFontColor());
	}

	/**
	 * As in the other components, the class argument is ignored and every call returns a new
	 * Barcode1DFieldAdapter over this instance.
	 */
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter){ 
		
		return new Barcode1DFieldAdapter(this);    	
	}

	public int getBarHeight()
	{
		return barHeight;
	}

	public void setBarHeight(int barHeightTWIPS)
	{
		Object old = this.barHeight;
		this.barHeight = barHeightTWIPS;
        firePropertyChange("Object.Barcode", old, this.barHeight);        
	}

	public int getBarWidth()
	{
		return barWidth;
	}

	public void setBarWidth(int barWidthTWIPS)
	{
		Object old = this.barWidth;
		this.barWidth = barWidthTWIPS;
        firePropertyChange("Object.BarcodebarWidth", old, this.barWidth);        
	}

	public String getCodeTextExpression()
	{
		return codeTextExpression;
	}

	public void setCodeTextExpression(String codeTextExpression)
	{
		Object old = this.codeTextExpression;
		this.codeTextExpression = codeTextExpression;
        firePropertyChange("Object.BarcodecodeTextExpression", old, this.codeTextExpression);        
	}

	public String getSupplementExpression()
	{
		return supplementExpression;
	}

	public void setSupplementExpression(String supplementTextExpression)
	{
		Object old = this.supplementExpression;        
		this.supplementExpression = supplementTextExpression;
        firePropertyChange("Object.BarcodesuplementExpression", old, this.supplementExpression);        
	}


	public int getN()
	{
		return N;
	}
	
	public void setN(int ratio)
	{
		Object old = this.N;        
		this.N = ratio;
        firePropertyChange("Object.BarcodeN", old, this.N);
	}
	public int getI()
	{
		return I;
	}
	
	public void setI(int interval)
	{
		Object old = this.I;        
		this.I = interval;
        firePropertyChange("Object.BarcodeI", old, this.I);        
	}

	public double getH()
	{
		return H;
	}
	
	public void setH(double heightFactor)
	{
		Object old = this.H;        
		this.H = heightFactor;
        firePropertyChange("Object.Barcode", old, this.H);        
	}

	public boolean isUPCEANSupplement2()
	{
		return UPCEANSupplement2;
	}
	
	public void setUPCEANSupplement2(boolean supplement2)
	{
		Object old = this.UPCEANSupplement2;        
		this.UPCEANSupplement2 = supplement2;
        firePropertyChange("Object.Barcodesupplement2", old, this.UPCEANSupplement2);        
	}

	public boolean isUPCEANSupplement5()
	{
		return UPCEANSupplement5;
	}
	
	public void setUPCEANSupplement5(boolean supplement5)
	{
		Object old = this.UPCEANSupplement5;        
		this.UPCEANSupplement5 = supplement5;
        firePropertyChange("Object.Barcodesupplement5", old, this.UPCEANSupplement5);        
	}

	/**
	 * Builds a one-character String from the stored char; for example, 'B' gives "B".
	 */
	public String getCode128Set()
	{
		return "" + Code128Set;
	}
	
	/**
	 * Only the first character of the argument is kept, so "C" and "CD" both store 'C'. An empty
	 * string throws StringIndexOutOfBoundsException from charAt and a null argument throws
	 * NullPointerException, both before the field changes.
	 */
	public void setCode128Set(String Code128Set)
	{
		Object old = this.Code128Set;        
		this.Code128Set = Code128Set.charAt(0);
        firePropertyChange("Object.Barcodecode128Charset", old, this.Code128Set);        
	}

	public String getUPCESytem()
	{
		return "" + UPCESytem;
	}
	
	/**
	 * Follows the same rule as setCode128Set: the first character is kept, and an empty argument
	 * fails in charAt before the field is touched.
	 */
	public void setUPCESytem(String upceSystem)
	{
		Object old = this.UPCESytem;        
		this.UPCESytem = upceSystem.charAt(0);
        firePropertyChange("Object.BarcodeupceSystem", old, this.UPCESytem);        
	}

	public String getSupplement()
	{
		return supplement;
	}
	
	public void setSupplement(String supplement)
	{
		Object old = this.supplement;        
		this.supplement = supplement;
        firePropertyChange("Object.BarcodesuplementExpression", old, this.supplement);        
	}

	public int getBarType()
	{
		return barType;
	}
	
	public void setBarType(int barTextType)
	{
		Object old = this.barType;        
		this.barType = barTextType;
		firePropertyChange("Object.BarcodeType", old, this.barType);
	}

	public boolean isChecksum()
	{
		return checksum;
	}

	public void setChecksum(boolean checksum)
	{
		Object old = this.checksum;
		this.checksum = checksum;        
		firePropertyChange("Object.Barcodechecksum", old, this.checksum);
	}

	public boolean isTextOnTop()
	{
		return textOnTop;
	}

	public void setTextOnTop(boolean textOnTop)
	{
        Object old = this.textOnTop;        
		this.textOnTop = textOnTop;
        firePropertyChange("Object.BarcodetextOnTop", old, this.textOnTop);        

	}

	public FontData getTextFont()
	{
		return textFont;
	}

	/**
	 * The adapter converts FontData for JAXB, which is why the field itself is excluded from
	 * binding.
	 */
	@XmlJavaTypeAdapter(value=FontDataAdapter.class, type=FontData.class)
	public void setTextFont(FontData textFont)
	{
        Object old = this.textFont;        
		this.textFont = textFont;
        firePropertyChange("Object.BarcodetextFont", old, this.textFont);
	}

	@Override
	public Color getFontColor()
	{
		return fontColor;
	}

	@Override
	public void setFontColor(Color fontColor)
	{
        Object old = this.fontColor;        
		this.fontColor = fontColor;
        firePropertyChange("Object.BarcodefontColor", old, this.fontColor);
	}

	@Override
	public BaseModel createCopy()
	{
        Barcode1DComponent clone = new Barcode1DComponent();
        clone.cloneBc(this);
        
        clone.codeTextExpression = this.codeTextExpression;
        clone.supplementExpression = this.supplementExpression;
        clone.barHeight = this.barHeight;
        clone.barWidth = this.barWidth;
    	clone.N = this.N;
    	clone.I = this.I;
    	clone.H = this.H;
    	clone.UPCEANSupplement2 = this.UPCEANSupplement2;
    	clone.UPCEANSupplement5 = this.UPCEANSupplement5;
    	clone.Code128Set = this.Code128Set;
    	clone.UPCESytem = this.UPCESytem;
    	clone.supplement = this.supplement;
    	clone.barType = this.barType;
    	clone.checksum = this.checksum;
    	clone.textOnTop = this.textOnTop;
    	// A new FontData is built from name, height and style, so a later change to one font
    	// object does not reach the other. Because this reads this.textFont, a null font here
    	// throws NullPointerException. The Color on the next line is shared by reference.
    	clone.textFont = new FontData(this.textFont.getName(), this.textFont.getHeight(), this.textFont.getStyle());
    	clone.fontColor = this.fontColor;
    	
        return clone;
    }

	@Override
	public String toString()
	{
    	return "Barcode " + this.getName();

    }
}
