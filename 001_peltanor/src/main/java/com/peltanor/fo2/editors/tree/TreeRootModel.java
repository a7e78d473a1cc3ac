package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ReportModel;

import java.util.ArrayList;

/**
 * Root model of the outline tree, holding the report as its only child.
 * 
 */
public class TreeRootModel extends BaseModel {

	ReportModel report;
	
	
	/**
	 * Constructor for TreeRootModel.
	 */
	public TreeRootModel(ReportModel report) {
		
		this.report = report;
	}

	/**
	 * Returns a new list containing only the report.
	 * @return
	 */
	public ArrayList getChildren() {
		
		// A new list per call, so callers changing it do not affect this model; a null report
		// still yields one null element.
		ArrayList children = new ArrayList();
		
		children.add(report);
		
		return children;
	}
	
	public void setChildren(ArrayList children) {} 

	public Object getAdapter(Class adapter) {
		
		return null;
	}
}
