/*
 * Holds one image's bytes with its file name, folder, decoded SWT Image and Base64 text, and
 * derives a location string from folder and name. setImageBytes fills the bytes, the image and the
 * Base64 form at once and marks the data loaded, while giving a different file name clears that
 * flag.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.mime.MimeEncoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageDataModel 
{
	
	String imageURL="";
	byte[] imageBytes;
	String name="";
	String imageFilepath="";
	String imageType="auto";
	String urlLocation="";
	boolean loaded=false;

	Image image=null;
	String base64Image="";
	
	static public String defaultPath="com/peltanor/images/";
	
	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	
	public String getBase64Image()
	{
		return base64Image;
	}

	public String getImageFilepath()
	{
		return imageFilepath;
	}
	
	public void setImageFilepath(String imageFilepath) {
		this.imageFilepath = imageFilepath;
		// urlLocation is the folder, File.separator and the name, or empty when no folder is set;
		// both setters rebuild it, so it follows whichever one changes.
		urlLocation=this.imageFilepath.length()==0 ? "" : this.imageFilepath+File.separator+name;
	}
	
	public String getImageFilename() {
		return name;
	}
	
	public void setImageFilename(String filename) {
		if (name.compareTo(filename)!=0)
			this.loaded=false;
		this.name = filename;
		urlLocation=this.imageFilepath.length()==0 ? "" : this.imageFilepath+File.separator+name;
	}
	
	public byte[] getImageBytes() {
		return imageBytes;
	}
	
	public void setImageBytes(byte[] bytes) {
		this.imageBytes = bytes;
		loaded=true;
		InputStream is=new ByteArrayInputStream(bytes);
		// Display.getCurrent() returns the display of the calling thread, or null when that thread
		// has none.
		image=new Image(Display.getCurrent(), is);
		base64Image=MimeEncoder.encodeB64(bytes);
	}
	
	public boolean getLoaded()
	{
		return loaded;
	}
	
	/**
	 * An empty name gives an empty string. With a name but no folder, the result is defaultPath,
	 * then File.separator, then the name.
	 */
	public String getUrlLocation()
	{
		if (name.length()==0)
			return name;
		if (urlLocation.length()==0)
			return defaultPath+File.separator+name;
		return urlLocation;
	}

	public Image getImage() 
	{
		return image;
	}
	
	public String getImageURL()
	{
		return imageURL;
	}
	
	public ImageDataModel createCopy(){
		ImageDataModel m=new ImageDataModel();	
		
		m.imageURL=imageURL;
		// The bytes are copied into a new array, while both copies share the same SWT Image
		// object.
		if (imageBytes!=null)
		{
			m.imageBytes=new byte[imageBytes.length];
			System.arraycopy(imageBytes, 0, m.imageBytes, 0, imageBytes.length);
		}
		m.name=name;
		m.imageFilepath=imageFilepath;
		m.imageType=imageType;
		m.urlLocation=urlLocation;
		m.loaded=loaded;

		m.image=image;
		m.base64Image=base64Image;

		return m;
	}
}
