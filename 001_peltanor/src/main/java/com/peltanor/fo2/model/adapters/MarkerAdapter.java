/*
 * Adds nothing to BaseAdapter, so every property request is handled there.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.BaseModel;

public class MarkerAdapter extends BaseAdapter {
	
	public MarkerAdapter (BaseModel model)
	{
	 	super(model);
	}

}
