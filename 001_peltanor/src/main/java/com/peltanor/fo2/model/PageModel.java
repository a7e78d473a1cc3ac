/*
 * Collects BaseModel objects in insertion order; getObjects returns the live list, not a copy.
 */
package com.peltanor.fo2.model;

import java.util.ArrayList;
import java.util.List;

public class PageModel {
	
	List<BaseModel> children=new ArrayList<BaseModel>();

	public List<BaseModel> getObjects() {
		return children;
	}
	
	public void addObject(BaseModel o){
		children.add(o);
	}
	

}
