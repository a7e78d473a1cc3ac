/*
 * Designer-side wrapper for a line element: it owns an RLine, installs it as the inherited
 * robject, and maps editor properties straight through to that RLine and its style. export lets
 * the parent write the shared part, then appends the line keys; cloneFields copies the same fields
 * into another RVLine.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RLine;
import com.peltanor.legacy.xreport.RLineStyle;
import com.peltanor.legacy.xreport.RObject;

import java.awt.Color;
import java.io.OutputStreamWriter;

 public class RVLine extends RVObject{
    
    // Constructor

    public  RVLine() {
    	// The parent's name and id are moved onto the RLine built by the field initializer before
    	// it replaces robject, so robject holds the RLine from here on.
    	rObjectField.name=robject.name;
    	rObjectField.id=robject.id;
    	robject=rObjectField;       
    	drawBorder=false;
    	drawName=false;
    }

    
	// Fields

	public RLine rObjectField=new RLine();
	
    // Overriden methods
    
    public void export(OutputStreamWriter to, RObject def){
 
    	// def is ignored; the parent always exports this object's own RLine. Each key is padded,
    	// then followed by '=', the value and CR LF.
    	super.export(to,rObjectField);
    	try {
    		char cr=(char)13;
    		char lf=(char)10;
    		updateCM();
    		to.write("FCOLOR  ="+colorToString(getPropColor())+cr+lf);
    		to.write("STYLE   ="+rObjectField.style.getType()+cr+lf);
    		to.write("SWIDTH  ="+rObjectField.style.getWidth()+cr+lf);
    		String tc="0";
    		if(rObjectField.isTableContents)tc="1";
    		to.write("TABCON  ="+tc+cr+lf);
    		to.write("LINELEN ="+rObjectField.lineLength+cr+lf);
    		to.write("DIR     ="+getPropDirection()+cr+lf);	    	
    	} catch (Exception e) {System.out.println("Error: "+e.getMessage()); throw new RuntimeException(e);}
    }
   
    
    protected void cloneFields(RVObject r, boolean reset) {
    	super.cloneFields(r,reset);
    	RVLine r2=(RVLine)r;
    	// A new RLineStyle is built so the copy does not share the style object; otherwise a later
    	// setPropColor on either one would change both.
    	r2.rObjectField.style=new RLineStyle(rObjectField.style.getWidth(), rObjectField.style.getColor(),rObjectField.style.getType());
    	r2.rObjectField.color=rObjectField.color;
    	r2.rObjectField.lineDirection=rObjectField.lineDirection;
    	r2.rObjectField.isTableContents=rObjectField.isTableContents;
    	r2.rObjectField.lineLength=rObjectField.lineLength;
    }
    
	// Get/set properties
    
	public Color getPropColor() {
		return rObjectField.style.getColor();
	}


	public void setPropColor(Color c) {
		rObjectField.style.setColor(c);
		rObjectField.color=c;
	}
    
	
	
	public int getPropStyle(){
		// The stored type is one higher than the exposed value: type 3 reads as 2, and
		// setPropStyle(2) stores 3. Width works the same way, so an exposed 0.0 means a stored
		// width of 1.
		return rObjectField.style.getType()-1;
	}
	
	public void setPropStyle(int val){
		rObjectField.style.setType(val+1);
	}
	
	public String[] getListStyle(){
		String[] l={"SOLID","DASHED","DOTS","DOUBLE","GROOVE","RIDGE","INSET","OUTSET"};
		return l;
	}
	
	public String[] getListLine_Width(){
		String[] l={"1pt","2pt","3pt"};
		return l;
	}
	
	public double getPropLine_Width(){
		return rObjectField.style.getWidth()-1.0;
	}
	
	public void setPropLine_Width(double val){
		rObjectField.style.setWidth((float)val+1f);
	}

	
	public boolean getPropTable_Contents(){
		return rObjectField.isTableContents;
	}
	
	public void setPropTable_Contents(boolean val){
		rObjectField.isTableContents=val;
	}
	
	public String getPropLine_Length(){
		return rObjectField.lineLength;
	}
	
	public void setPropLine_Length(String val){
		rObjectField.lineLength=val;
	}
	
	public int getPropDirection(){
		return rObjectField.lineDirection;
	}
	
	public void setPropDirection(int val){
		rObjectField.lineDirection=val;
	}
	
	public String[] getListDirection(){
		String[] l={"HORIZONTAL","VERTICAL"};
		return l;
	}
    
  }
