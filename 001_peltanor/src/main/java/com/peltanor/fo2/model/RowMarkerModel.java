package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.RowMarkerAdapter;

public class RowMarkerModel extends MarkerModel
{
	private static final long serialVersionUID=1;

	
	/**
	 * Creates an instance of a row marker
	 *
	 */
	public RowMarkerModel() 
	{
		super();
		// Replaces the adapter with a RowMarkerAdapter bound to this marker; markers default to
		// 0.25 square.
		super.adapter=new RowMarkerAdapter(this);
		super.width=.25;
		super.height=.25;
	}
	
	public Object clone()
	{
		return null;
	}
	/**
	 * Duplicates a row marker
	 */
	public BaseModel createCopy()
	{
		// The copy starts from a fresh row marker, then takes its marker values from this one.
		RowMarkerModel m=new RowMarkerModel();
		m.copyMarkerFrom(this);
		return m;
	}
	
	
	
}
