/*
 * A column marker that can point, by id, to a matching column marker in its area's header area.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ColumnMarkerAdapter;

import java.util.List;

public class ColumnMarkerModel extends MarkerModel {

	private static final long serialVersionUID = 1L;

	String headerAreaMarkerId = "";

	/**
	 * Replaces the adapter field inherited from MarkerModel and sets the inherited size to 0.25 by
	 * 0.25.
	 */
	public ColumnMarkerModel() {
		super.adapter = new ColumnMarkerAdapter(this);
		super.width = 0.25;
		super.height = 0.25;
	}

	public String getHeaderAreaMarkerId() {
		return headerAreaMarkerId;
	}

	/**
	 * Stores the id without firing a property event.
	 */
	public void setHeaderAreaMarkerId(String headerAreaMarkerId) {
		this.headerAreaMarkerId = headerAreaMarkerId;
	}

	/**
	 * Scans the header area's children for the first ColumnMarkerModel whose id equals
	 * headerAreaMarkerId ignoring case, skipping other child types. Returns null when this marker
	 * has no area, the area has no header area, or no child matches.
	 */
	public ColumnMarkerModel findHeaderAreaMarker() {

		if (this.getArea() == null)
			return null;
		if (this.getArea().getHeaderArea() == null)
			return null;

		List list = this.getArea().getHeaderArea().getChildren();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof ColumnMarkerModel) {
				ColumnMarkerModel m = (ColumnMarkerModel) list.get(i);
				if (m.getId().equalsIgnoreCase(headerAreaMarkerId))
					return m;
			}
		}

		return null;
	}


	public BaseModel createCopy() {
		ColumnMarkerModel m = new ColumnMarkerModel();
		m.headerAreaMarkerId = headerAreaMarkerId;
		m.copyMarkerFrom(this);
		return m;
	}



}
