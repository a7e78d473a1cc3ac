/*
 * Base model for objects that carry a background colour, image data, a font and an untyped child
 * list. setFont, setBackColor and setImageData fire property changes named "Object.Font",
 * "Object.BackColor" and "Object.Image" with the old and new values. The adapter is built in the
 * constructor, and getAdapter returns it for any class asked for.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ModelAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;
import com.peltanor.fo2.model.jaxb.FontDataAdapter;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class ModelObject extends BaseModel {

	@XmlTransient
	ModelAdapter adapter;

	/**
	 * New objects start with a white background and a 10 point normal Arial font.
	 */
	Color backColor = ColorConstants.white;

	ImageDataModel imageData=new ImageDataModel();
	
	@XmlTransient
	FontData font = new FontData("Arial", 10, SWT.NORMAL);

	ArrayList children = new ArrayList();

	public ModelObject() {
		super();
		// The adapter is created with this object, so each model object has its own adapter.
		adapter = new ModelAdapter(this);
	}

	@XmlJavaTypeAdapter(value=FontDataAdapter.class,type=FontData.class)
	@Override
	public FontData getFont() {
		return font;
	}

	@Override
	public void setFont(FontData font) {
		Object old = this.font;
		this.font = font;
		firePropertyChange("Object.Font", old, font);
	}

	@Override
	public String getFontString() {
		return font.toString();
	}

	@Override
	public void setFontString(String font) {
		// The font is parsed from its string form, and unlike setFont no property change is fired.
		this.font = new FontData(font);
	}

	@XmlJavaTypeAdapter(value=ColorAdapter.class,type=Color.class)
	@Override
	public Color getBackColor() {
		return backColor;
	}

	@Override
	public void setBackColor(Color fontColor) {
		Object old = this.backColor;
		this.backColor = fontColor;
		firePropertyChange("Object.BackColor", old, backColor);
	}


	public ArrayList getChildren() {
		return children;
	}

	/**
	 * The list passed in is stored as it is and becomes the live children list.
	 */
	public void setChildren(ArrayList l) {
		children = l;
	}

	public String toString() {
		return "Object " + getName();
	}

	@Override
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	public ImageDataModel getImageData() {
		return imageData;
	}

	public void setImageData(ImageDataModel imageData) {
		Object old = this.imageData;
		this.imageData = imageData;
		firePropertyChange("Object.Image", old, this.imageData);
		
	}
	
	
	
}
