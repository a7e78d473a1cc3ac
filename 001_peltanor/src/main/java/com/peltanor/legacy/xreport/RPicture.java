package com.peltanor.legacy.xreport;

/**
 * Picture object. reference 0 is a dynamic file, 1 a constant file and 2 an image from the XML.
 */
public class RPicture extends RObject {
	public RImageFile currentImage=new RImageFile("");
	public String ImageHTMLAddress="";
	public boolean scale=false;
	/** 0 right, 1 left, 2 center, 3 none */
	public int align=1;
	/** 0 uniform, 1 non-uniform */
	public int scaling=0;
	public int reference=1;
	public String userFOAttributes="";

	public RPicture() {
		constant=true;
	}

	@Override
	public void importLine(String key, String val, RObject obj) {
		super.importLine(key,val,obj);
		RPicture p=(RPicture)obj;
		if (key.compareTo("BASE64")==0) p.currentImage.setBase64Image(val.trim());
		if (key.compareTo("IMGTYPE")==0) p.currentImage.setImageType(val);
		// VALUE is the location of the image; the embedded Base64 data read before is kept and
		// loaded first.
		if (key.compareTo("VALUE")==0) {
			RImageFile img=new RImageFile(val);
			img.setImageType(p.currentImage.getImageType());
			img.setBase64Image(p.currentImage.getBase64Image());
			img.loadImage();
			p.currentImage=img;
			if (img.getLoaded())
				p.setdefaultValue(img.getImage());
		}
		if (key.compareTo("HTMLI")==0) p.ImageHTMLAddress=val;
		if (key.compareTo("SCALE")==0) p.scale=(val.compareTo("1")==0);
		if (key.compareTo("ALIGN")==0) p.align=Integer.parseInt(val.trim());
		if (key.compareTo("SCALING")==0) p.scaling=Integer.parseInt(val.trim());
		if (key.compareTo("USERATTR")==0) p.userFOAttributes=val;
		if (key.compareTo("REFERENC")==0) p.reference=Integer.parseInt(val.trim());
	}
}
