/*
 * Maps string property ids onto the getters and setters of a MasterModel. The ids cover the master
 * page (height, condition, orientation, page size) and report-wide settings (name, date format,
 * user function class, margins, width). getPropertyValue and setPropertyValue each check the id
 * against a fixed list of literals in turn, and any id that matches none of them goes to the
 * BaseAdapter version. Reads return whatever the model returns, while several writes expect text
 * and parse it into a number.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.MasterModel;

/**
 * This class provide the properties of the Master
 * 
 *
 */
public class MasterAdapter extends BaseAdapter {

	/**
	 * The same object handed to the superclass, kept with its MasterModel type so the
	 * master-specific accessors need no cast.
	 */
	private MasterModel model=null;
	
	public 	MasterAdapter(MasterModel ip){
		super(ip);
		model=ip;
	}

	/**
	 * Calling equals on the literal rather than on propertyId means a null id matches nothing here
	 * and reaches the superclass without a NullPointerException in this method.
	 */
	public Object getPropertyValue(Object propertyId) {
		if("Master.Height".equals(propertyId))
			return model.getMasterHeight();
		if("Master.Condition".equals(propertyId))
			return model.getXpathCond();
		if("Master.NewPageSeqForHeader".equals(propertyId))
			return model.isNewPageSequenceForHeader();
		if("Master.Orientation".equals(propertyId))
			return model.getMasterOrientation();
		if("Report.PageSize".equals(propertyId))
			return model.getMasterPageSize();
		
		if("Report.DiffFormat".equals(propertyId))
			return model.isDiffFormat();
		if("Report.MasterActive".equals(propertyId))
			return model.isMasterActive();
		if("Report.MasterName".equals(propertyId))
			return model.getName();
		if("Report.Name".equals(propertyId))
			return model.getReportName();
		if("Report.DateFormat".equals(propertyId))
			return model.getDateFormat();
		if("Report.UserFunctionClass".equals(propertyId))
			return model.getUserFunctionsClass();
		
		if("Report.MarginTop".equals(propertyId))
			return model.getMarginTop();
		if("Report.MarginBottom".equals(propertyId))
			return model.getMarginBottom();
		if("Report.MarginRight".equals(propertyId))
			return model.getMarginRight();
		if("Report.MarginLeft".equals(propertyId))
			return model.getMarginLeft();		
		if("Report.Width".equals(propertyId))
			return model.getWidth();
		return super.getPropertyValue(propertyId);
	}

	/**
	 * Returns false for every id, and resetPropertyValue below has an empty body, so neither
	 * tracks any property state.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	/**
	 * Margins, Master.Height and Report.Width arrive as text and go through Double.parseDouble, so
	 * "12.5" becomes 12.5. Non-numeric text throws NumberFormatException and null throws
	 * NullPointerException. All other ids are cast directly, so a value of the wrong type throws
	 * ClassCastException.
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		
		if("Report.MasterName".equals(propertyId)){
			model.setName((String)value);
		} else
		
		if("Report.MasterActive".equals(propertyId)){
			model.setMasterActive((Boolean)value);
		} else
			
		if("Report.Name".equals(propertyId)){
			model.setReportName((String)value);
		} else

		if("Report.DateFormat".equals(propertyId)){
			model.setDateFormat((String)value);
		} else

		if("Report.UserFunctionClass".equals(propertyId)){
			model.setUserFunctionsClass((String)value);
		} else
			
			
		if("Report.MarginTop".equals(propertyId)){
			Double d=Double.parseDouble((String)value);
			model.setMarginTop(d);
		} else
		
		if("Report.MarginBottom".equals(propertyId)){
			Double d=Double.parseDouble((String)value);
			model.setMarginBottom(d);
		} else
		if("Report.MarginRight".equals(propertyId)){
			Double d=Double.parseDouble((String)value);
			model.setMarginRight(d);
		} else
		if("Report.MarginLeft".equals(propertyId)){
			Double d=Double.parseDouble((String)value);
			model.setMarginLeft(d);
		} else

		if("Master.Condition".equals(propertyId)){
			model.setXpathCond((String)value);
		} else
			
		if("Master.NewPageSeqForHeader".equals(propertyId)){
			model.setNewPageSequenceForHeader((Boolean)value);
		} else
			
		if("Master.Orientation".equals(propertyId)){
			model.setMasterOrientation((Integer)value);
		} else
			
		if("Report.PageSize".equals(propertyId)){

			// The new size is stored first, and getWidthForPageSize and getHeightForPageSize take
			// no argument, so they read the model after the change. Their results then overwrite
			// the master height and width, which replaces any earlier Master.Height or
			// Report.Width value.
			model.setMasterPageSize((Integer)value);
			double width=model.getWidthForPageSize();
			double height=model.getHeightForPageSize();
			model.setMasterHeight(height);
			model.setWidth(width);
			
		} else
		if("Report.DiffFormat".equals(propertyId)){
			model.setDiffFormat((Boolean)value);
		} else
		if("Master.Height".equals(propertyId)){
			double height=Double.parseDouble((String)value);
			model.setMasterHeight(height);

		} else
			
		if("Report.Width".equals(propertyId)){
			double width=Double.parseDouble((String)value);
			model.setWidth(width);

		} else
			
		super.setPropertyValue(propertyId, value);
	}
}
