/*
 * Draws a form button on a report page as a filled, bevelled rectangle with a centred caption, and
 * reads its action, target URL, submit format, caption, font and colour from key/value lines. The
 * constructor loads a button image and polls its width and height until imageUpdate, called back
 * by AWT, sets a volatile flag for completion or error. importLine fills fields on the passed
 * object and then always hands the key to the parent, so shared keys are handled there too.
 */
package com.peltanor.xreport;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class RButton extends com.peltanor.xreport.RObject implements java.awt.image.ImageObserver {
	public static String ACTION_SUBMIT="SubmitForm";
	public static String ACTION_RESET="ResetForm";
	public static String FORMAT_HTML="HTML";
	public static String FORMAT_XML="XML";
	public static String FORMAT_PDF="PDF";
	
    private RImageFile btnImage=null;
    /**
     * Written by imageUpdate during image loading and read by the constructor's polling loops, so
     * they are volatile to make the writes visible.
     */
    volatile boolean ILoaded=false;
    volatile boolean ICancelled=false;

    public String 	action=ACTION_SUBMIT;
    public String 	submitUrl="";
    public String 	submitFormat=FORMAT_XML;
    public String 	caption="";
    public J4LFont  fontType = new com.peltanor.xreport.fonts.J4LFont("SansSerif",0,10,"SansSerif");
    public Color   	fontColor = Color.black;
    
  
    public RButton() {
        isInputField 	= true;
        constant     	= false;
        
        RImageFile ifm=new RImageFile("com/peltanor/images/button.png");
        ifm.loadImage();
        this.btnImage=ifm;
        if (btnImage!=null) {
            try {
                int imw=-1;
                ILoaded=false;
                while (!ILoaded&&!ICancelled&&imw==-1) imw=btnImage.getImage().getWidth(this);
                int imh=-1;
                ILoaded=false;
                while (!ILoaded&&!ICancelled&&imh==-1) imh=btnImage.getImage().getHeight(this);
            }
            catch(Exception e) {}
        }
    }


    public void print(Graphics g,double px,double py) {
    	btnImage.getImage();
    	// The 3-pixel inset on every side matches the width-6 and height-6 sizes used below.
    	int x=(int)px+3;
    	int y=(int)py+3;
  
        g.setColor(super.getBackColor());
        g.fillRect(x,y,widthpixel-6,heightpixel-6);
        
        g.setColor(Color.BLACK);
        g.drawRect(x,y,widthpixel-6,heightpixel-6);
        
 
        
        g.setColor(Color.GRAY);
        g.drawRect(x+1,y+1,widthpixel-8,heightpixel-8);
        
        
        // White top and left edges over the grey inner frame give the raised look.
        g.setColor(Color.WHITE);
        g.drawLine(x+1,y+1,x+1, y+1 + heightpixel-8);
        g.drawLine(x+1,y+1,x+1 + widthpixel-8,y+1);
        
    	g.setFont(this.fontType);
    	g.setColor(this.fontColor);
    	int xpos = (int) widthpixel / 2;
    	xpos -= (int) (g.getFontMetrics().stringWidth(caption) / 2);
    	// Centring example: widthpixel 100 and caption width 40 give 50-20=30; a caption wider
    	// than 88 would go negative, so it is held at 6.
    	if (xpos<6) xpos=6;
    	xpos += (int) px;

    	// Baseline sits at the vertical middle of the inset box, e.g. heightpixel 30 gives
    	// py+12+3=py+15.
    	g.drawString(caption, xpos, (int) py + (heightpixel-6) / 2 + 3);
    }

  
    
    /**
     * Fields are set on obj, not this, so obj must be an RButton whenever one of these keys
     * matches; keys match exactly and case-sensitively.
     */
    @Override 
    public void importLine(String key, String val, RObject obj) {
      
         // Check mine
         if (key.compareTo("BTNACT")==0) ((RButton)obj).action=val;
    	 if (key.compareTo("BTNURL")==0) ((RButton)obj).submitUrl=val;
    	 if (key.compareTo("BTNCAP")==0) ((RButton)obj).caption=val;
    	 if (key.compareTo("BTNFOR")==0) ((RButton)obj).submitFormat=val;
         if (key.compareTo("FCOLOR")==0) ((RButton)obj).fontColor=RField.convertColor(val);
    	 if (key.compareTo("FONT")==0) ((RButton)obj).fontType=RField.convertFont(val);
         
         // Ancestor
         super.importLine(key, val, obj);
    }

    /** Will be called from java AWT Image */
    public boolean imageUpdate(Image I,int infoflags,int x,int y,int w,int h) {
        boolean ret=true;
        boolean dopaint=false; 
        long updatetime=0;  
        if ((infoflags&WIDTH)!=0) dopaint=true;
        if ((infoflags&HEIGHT)!=0) dopaint=true;
        // Returning false tells AWT no further updates are needed once the whole image or a frame
        // is ready.
        if (((infoflags&FRAMEBITS)!=0)||((infoflags&ALLBITS)!=0)) {
            dopaint=true;
            ILoaded=true;
            ret=false;        
        }
        else if ((infoflags&SOMEBITS)!=0) dopaint=true;
        if ((infoflags&ERROR)!=0) {
            ICancelled=true;
            ret=false;
        }
        return ret;    
    }    
    
  }
