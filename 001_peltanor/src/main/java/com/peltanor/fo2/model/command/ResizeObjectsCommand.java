/*
 * Makes the selected objects share one dimension: the largest or smallest width or height found
 * among them, chosen by one of four type constants. Redo first scans every model to find the
 * extremes and records each old width and height. It then applies the chosen value. Undo restores,
 * by list index, only the dimension that the type changed.
 */
package com.peltanor.fo2.model.command;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class ResizeObjectsCommand extends Command{

	public static int RESIZE_WIDEST=0;
	public static int RESIZE_TALLEST=1;
	public static int RESIZE_NARROWEST=2;
	public static int RESIZE_SHORTEST=3;
	
	List<Double> oldWidth=null;
	List<Double> oldHeight=null;
	
	List<ObjectEditPart> objects;
	int type = RESIZE_WIDEST;

	public ResizeObjectsCommand(int type, List<ObjectEditPart> selected){
		objects = selected;
		this.type = type;
		oldWidth = new ArrayList<Double>();
		oldHeight = new ArrayList<Double>();
	}

	public boolean canUndo(){
		return true;
	}
	
	public void execute(){
		redo();
	}

	public void redo(){
		double smallestH=0;
		double smallestW=0;
		double largestH=0;
		double largestW=0;
		for (int i = 0; i < objects.size(); i++) {
			double w = ((BaseModel)objects.get(i).getModel()).getWidth();
			double h = ((BaseModel)objects.get(i).getModel()).getHeight();
			// The first object seeds all four extremes, so the initial zeros never count as a
			// minimum. For example, heights 30, 10 and 50 give a smallest of 10 and a largest of
			// 50.
			if (i==0){
				smallestH=h;
				smallestW=w;
				largestH=h;
				largestW=w;
			}
			if (smallestH>h)smallestH=h;
			if (smallestW>w)smallestW=w;
			if (largestH<h)largestH=h;
			if (largestW<w)largestW=w;
			oldWidth.add(w);
			oldHeight.add(h);
		}
		for (int i = 0; i < objects.size(); i++) {
			BaseModel f = (BaseModel) objects.get(i).getModel();
			if (type==RESIZE_TALLEST)
				f.setHeight(largestH);
			else if (type==RESIZE_SHORTEST) {
				f.setHeight(smallestH);
			}
			else if (type==RESIZE_WIDEST){
				f.setWidth(largestW);
			}
			else if (type==RESIZE_NARROWEST){
				f.setWidth(smallestW);
			}
		}
	}


	public void undo(){
		for (int i = 0; i < objects.size(); i++) {
			double w = oldWidth.get(i);
			double h = oldHeight.get(i);
			// Tallest and shortest only change heights, so only heights are put back here; the
			// other two types put back widths.
			if (type==RESIZE_TALLEST || type==RESIZE_SHORTEST)
				((BaseModel)objects.get(i).getModel()).setHeight(h);
			else
				((BaseModel)objects.get(i).getModel()).setWidth(w);
		}
	}

}
