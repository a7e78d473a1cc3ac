/*
 * Designer-side wrapper for a link element: the constructor swaps the inherited robject for an
 * RLink, and most accessors cast robject back to RLink to read or write font, colour, alignment,
 * input and mandatory flags, user attributes and label. export writes the shared part through the
 * parent and then the link keys; cloneFlavour copies the same link fields from one RLink to
 * another.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RLink;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.io.OutputStreamWriter;

 public class RVLink extends RVObject {

    // Constructor
    
    public  RVLink() {

    	super();
    	
    	// Replace the robject with an RLink, keeping its name and id
    	String name=robject.name;
    	String id=robject.id;
    	robject=new RLink();
    	robject.name=name;
    	robject.id=id;

    	drawBorder=true;
    	drawName=false;
    	DBAware=true;

    }


    // Overriden methods
    
    public void export(OutputStreamWriter to, RObject def){
      
    	try {
    	// def must be an RLink. Otherwise the cast fails before super.export, the exception is
    	// printed and rethrown, and nothing is written.
    	RLink link=(RLink) def;
      	super.export(to,link);
  		char cr=(char)13;
  		char lf=(char)10;
  		updateCM();
      		to.write("FCOLOR  ="+colorToString(link.FontColor)+cr+lf);
      		to.write("FONT    ="+fontToString(link.FontType)+cr+lf);
      		to.write("ALIGN   ="+link.align+cr+lf);
      		// The default value is cast to String, so a non-String value throws
      		// ClassCastException. That exception is printed and rethrown after the earlier keys
      		// have already been written.
      		to.write("VALUE   ="+(String)link.getdefaultValue()+cr+lf);
      		String tmp="";
      		if(link.isInputField)tmp="1";else tmp="0";
      		to.write("ISINPUT ="+tmp+cr+lf);
      		if(link.isMandatory)tmp="1";else tmp="0";
      		to.write("ISMANDAT="+tmp+cr+lf);
      		to.write("USERATTR="+link.userFOAttributes+cr+lf);
      		to.write("LLABEL  ="+link.linkLabel+cr+lf);
      	} catch (Exception e) {e.printStackTrace(); throw new RuntimeException(e);}
    }
    
    /**
     * Both arguments must be RLink instances or the casts throw; r receives orig's link fields,
     * with the default value copied through its setter.
     */
    protected void cloneFlavour(RObject r, RObject orig_) {
    	RLink r2=(RLink)r;
    	RLink orig=(RLink)orig_;
    	r2.FontColor=orig.FontColor;
    	r2.FontType=orig.FontType;
    	r2.align=orig.align;
    	r2.setdefaultValue( orig.getdefaultValue() );
    	r2.isInputField=orig.isInputField;
    	r2.isMandatory=orig.isMandatory;
    	r2.userFOAttributes=orig.userFOAttributes;
    	r2.linkLabel=orig.linkLabel;
    }
    
    
	// Get-Set methods

	public String getPropValue() {
		return (String)robject.getdefaultValue();
	}

	public void setPropValue(String val) {
		robject.setdefaultValue(val);
	}

	/**
	 * These casts rely on robject still being the RLink installed by the constructor; if it is
	 * replaced by another RObject kind they throw ClassCastException.
	 */
	public void setPropAlign(int val) {
		((RLink)robject).align=val;		
	}

	public int getPropAlign() {
		return ((RLink)robject).align;
	}

	public String [] getListAlign() {
		String[] l={"RIGHT","LEFT","CENTER"};
		return l;
	}

	public J4LFont getPropFont() {
		return ((RLink)robject) .FontType;
	}

	public Color getPropFont_Color() {
		return ((RLink)robject) .FontColor;
	}


	public void setPropFont(J4LFont c) {
		((RLink)robject).FontType=c;		
	}


	public void setPropFont_Color(Color c) {
		((RLink)robject).FontColor=c;		
	}

	public boolean getPropIsInputField(){
		return ((RLink)robject).isInputField;
	}
	public void setPropIsInputField(boolean val){
		((RLink)robject).isInputField=val;
	}

	public boolean getPropIsMandatory(){
		return ((RLink)robject).isMandatory;
	}
	public void setPropIsMandatory(boolean val){
		((RLink)robject).isMandatory=val;
	}

	
	public String getPropUserFOAttributes(){
		return ((RLink)robject).userFOAttributes;
	}
	
	public void setPropUserFOAttributes(String val){
		((RLink)robject).userFOAttributes=val;
	}

	/**
	 * Unlike the other accessors, these guard against a null robject, returning false or doing
	 * nothing.
	 */
	public boolean getPropConstant(){
		if(robject==null)return false;
		return robject.isConstant();
	}
	
	public void setPropConstant(boolean con){
		if(robject==null)return;
		robject.setConstant(con);
	}

	
	public String getPropLink_Label() {

		// A null robject yields an empty label rather than an exception.
		if(robject==null)return "";
    	return ((RLink)robject).linkLabel;

	}
	
	public void setPropLink_Label(String val) {

		if(robject==null)return;
		  ((RLink)robject).linkLabel=val;

	}
	

}
