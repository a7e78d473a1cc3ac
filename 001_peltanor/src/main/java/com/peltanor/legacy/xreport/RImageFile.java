package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.rmime.MimeEncoder;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image of a report: its location (class-path resource, file or URL), its data as Base64 and
 * the decoded image.
 */
public class RImageFile {
	private String name="";
	private String urlLocation="";
	private String base64Image="";
	private String imageType="auto";
	private Image image=null;
	private boolean loaded=false;

	/** The name is the last part of the location, "images/logo.png" gives "logo.png" */
	public RImageFile(String location) {
		urlLocation=location;
		name=new File(location).getName();
	}

	/**
	 * Loads the image. Base64 data, when present, is used; otherwise the location is read as a
	 * class-path resource, a file or a URL, and its bytes become the Base64 data.
	 */
	public void loadImage() {
		image=null;
		try {
			byte[] data=null;
			if (base64Image.length()>0) {
				data=MimeEncoder.decodeB64(base64Image);
			}
			else if (urlLocation.length()>0) {
				InputStream in=RImageFile.class.getClassLoader().getResourceAsStream(urlLocation);
				if (in==null && new File(urlLocation).exists())
					in=new FileInputStream(urlLocation);
				if (in==null)
					in=new URL(urlLocation).openStream();
				try {
					data=in.readAllBytes();
				} finally {
					in.close();
				}
				base64Image=MimeEncoder.encodeB64(data);
			}
			if (data!=null)
				image=ImageIO.read(new ByteArrayInputStream(data));
		} catch (Exception e) {
			System.out.println("Error loading image "+urlLocation+": "+e.getMessage());
		}
		loaded=(image!=null);
	}

	public boolean getLoaded() {
		return loaded;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(String name, Image image) {
		this.name=name;
		this.image=image;
		loaded=(image!=null);
	}

	public String getName() {
		return name;
	}

	public String getUrlLocation() {
		return urlLocation;
	}

	public void setUrlLocation(String s) {
		urlLocation=s;
	}

	public String getBase64Image() {
		return base64Image;
	}

	public void setBase64Image(String s) {
		base64Image=s;
	}

	/** Type such as "png", "gif", "jpg" or "auto" */
	public String getImageType() {
		return imageType;
	}

	public void setImageType(String s) {
		imageType=s;
	}
}
