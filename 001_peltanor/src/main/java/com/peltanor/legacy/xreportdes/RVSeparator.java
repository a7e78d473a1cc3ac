/*
 * Designer wrapper for a separator that marks a column (vertical) or row (horizontal) boundary,
 * backed by an RSeparator whose vertical flag it exposes and exports.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.RSeparator;

import java.io.OutputStreamWriter;

public class RVSeparator extends RVObject{
	
	/**
	 * Replaces the runtime object made by the superclass with an RSeparator, carrying over its
	 * name and id.
	 */
	public RVSeparator(){
		super();
		String name=robject.name;
		String id=robject.id;
		robject=new RSeparator();
		robject.name=name;
		robject.id=id;		
	}
	@Override
	public void export(OutputStreamWriter writer,RObject param){
		super.export(writer,param);
		
		try{
			char cr=13;
			char lf=10;	
			String tmp="";
			if(((RSeparator)param).vertical) tmp="1"; else tmp="0";
			writer.write("VERTICAL="+tmp+cr+lf);
		}catch(Exception e){
			throw new RuntimeException("Error: "+e.getMessage(),e);
		}
	}
	public void setVertical(boolean b){
		((RSeparator)robject).vertical=b;
	}
	
	public boolean getVertical(){
		return ((RSeparator)robject).vertical;
	}
	
	@Override
	public RVSeparator clone(boolean reset){
		return (RVSeparator)super.clone(reset);
	}

}
