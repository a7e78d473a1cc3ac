/*
 * Draws a form button on a report and holds its submit settings (action, target URL, format,
 * caption, font and colour), which are filled from import lines. The constructor loads a button
 * image and polls its width and height. imageUpdate acts as the observer: ILoaded is set once the
 * image or a frame is complete, and ICancelled on error or abort, and either flag ends the
 * polling. print draws a bevelled box inset by 3 pixels with a centred caption.
 */
package com.peltanor.legacy.xreport;

import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class RButton extends RObject implements ImageObserver
{
	public static String ACTION_SUBMIT="SubmitForm";
	public static String ACTION_RESET="ResetForm";
	public static String FORMAT_HTML="HTML";
	public static String FORMAT_XML="XML";
	public static String FORMAT_PDF="PDF";
	private RImageFile btnImage=null;

	/**
	 * These flags are volatile because imageUpdate may run on an image-loading thread while the
	 * constructor polls them.
	 */
	volatile boolean ILoaded=false;
	volatile boolean ICancelled=false;

	public String action=ACTION_SUBMIT;
	public String submitUrl="";
	public String submitFormat=FORMAT_XML;
	public String caption="";
	public J4LFont fontType=new J4LFont("SansSerif",Font.PLAIN,10,"SansSerif");
	public Color fontColor=Color.black;

	public RButton()
	{
		isInputField=true;
		constant=false;
		RImageFile ifm=new RImageFile("com/peltanor/images/button.png");
		ifm.loadImage();
		btnImage=ifm;
		if(btnImage!=null)
		{
			try{
				// poll until the image dimensions are known
				int imw=-1;
				ILoaded=false;
				// The loop stops once the width is no longer -1, or once imageUpdate reports the
				// image complete or failed; ILoaded is reset before each loop.
				for (int i=0;!ILoaded&&!ICancelled&&imw==-1;i++){
					imw=btnImage.getImage().getWidth(this);
				}	
				int imh=-1;
				ILoaded=false;
				for (int i=0;!ILoaded&&!ICancelled&&imh==-1;i++){
					imh=btnImage.getImage().getHeight(this);
				}	
			}catch (Exception e){
			}
		}
	}

	public void print(Graphics g,double px,double py) {
		// The frame is inset 3 px on every side, so its width is widthpixel-6; a width of 100
		// gives 94.
		int x=(int)px+3;
		int y=(int)py+3;
		g.setColor(super.getBackColor());
		g.fillRect(x,y,widthpixel-6,heightpixel-6);
		g.setColor(Color.BLACK);
		g.drawRect(x,y,widthpixel-6,heightpixel-6);
		// A gray inner rectangle plus white top and left lines one pixel inside give a raised
		// edge.
		g.setColor(Color.GRAY);
		g.drawRect(x+1,y+1,widthpixel-8,heightpixel-8);
		g.setColor(Color.WHITE);
		g.drawLine(x+1,y+1,x+1,y+1+heightpixel-8);
		g.drawLine(x+1,y+1,x+1+widthpixel-8,y+1);
		g.setFont(fontType);
		g.setColor(fontColor);
		int xpos=(int)px+widthpixel/2;
		xpos=xpos-g.getFontMetrics().stringWidth(caption)/2;
		// The caption is centred, e.g. width 100 with a 40 px caption gives px+30, but never starts
		// left of px+6.
		if(xpos<(int)px+6)
			xpos=(int)px+6;
		// Baseline sits at py+(heightpixel-6)/2+3, e.g. height 30 gives py+15.
		g.drawString(caption,xpos,(int)py+(heightpixel-6)/2+3);
	}

	@Override
	public void importLine(String key,String val,RObject obj){
		// Keys must match exactly, and obj is cast to RButton. Every key, matched or not, is also
		// passed to super.importLine afterwards.
		if(key.compareTo("BTNACT")==0)
			((RButton)obj).action=val;
		if(key.compareTo("BTNURL")==0)
			((RButton)obj).submitUrl=val;
		if(key.compareTo("BTNCAP")==0)
			((RButton)obj).caption=val;
		if(key.compareTo("BTNFOR")==0)
			((RButton)obj).submitFormat=val;
		if(key.compareTo("FCOLOR")==0)
		{
			((RButton)obj).fontColor=RField.convertColor(val);
		}
		if(key.compareTo("FONT")==0)
		{
			((RButton)obj).fontType=RField.convertFont(val);
		}
		super.importLine(key,val,obj);
	}	
	@Override
	public boolean imageUpdate(Image image,  int infoflags,  int x, int y, int w, int h){
		boolean ret=true;
		boolean dopaint=false;
		if((infoflags & ImageObserver.WIDTH)!=0)
		{
			dopaint=true;
		}
		if((infoflags & ImageObserver.HEIGHT)!=0)
		{
			dopaint=true;
		}
		// A complete image or frame sets ILoaded and returns false, so no further updates are
		// requested.
		if((infoflags &(ImageObserver.FRAMEBITS | ImageObserver.ALLBITS))!=0)
		{
			dopaint=true;
			ILoaded=true;
			ret=false;
		}
		else if((infoflags & ImageObserver.SOMEBITS)!=0)
		{
			dopaint=true;
		}
		// An error or abort sets ICancelled, which ends the constructor's polling loops even
		// though no size arrived.
		if((infoflags & (ImageObserver.ERROR | ImageObserver.ABORT))!=0)
		{		
			ICancelled=true;
			ret=false;
		}
		return ret;
	}
	
}
