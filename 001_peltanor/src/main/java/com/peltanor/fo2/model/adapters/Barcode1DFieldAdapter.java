/*
 * Exposes a one-dimensional barcode component to an Eclipse properties view by mapping string
 * property ids to the component's getters and setters. Each lookup compares the id against a fixed
 * chain of barcode keys. When none match, it hands the id to BaseAdapter, which covers position,
 * size, font, border and other shared keys on the same object. On writes, text entries for sizes
 * and counts are parsed to int or double before they are stored. Flags, fonts, colours and
 * selections are cast straight through.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class Barcode1DFieldAdapter extends BaseAdapter {
	
	/**
	 * This is the same instance the constructor passes to BaseAdapter, kept under its concrete
	 * type so the barcode accessors can be called without casts.
	 */
	private Barcode1DComponent model = null;
	
	/**
	 * Public labels for the two UPC-E system choices; setPropertyValue stores that choice as a
	 * String, not as an index.
	 */
	public final static String[] upceSystemLabels = {
		"0",
		"1"};

	/**
	 * Public labels for the three Code 128 character sets; the chosen set is also stored as a
	 * String by setPropertyValue.
	 */
	public final static String[] code128SetLabels = {
		"A",
		"B",
		"C"};
	
	/**
	 * Seventeen symbology labels in a fixed order. If a combo box is built from them, its Integer
	 * selection is a position in this array, so reordering entries changes which symbology a
	 * stored index refers to.
	 */
	public final static String[] symbologyLabels = {
		"BAR39",     
		"BAR39EXT",  
		"INTERLEAVED25",
		"CODE11",    
		"CODABAR",   
		"MSI",       
		"UPCA",      
		"IND25",     
		"MAT25",     
		"CODE93",    
		"EAN13",     
		"EAN8",      
		"UPCE",      
		"CODE128",   
		"CODE93EXT", 
		"POSNET",    
		"EAN128",};    

	public Barcode1DFieldAdapter(Barcode1DComponent model) {
		super(model);

		this.model = model;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if ("Object.BarcodebarHeight".equals(id)) {
			return model.getBarHeight();
		}
		
		if ("Object.BarcodebarWidth".equals(id)) {
			return model.getBarWidth();
		}
		
		if ("Object.BarcodeForeColor".equals(id)) {
			return model.getForeColor();
		}
		
		if ("Object.Barcodecode128Charset".equals(id)) {
			return model.getCode128Set();
		}
		
		if ("Object.BarcodeCode".equals(id)) {
			return model.getCodeExpression();
		}
		
		if ("Object.BarcodeCodeTest".equals(id)) {
			return model.getCodeTest();
		}
		
		if ("Object.BarcodecodeTextExpression".equals(id)) {
			return model.getCodeTextExpression();
		}
		
		if ("Object.BarcodesuplementExpression".equals(id)) {
			return model.getSupplementExpression();
		}
		
		if ("Object.BarcodeN".equals(id)) {
			return model.getN();
		}
		
		// The plain key Object.Barcode is tied to getH here and to setH in the setter, so reads
		// and writes stay on the same value.
		if ("Object.Barcode".equals(id)) {
			return model.getH();
		}
		
		if ("Object.BarcodeI".equals(id)) {
			return model.getI();
		}
		
		if ("Object.BarcodetextFont".equals(id)) {
			return model.getTextFont();
		}
		
		if ("Object.Barcodechecksum".equals(id)) {
			return model.isChecksum();
		}
		
		if ("Object.BarcodeScaleToFit".equals(id)) {
			return model.isImageScaleToFit();
		}
		
		if ("Object.Barcodesupplement2".equals(id)) {
			return model.isUPCEANSupplement2();
		}
		
		if ("Object.Barcodesupplement5".equals(id)) {
			return model.isUPCEANSupplement5();
		}
		
		if ("Object.BarcodetextOnTop".equals(id)) {
			return model.isTextOnTop();
		}
		
		if ("Object.BarcodeAddText".equals(id)) {
			return model.isAddText();
		}
		
		if ("Object.BarcodeType".equals(id)) {
			return model.getBarType();
		}
		
		if ("Object.BarcodeupceSystem".equals(id)) {
			return model.getUPCESytem();
		}
		
		if ("Object.BarcodeMargin".equals(id)) {
			return model.getMargin();
		}
		
		if ("Object.BarcodeProcessTilde".equals(id)) {
			return model.isProcessTilde();
		}

		return super.getPropertyValue(id);
	}

	/**
	 * Every id reports false, the same answer BaseAdapter gives.
	 */
	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Reset does nothing, so a property changes only through setPropertyValue.
	 */
	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if ("Object.BarcodeType".equals(id)) {
			model.setBarType((Integer) value);
		} else
		if ("Object.Barcodecode128Charset".equals(id)) {
			model.setCode128Set((String) value);
		} else
	
		if ("Object.BarcodeupceSystem".equals(id)) {
			model.setUPCESytem((String) value);
		} else
		
		if ("Object.BarcodetextOnTop".equals(id)) {
			model.setTextOnTop((Boolean) value);
		} else
		
		if ("Object.BarcodeProcessTilde".equals(id)) {
			model.setProcessTilde((Boolean) value);
		} else
		
		if ("Object.Barcodechecksum".equals(id)) {
			model.setChecksum((Boolean) value);
		} else
		
		if ("Object.BarcodeAddText".equals(id)) {
			model.setAddText((Boolean) value);
		} else
		
		if ("Object.BarcodeScaleToFit".equals(id)) {
			model.setImageScaleToFit((Boolean) value);
		} else
		
		if ("Object.Barcodesupplement2".equals(id)) {
			model.setUPCEANSupplement2((Boolean) value);
		} else
		
		if ("Object.Barcodesupplement5".equals(id)) {
			model.setUPCEANSupplement5((Boolean) value);
		} else
		
		if ("Object.BarcodetextFont".equals(id)) {
			model.setTextFont((FontData) value);
		} else
		
		if ("Object.Barcode".equals(id)) {
			// Text such as "1.5" becomes 1.5. Non-numeric text throws NumberFormatException and
			// null throws NullPointerException from Double.parseDouble, so the model keeps its old
			// value.
			double h = Double.parseDouble((String) value);
			model.setH(h);
		} else
		
		
		if ("Object.BarcodebarHeight".equals(id)) {
			// Integer.parseInt accepts only whole numbers: "12" sets 12, but "12.5" or an empty
			// string throws NumberFormatException before the model is touched. The N, I, margin
			// and bar width branches below behave the same way.
			int i = Integer.parseInt((String) value);
			model.setBarHeight(i);
		} else
		
			
		if ("Object.BarcodeN".equals(id)) {
			int i = Integer.parseInt((String) value);
			model.setN(i);
		} else
		
			
		if ("Object.BarcodeI".equals(id)) {
			int i = Integer.parseInt((String) value);
			model.setI(i);
		} else
			
				
			if ("Object.BarcodeMargin".equals(id)) {
				int i = Integer.parseInt((String) value);
				model.setMargin(i);
			} else
			
		if ("Object.BarcodebarWidth".equals(id)) {
			int i = Integer.parseInt((String) value);
			model.setBarWidth(i);
		} else
		
		if ("Object.BarcodeForeColor".equals(id)) {
			model.setForeColor((Color) value);
		} else
		
		
		if ("Object.BarcodecodeTextExpression".equals(id)) {
			model.setCodeTextExpression((String) value);
		} else
            
		if ("Object.BarcodeCode".equals(id)) {
			model.setCodeExpression((String) value);
		} else
            
		if ("Object.BarcodeCodeTest".equals(id)) {
			model.setCodeTest((String) value);
		} else
            
		if ("Object.BarcodesuplementExpression".equals(id)) {
			model.setSupplementExpression((String) value);
		} else
		
		
		
		{
			// Ids not matched here, such as Object.Name or Object.xPos, are applied by BaseAdapter
			// to the same object.
			super.setPropertyValue(id, value);
		}
	}



}
