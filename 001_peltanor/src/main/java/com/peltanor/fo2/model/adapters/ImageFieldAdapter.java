/*
 * Connects image property ids to the ImageFieldModel: image type, scaling and scale-to-fit, the
 * source mode, whether the image is loaded into the XSL-FO, the local and server URLs, and the
 * image data itself. Setting new image data also overwrites the local URL, so the two stay in
 * step. Other ids go to BaseAdapter.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.ImageDataModel;
import com.peltanor.fo2.model.ImageFieldModel;

public class ImageFieldAdapter extends BaseAdapter {
	
	private ImageFieldModel model=null;
	/**
	 * Public label lists for source mode, file type and scaling, whose settings the setters below
	 * take as Integers.
	 */
	public static final String [] imageConstant={"Dynamic file","Constant file","from XML"};
	public static final String [] imageType={"PNG","GIF","JPG","TIF","BMP","SVG","AUTO"};
	public static final String [] imageScaling={"UNIFORM","NON-UNIFORM"};
	
	public ImageFieldAdapter (ImageFieldModel model)
	{
	 	super(model);
	 	this.model=model;
	}
	
	public Object getPropertyValue(Object propertyId) {
		if ("Object.ImageType".equals(propertyId))
		{
			return model.getImageType();
		}
		if ("Object.ImageScaling".equals(propertyId))
		{
			return model.getImageScaling();
		}
		if ("Object.ImageScaleToFit".equals(propertyId))
		{
			return model.isImageScaleToFit();
		}
		if ("Object.ImageConstant".equals(propertyId))
		{
			return model.getImageConstant();
		}
		
		if ("Object.LoadImageBase64".equals(propertyId))
		{
			return model.isLoadImageInXSLFO();
		}
		if ("Object.ImageLocalUrl".equals(propertyId))
		{
			return model.getLocalImageURL();
		}
		if ("Object.ImageServerUrl".equals(propertyId))
		{
			return model.getServerImageURL();
		}
		
		
		if ("Object.Image".equals(propertyId))
		{
			return model.getImageData();
		}
		
		return super.getPropertyValue(propertyId);
	}

	
	/**
	 * Answers false for every id, and resetPropertyValue below is empty.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	
	}

	public void setPropertyValue(Object propertyId, Object value) {
		if ("Object.ImageScaleToFit".equals(propertyId))
		{
			model.setImageScaleToFit((Boolean) value);
		}
		else if ("Object.ImageScaling".equals(propertyId))
		{
			model.setImageScaling((Integer) value);
		}
		else if ("Object.ImageType".equals(propertyId))
		{
			model.setImageType((Integer) value);
		}
		else if ("Object.ImageConstant".equals(propertyId))
		{
			model.setImageConstant((Integer) value);
		}
		else if ("Object.Image".equals(propertyId))
		{
			// Stores the new ImageDataModel first and then reads it back through getImageData() to
			// copy its URL location into the local URL, so a later read of Object.ImageLocalUrl
			// reports the chosen image's location. Swapping the two steps would copy the previous
			// image's location instead.
			model.setImageData((ImageDataModel) value);
			model.setLocalImageURL(model.getImageData().getUrlLocation());
		}
		
		else if ("Object.LoadImageBase64".equals(propertyId))
		{
			model.setLoadImageInXSLFO((Boolean) value);
		}
		else if ("Object.ImageLocalUrl".equals(propertyId))
		{
			model.setLocalImageURL((String) value);
		}
		else if ("Object.ImageServerUrl".equals(propertyId))
		{
			model.setServerImageURL((String) value);
		}
		else
		{
			super.setPropertyValue(propertyId, value);
		}
	}
}
