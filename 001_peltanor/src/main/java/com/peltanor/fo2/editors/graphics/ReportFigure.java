/*
 * Root freeform layer of the report editor whose children are master figures. Before painting
 * them, paintChildren makes only the report's current master visible. It sizes both that master
 * and this layer to the page width plus the left ruler, and to the master's display height, so the
 * layer follows the master being edited.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;

import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class ReportFigure extends FreeformLayer {

	/**
	 * Creates a new ReportFigure and sets its layout to {@link FreeformLayout}.
	 */
	public ReportFigure() {
		setLayoutManager(new FreeformLayout());
	}

	/**
	 * @see org.eclipse.draw2d.Figure#layout()
	 */
	protected void layout() {
				
		super.layout();
		
		
	}
	
	public void setBounds(Rectangle r){
		super.setBounds(r);

	}

	public void paintFigure(Graphics graphics) {
		Rectangle bounds=getBounds().getCopy();

		super.paintFigure(graphics);
		
		
	}

	protected void paintChildren(Graphics graphics) {
		List children = getChildren();
		MasterFigure master=null;
		// Only the report's current master is shown
		for (int i = 0; i < children.size(); i++) {
			// Every child is cast to MasterFigure, so only master figures may be added to this
			// layer.
			MasterFigure m = (MasterFigure)children.get(i);
			MasterModel mm = m.getModel();
			if (mm.getReport().getCurrentMaster().equals(mm)){
				master=m;
				m.setVisible(true);
			}
			else{
				m.setVisible(false);
			}
		}
		
		
		MasterModel model = master.getModel();
		int height=model.calculateDisplayHeight();
		int rulerLeft=Util.convertToPixels(Util.getLeftRulerWidth());
		List areas = model.getVisibleAreas();
		int areasVisible=areas.size();
		int topRulerWidth=Util.convertToPixels(Util.getTopRulerHeight());
	
		Dimension size = model.getReport().getSizeFigure();
									  
		Rectangle r=null;
		// In landscape the page height becomes the width, so a 600x800 page with a 20-pixel ruler
		// gets bounds 820 wide in landscape and 620 in portrait.
		if (model.getActiveOrientation()==BaseModel.ORIENTATION_LANDSCAPE)
			r = new Rectangle(0,0,size.height+rulerLeft,height);
		else
			r = new Rectangle(0,0,size.width+rulerLeft,height);
		master.setBounds(r);
		
		setBounds(r);
		
		super.paintChildren(graphics);
	}
	
	
}
