/*
 * Models an image element. It holds an ImageDataModel with the picture itself, int settings for
 * type, scaling and a constant, a scale-to-fit flag, local and server URLs, and a loadImageInXSLFO
 * flag. Every setter fires a property change with the old and new values, and createCopy
 * duplicates the image data through ImageDataModel.createCopy.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ImageFieldAdapter;

import javax.xml.bind.annotation.XmlTransient;

public class ImageFieldModel extends BaseModel
{

@XmlTransient
  ImageFieldAdapter adapter;
	
private static final long serialVersionUID = 1L;
    /**
     * Each instance starts with its own empty ImageDataModel, so getImageData returns null only
     * after setImageData was given null.
     */
    ImageDataModel imageData=new ImageDataModel();
    int imageType=6;
    int imageScaling=0;
    boolean imageScaleToFit=false;
    int imageConstant=1;
    
    String localImageURL="";
    String serverImageURL="";
    
    boolean loadImageInXSLFO=true;
    

	public ImageFieldModel() 
	{
	    	adapter=new ImageFieldAdapter(this);
	}
	
	
	public String toString()
	{
		return "Object "+getName();
	}
	
	public Object getAdapter(Class adapter) 
	{
		return this.adapter;
	}


	public ImageDataModel getImageData() {
		return imageData;
	}


	public void setImageData(ImageDataModel imageData) 
	{
		Object old=this.imageData;
		this.imageData = imageData;
		firePropertyChange("Object.Image", old, this.imageData);
	}


	public int getImageType() {
		return imageType;
	}

	public int getImageScaling() {
		return imageScaling;
	}
	
	public boolean isImageScaleToFit() {
		return imageScaleToFit;
	}
	
	public void setImageType(int imageType) 
	{
		Object old=this.imageType;
		this.imageType = imageType;
		firePropertyChange("Object.ImageType", old, this.imageType);
	}

	public void setImageScaling(int imageScaling) 
	{
		Object old=this.imageScaling;
		this.imageScaling = imageScaling;
		firePropertyChange("Object.ImageScaling", old, this.imageScaling);
	}

	public void setImageScaleToFit(boolean imageScaleToFit) 
	{
		Object old=this.imageScaleToFit;
		this.imageScaleToFit = imageScaleToFit;
		firePropertyChange("Object.ImageScaleToFit", old, this.imageScaleToFit);
	}

	

	public int getImageConstant() {
		return imageConstant;
	}

	public void setImageConstant(int imageConstant) 
	{
		Object old=this.imageConstant;
		this.imageConstant = imageConstant;
		// Uses the same event name as setImageData, so a listener on Object.Image sees both kinds
		// of change.
		firePropertyChange("Object.Image", old, this.imageConstant);
	}

	public BaseModel createCopy(){
		ImageFieldModel m=new ImageFieldModel();	
		// The copy gets its own byte array, but the SWT Image inside stays shared with this field.
		m.imageData=imageData.createCopy();
		m.imageType=imageType;
		m.imageScaleToFit=imageScaleToFit;
		m.imageScaling=imageScaling;
		m.imageConstant=imageConstant;
		m.loadImageInXSLFO=loadImageInXSLFO;
		m.localImageURL=localImageURL;
		m.serverImageURL=serverImageURL;
		

//		now copy the figure fields
		m.copyFrom(this);

		return m;
	}


	public String getLocalImageURL() {
		String url=localImageURL;
		// The pattern is a regex for one backslash, so C:\img\a.png comes back as C:/img/a.png,
		// while the stored value is left unchanged.
		url=url.replaceAll("\\\\", "/");
		return url;
	}


	public String getServerImageURL() {
		return serverImageURL;
	}


	public boolean isLoadImageInXSLFO() {
		return loadImageInXSLFO;
	}


	public void setLocalImageURL(String localImageURL) {
		Object old=this.localImageURL;
		this.localImageURL = localImageURL;
		firePropertyChange("Object.ImageLocalUrl", old, this.localImageURL);
	}


	public void setServerImageURL(String serverImageURL) {
		Object old=this.serverImageURL;
		this.serverImageURL = serverImageURL;
		firePropertyChange("Object.ImageServerUrl", old, this.serverImageURL);
	}


	public void setLoadImageInXSLFO(boolean loadImageInXSLFO) {
		Object old=this.loadImageInXSLFO;
		this.loadImageInXSLFO = loadImageInXSLFO;
		// The event name is Object.LoadImageBase64, not one built from the field name.
		firePropertyChange("Object.LoadImageBase64", old, this.loadImageInXSLFO);
	}

	
}
