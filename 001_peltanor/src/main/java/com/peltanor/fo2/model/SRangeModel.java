/*
 * Holds the formatting of one run of styled text: a font, a style value, an underline flag,
 * foreground and background colours, its position as a start and a length, a data string and a
 * link flag. Each property has a public getter and setter. The font and colour getters carry XML
 * adapters, so JAXB reads and writes the range through these accessor pairs.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.jaxb.FontDataAdapter;
import com.peltanor.fo2.model.jaxb.RGBAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class SRangeModel {
	FontData font= new FontData("Times New Roman",10,SWT.NORMAL);
	int fontStyle= 0;
	boolean fontUnderlined= false;
	RGB backColor= ColorConstants.white.getRGB();
	RGB fontColor= ColorConstants.black.getRGB();
	int start= 0;
	int length= 0;
	String data= "";
	boolean link= false;
	
	
	public SRangeModel() {
		super();
	}
	public void dispose() {
		
	}
	/**
	 * Builds a new range with every field taken over. The font is rebuilt from its name, height
	 * and style, so the copy gets its own FontData object rather than this one's.
	 */
	public SRangeModel createCopy() {
		SRangeModel r= new SRangeModel();
		r.link= link;
		r.data= data;
		r.start= start;
		r.length= length;
		r.fontUnderlined= fontUnderlined;
		r.fontStyle= fontStyle;
		r.font= new FontData(getFont().getName(),getFont().getHeight(),getFont().getStyle());
		r.backColor= backColor;
		r.fontColor= fontColor;
		return r;
	}
	/**
	 * The adapters convert the SWT FontData and RGB values to and from their XML form when a range
	 * is marshalled or unmarshalled.
	 */
	@XmlJavaTypeAdapter(value= FontDataAdapter.class,type= FontData.class)
	public FontData getFont() {
		return font;
	}
	public void setFont(FontData font) {
		this.font= font;
	}
	@XmlJavaTypeAdapter(value= RGBAdapter.class, type= RGB.class)
	public RGB getFontColor() {
		return fontColor;
	}
	public void setFontColor(RGB color) {
		fontColor= color;
	}
	@XmlJavaTypeAdapter(value= RGBAdapter.class, type= RGB.class)
	public RGB getBackColor() {
		return backColor;
	}
	public void setBackColor(RGB color) {
		backColor= color;
	}	public boolean isFontUnderlined() {
		return fontUnderlined;
	}
	public void setFontUnderlined(boolean fontUnderlined) {
		this.fontUnderlined= fontUnderlined;
	}
	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public void setStart(int i) {
		start= i;
	}

	public void setLength(int i) {
		length= i;
	}

	public String getData() {
		return data;
	}
	public boolean isLink() {
		return link;
	}
	public void setData(String string) {
		data= string;
	}
	/**
	 * @param link The link to set.
	 */
	public void setLink(boolean link) {
		this.link = link;
	}
	/**
	 * @return Returns the fontStyle.
	 */
	public int getFontStyle() {
		return fontStyle;
	}
	/**
	 * @param fontStyle The fontStyle to set.
	 */
	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}
}
