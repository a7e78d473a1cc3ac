/*
 * A check box report element that draws one of two bundled images, chosen by its default value.
 * The constructor loads the checked image into slot 1 and the unchecked one into slot 0. It then
 * busy-polls each image's width and height until a dimension is known or imageUpdate flags
 * completion or failure. print draws the chosen image scaled to the element's smaller side.
 */
package com.peltanor.legacy.xreport;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class RCheck extends RObject implements ImageObserver {
	public static String CHECKED="Checked";
	public static String UNCHECKED="Unchecked";
	
	String paKeys[]={"0","1"};
	/**
	 * Volatile because imageUpdate may set these from the AWT image-loading thread while the
	 * constructor loops read them.
	 */
	volatile boolean ILoaded=false;
	volatile boolean ICancelled=false;
	Object paValue[] = new Object[2];

	public RCheck() {
		isInputField=true;
		constant=false;
		RImageFile rimg;
		rimg= new RImageFile("com/peltanor/images/Checked.png");
		rimg.loadImage();
		paValue[1] = rimg;
        int BImageWidth = -1;
        int BImageHeight = -1;
		if (paValue[1] != null) {
		    try {        
		        // wait until the image dimensions are available
		        ILoaded = false;
		        while((ILoaded==false)&&(ICancelled==false)&&(BImageWidth==-1)) {
		          BImageWidth = ((RImageFile)paValue[1]).getImage().getWidth(this);		          
		        }
		        ILoaded = false;
		        while((ILoaded==false)&&(ICancelled==false)&&(BImageHeight==-1)) {
			      BImageHeight = ((RImageFile)paValue[1]).getImage().getHeight(this);
			    }

		    }
		    catch (Exception ex) {}
	
		}
		
		rimg= new RImageFile("com/peltanor/images/Unchecked.png");
		rimg.loadImage();
		paValue[0] = rimg;
        BImageWidth = -1;
        BImageHeight = -1;
		if (paValue[0] != null) {
		    try {        
		        ILoaded = false;
		        while((ILoaded==false)&&(ICancelled==false)&&(BImageWidth==-1)) {
		          BImageWidth = ((RImageFile)paValue[0]).getImage().getWidth(this);		          
		        }
		        ILoaded = false;
		        while((ILoaded==false)&&(ICancelled==false)&&(BImageHeight==-1)) {
			      BImageHeight = ((RImageFile)paValue[0]).getImage().getHeight(this);
			    }

		    }
		    catch (Exception ex) {}
	
		}
	}
	
	public void print(Graphics g, double px, double py) {
		Image im;
		double di;
		
		im = ((RImageFile)paValue[1]).getImage();
		// Any default value other than UNCHECKED shows the checked image.
		if(super.getdefaultValue().equals(UNCHECKED)) {
			im = ((RImageFile)paValue[0]).getImage();
		}
		
		// The scale factor is computed from the smaller side minus a 3-pixel inset on each edge.
		// Example: width 38 and height 22 give (22-6)/16 = 1.0, so a 16x16 image is drawn. A
		// smaller side of exactly 6 gives 0, which is forced to 1.
		di = (widthpixel-6)/16.0;
		if (heightpixel < widthpixel) {
			di = (heightpixel-6)/16.0;
		}
		if (di==0.0) {
			di=1.0;
		}
		g.drawImage(im ,(int) px+3,(int) py+3,(int)(16.0*di),(int)(16.0*di) , this);
	}
	
	public void importLine(String key,String val,RObject obj) {
		// VALUE becomes the default value, and the same pair is still passed to the superclass.
		if (key.compareTo("VALUE")==0) {
			obj.setdefaultValue(val);
		} 
		
		super.importLine(key, val, obj) ;
	}
	
    public boolean imageUpdate (Image img,int infoflags,int x, int y, int width,int height) {
        boolean ret = true;
        boolean dopaint = false;

        if((infoflags & WIDTH)!=0) {
            dopaint = true;
        }

        if((infoflags & HEIGHT)!=0) {
            dopaint = true;
        }

        // Returning false tells AWT this observer needs no further updates.
        if((infoflags & (ALLBITS | FRAMEBITS))!=0) {
            dopaint = true;
            ILoaded = true;
            ret = false;
        } else if ((infoflags & SOMEBITS) != 0) {
            dopaint = true;
        }

        if ((infoflags & (ERROR | ABORT))!=0) {
          ICancelled = true;
          ret = false;
        }
        
        return ret; 
    }	
}
