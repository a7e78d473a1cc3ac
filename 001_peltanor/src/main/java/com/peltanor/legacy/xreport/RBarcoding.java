/*
 * Renders a barcode for a report element. setruntimeValue turns a String, Integer or Double into
 * the CODE property, and print passes bcProperties to the current generator, builds an image and
 * draws it at the given position. If generation throws, a 200×100 white image with the error text
 * in red is drawn instead. getImage returns the image from the last print.
 */
package com.peltanor.legacy.xreport;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Properties;

public class RBarcoding extends RObject  {
	public IBarcodeGenerator barcode;
	private Image barcodeImage=null;
	public boolean  scale=true;
	public boolean  paint =false;
	private String oldCode="";
	public Properties bcProperties=new Properties();
	
	public RBarcoding(){
		barcode=BarcodeGeneratorFactory.getGenerator("barcode1d");
	}
	
	public void setBarcodeType(String t) {
		// The type name is lower-cased before lookup, so "BARCODE1D" and "barcode1d" select the
		// same generator.
		barcode=BarcodeGeneratorFactory.getGenerator(t.toLowerCase());
	}
	
	@Override
	protected Image getImage() {
		return barcodeImage;
	}

	@Override
	public void print(Graphics g, double px,double py,Object Value) {
		// "Test" is used only while no CODE has been set, for example before any setruntimeValue
		// call.
		if(bcProperties.getProperty("CODE")==null)
			bcProperties.setProperty("CODE","Test");

		barcodeImage=null;
		try {
			barcode.createBarcode(bcProperties);
			barcodeImage=barcode.createImage();
		}catch (Exception e) {
			e.printStackTrace();
			// draw the error message in place of the barcode
			barcodeImage=new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB);
			Graphics g2=barcodeImage.getGraphics();
			g2.setColor(Color.white);
			g2.fillRect(0, 0, 200, 100);
			g2.setColor(Color.red);
			g2.drawString("Barcode error: "+e.getMessage(), 10, 30);
		}

		// With scale set, the image is stretched to the element's pixel box; otherwise it keeps
		// its own size.
		if (scale) {
			g.drawImage(barcodeImage, (int) px, (int) py, widthpixel, heightpixel, null);
		} else
			g.drawImage(barcodeImage, (int) px, (int) py, null);

	}

	@Override
	public void setruntimeValue(Object Value) {
		this.runtimeValue=Value;

		// Any other type, including null, leaves msg empty; an Integer 42 gives "42" and a Double
		// 3.5 gives "3.5".
		String msg="";
		if(Value instanceof String) {
			msg=(String)Value;
		}
		if(Value instanceof Integer) {
			msg=Integer.toString(((Integer)Value).intValue());
		}
		if(Value instanceof Double) {
			msg=Double.toString(((Double)Value).doubleValue());
		}
		bcProperties.setProperty("CODE",msg);
	}




	@Override
	public void importLine(String key,String val, RObject obj) {
		// Exceptions from base parsing are printed and swallowed, so one bad line does not stop
		// the import.
		try {
			super.importLine(key,val,obj);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	
}
