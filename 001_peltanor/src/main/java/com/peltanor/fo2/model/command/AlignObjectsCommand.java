/*
 * Aligns a set of edit parts' models on one shared edge. redo scans every model's location to find
 * the minimum X, the minimum Y and the maximum Y, and records each original location. It then
 * writes the chosen coordinate to all models, and undo writes the recorded X and Y back by list
 * index. The align code picks the edge, and the object list is kept as the caller passed it.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class AlignObjectsCommand extends Command {

	public static final int ALIGN_BOTTOM = 0;
	public static final int ALIGN_TOP = 1;
	/**
	 * Any align value other than ALIGN_LEFT or ALIGN_BOTTOM takes the top branch in redo.
	 */
	public static final int ALIGN_LEFT = 2;

	List<Double> oldLocationsX = null;
	List<Double> oldLocationsY = null;
	List<ObjectEditPart> objects;
	int align = 0;

	public AlignObjectsCommand(int type, List<ObjectEditPart> list) {
		objects = list;
		align = type;
		oldLocationsX = new ArrayList<Double>();
		oldLocationsY = new ArrayList<Double>();
	}
	
	@Override
    public boolean canUndo() {
		return true;
	}

	@Override
    public void execute() {
		redo();
	}

	public void redo() {
		double smallestLeft = 0;
		double smallestBottom = 0;
		double smallestTop = 0;
		for (int i = 0; i < objects.size(); i++) {
			double locX = ((BaseModel) objects.get(i).getModel()).getLocationX();
			double locY = ((BaseModel) objects.get(i).getModel()).getLocationY();
			// The first object seeds all three extremes, so the comparisons below only narrow them
			// from real values; an empty list leaves them at 0, and the second loop then sets
			// nothing.
			if (i == 0) {
				smallestLeft = locX;
				smallestTop = locY;
				smallestBottom = locY;
			}
			// Find the left most element
			if (smallestLeft > locX)
				smallestLeft = locX;
			// Find the top most element
			if (smallestTop > locY)
				smallestTop = locY;
			// Find the bottom most element
			if (smallestBottom < locY)
				smallestBottom = locY;
			oldLocationsX.add(locX);
			oldLocationsY.add(locY);
		}
		// Example: Y values 10, 40 and 25 give smallestTop 10 and smallestBottom 40 (the largest
		// Y), so ALIGN_BOTTOM moves all three to Y 40 and ALIGN_TOP moves them to Y 10; X is
		// untouched.
		for (int i = 0; i < objects.size(); i++) {
			BaseModel model = ((BaseModel) objects.get(i).getModel());
			// Do the align
			if (align == ALIGN_LEFT)
				model.setLocationX(smallestLeft);
			else if (align == ALIGN_BOTTOM)
				model.setLocationY(smallestBottom);
			else
				model.setLocationY(smallestTop);
		}
	}

	@Override
    public void undo() {

		// Index i must match the order in which redo appended the old locations, so the object
		// list must not be reordered between redo and undo.
		for (int i = 0; i < objects.size(); i++) {
			double x = oldLocationsX.get(i).doubleValue();
			double y = oldLocationsY.get(i).doubleValue();
			((BaseModel) objects.get(i).getModel()).setLocationX(x);
			((BaseModel) objects.get(i).getModel()).setLocationY(y);
		}
	}
}
