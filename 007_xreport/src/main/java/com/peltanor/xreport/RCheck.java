/*
 * Draws a checkbox on a report page as one of two images, picked by whether the default value
 * equals "Unchecked", scaled to fit the smaller side of the field. The constructor loads the
 * checked image into slot 1 and the unchecked image into slot 0, polling each image's size until
 * imageUpdate flags completion or failure. importLine stores a VALUE key as the default value
 * before passing every key to the parent.
 */
package com.peltanor.xreport;

import java.awt.Graphics;
import java.awt.Image;

public class RCheck extends com.peltanor.xreport.RObject implements java.awt.image.ImageObserver {
 
  public static String CHECKED = "Checked";
  public static String UNCHECKED = "Unchecked";

  String paKeys[] = {
      "0", "1"
  };
  volatile boolean ILoaded = false;
  volatile boolean ICancelled = false;

  /**
   * Index 0 holds the unchecked image, index 1 the checked one.
   */
  Object paValue[] = {
	    null, null
	};
  
  public RCheck() {
    int imw, imh;
    isInputField = true;
    constant = false;
    RImageFile ifm = new RImageFile("com/peltanor/images/Checked.png");
    ifm.loadImage();
    paValue[1] = ifm;
    if (paValue[1] != null) {
      try {
        imw = -1;
        ILoaded = false;
        while ( (!ILoaded) && (!ICancelled) && (imw == -1)) {
          imw = ( (RImageFile) paValue[1]).getImage().getWidth(this);
        }
        imh = -1;
        ILoaded = false;
        while ( (!ILoaded) && (!ICancelled) && (imh == -1)) {
          imh = ( (RImageFile) paValue[1]).getImage().getHeight(this);
        }

      }
      catch (Exception E) {;}
    }

    ifm = new RImageFile("com/peltanor/images/Unchecked.png");
    ifm.loadImage();
    paValue[0] = ifm;
    if (paValue[0] != null) {
      try {
        imw = -1;
        // ILoaded is reset because the first image may have left it true; ICancelled is not, so an
        // error on the first image also ends these loops at once.
        ILoaded = false;
        while ( (!ILoaded) && (!ICancelled) && (imw == -1)) {
          imw = ( (RImageFile) paValue[0]).getImage().getWidth(this);
        }
        imh = -1;
        ILoaded = false;
        while ( (!ILoaded) && (!ICancelled) && (imh == -1)) {
          imh = ( (RImageFile) paValue[0]).getImage().getHeight(this);
        }

      }
      catch (Exception E) {;}
    }

  }

  public void print(Graphics g, double px, double py) {
    Image im = ((RImageFile) paValue[1]).getImage();
    // Any default value other than exactly "Unchecked" shows the checked image.
    if (super.getdefaultValue().equals(UNCHECKED))
      im = ( (RImageFile) paValue[0]).getImage();
    int x = (int) px;
    int y = (int) py;
    // Icon side is 16 times scale, from the smaller dimension: width 38, height 22 gives
    // (22-6)/16=1, a 16x16 icon.
    double scale = (widthpixel - 6) / 16.0;
    if (heightpixel < widthpixel) {
      scale = (heightpixel - 6) / 16.0;
    }

    // Scale is zero only when that dimension is exactly 6; it then falls back to the image's
    // 16-pixel size.
    if (scale == 0) {
      scale = 1;
    }

    g.drawImage(im, x + 3, y + 3, (int)(16.0 * scale), (int)(16.0 * scale), this);
  }


  public void importLine(String v_key, String v_val, RObject v_obj) {
    if (v_key.compareTo("VALUE") == 0) {
      v_obj.setdefaultValue(v_val);
    }
    super.importLine(v_key, v_val, v_obj);

  }

  public boolean imageUpdate(Image I, int infoflags, int x, int y, int w, int h) {
    boolean ret = true;
    boolean dopaint = false;
    long updatetime = 0;
    if ( (infoflags & WIDTH) != 0) {
      dopaint = true;
    }
    if ( (infoflags & HEIGHT) != 0) {
      dopaint = true;
    }
    if ( ( (infoflags & FRAMEBITS) != 0) || ( (infoflags & ALLBITS) != 0)) {
      dopaint = true;
      ret = false;
      ILoaded = true;
    }
    else if ( (infoflags & SOMEBITS) != 0) {
      dopaint = true;
    }
    // Unlike the button, an aborted load also ends polling here.
    if ( ( (infoflags & ERROR) != 0) || ( (infoflags & ABORT) != 0)) {
      ret = false;
      ICancelled = true;
    }
    return ret;
  }
}
