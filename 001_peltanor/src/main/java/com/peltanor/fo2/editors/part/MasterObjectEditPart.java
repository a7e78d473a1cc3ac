/*
 * Builds the top-level edit part of a master page: its children are the visible areas, each
 * preceded by a horizontal and a vertical ruler model created here. getModelChildren lays out this
 * sequence top to bottom and caches it in childrenModel, which resetPositionAreas later walks to
 * restack positions without rebuilding rulers. Report child changes and orientation changes make
 * the part recompute the master height, repaint, and rebuild its children. Root component policies
 * are installed for the component and container roles, so in GEF the master itself cannot be
 * deleted.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.graphics.MasterFigure;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.RulerModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

public class MasterObjectEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

	Random rand = new Random();

	MasterFigure figure = null;

	/**
	 * Last list returned by getModelChildren; resetPositionAreas reads it, so that method needs
	 * getModelChildren to have run first.
	 */
	List<BaseModel> childrenModel;

	@Override
	protected void createEditPolicies() {
		installEditPolicy("ContainerEditPolicy", new RootComponentEditPolicy());
		installEditPolicy("ComponentEditPolicy", new RootComponentEditPolicy());
		installEditPolicy("LayoutEditPolicy", new MasterXYLayoutEditPolicy());

	}

	@Override
	protected List<BaseModel> getModelChildren() {
		MasterModel master = (MasterModel) getModel();
		@SuppressWarnings("unchecked")
		List<BaseModel> listWithHeader = master.getVisibleAreas();
		// The rulers are added to this same list, so the returned list holds three entries per
		// area.
		setPositionAreas(listWithHeader);
		// assign the width of the master to the areas
		for (int i = 0; i < listWithHeader.size(); i++) {
			if (listWithHeader.get(i) instanceof AreaModel) {
				((AreaModel) listWithHeader.get(i)).setWidth(((MasterModel) getModel()).getWidth());
			}
		}
		childrenModel = listWithHeader;
		return listWithHeader;
	}

	public boolean isSelectable() {
		return true;

	}

	/**
	 * Stacks each area below its own horizontal ruler, which is one unit high as returned by
	 * Util.convertToPixels(1.0). Call that height R and take areas of height 50 and 80: H0 sits at
	 * y=0, V0 and A0 at y=R, H1 at y=R+50, and V1 and A1 at y=2R+50.
	 */
	private void setPositionAreas(List<BaseModel> areas) {
		List<BaseModel> rulersV = new ArrayList<BaseModel>();
		List<BaseModel> rulersH = new ArrayList<BaseModel>();
		AreaModel area;
		RulerModel hruler, vruler;
		int currentPos = 0;
		for (int i = 0; i < areas.size(); i++) {
			area = (AreaModel) areas.get(i);

			hruler = new RulerModel(false);
			hruler.setOrientation(((MasterModel) getModel()).getActiveOrientation());
			hruler.setArea(area);
			hruler.setLocationYFromFigure(currentPos);
			hruler.setWidthFromFigure(area.getSizeFigure().width);
			rulersH.add(hruler);
			area.setRulerH(hruler);
			// The horizontal ruler's height is added before the area is placed, so the area and
			// its vertical ruler start just below it.
			currentPos += Util.convertToPixels(1.0);


			area.setLocationX(1.0);
			area.setLocationYFromFigure(currentPos);

			// the vertical ruler is different than the others
			vruler = new RulerModel(true);
			vruler.setArea(area);
			vruler.setLocationYFromFigure(currentPos);
			vruler.setHeightFromFigure(area.getSizeFigure().height);
			rulersV.add(vruler);
			area.setRulerV(vruler);

			currentPos += area.getSizeFigure().height;
		}
		// Inserting V at i*3 and then H at the same index gives H, V, area for each triple. For
		// areas [A0, A1] this yields [H0, V0, A0, H1, V1, A1], the order resetPositionAreas
		// expects.
		for (int i = 0; i < rulersV.size(); i++) {
			areas.add(i * 3, rulersV.get(i));
			areas.add(i * 3, rulersH.get(i));
		}


	}

	/**
	 * Repeats the vertical stacking of setPositionAreas on the cached list, changing only y
	 * positions; x values and the ruler objects stay as they are.
	 */
	private void resetPositionAreas() {
		BaseModel child;
		int currentPos = 0;
		for (int i = 0; i < childrenModel.size(); i++) {
			child = childrenModel.get(i);
			if (child instanceof AreaModel) {
				AreaModel area = (AreaModel) child;
				area.setLocationYFromFigure(currentPos);
				currentPos += area.getSizeFigure().height;
			}
			if (child instanceof RulerModel) {
				RulerModel ruler = (RulerModel) child;
				// Both branches set y alike; only a horizontal ruler moves the running position,
				// by one unit, because the vertical ruler sits beside its area rather than above
				// it.
				if (((RulerModel) child).isVertical()) {
					ruler.setLocationYFromFigure(currentPos);
				} else {
					ruler.setLocationYFromFigure(currentPos);
					currentPos += Util.convertToPixels(1.0);

				}

			}

		}
	}

	protected IFigure createFigure() {
		// The figure is created once and reused; its 10 by 10 bounds at the origin are only
		// initial values.
		if (figure == null) {
			figure = new MasterFigure((MasterModel) getModel());
			figure.setBounds(new Rectangle(0, 0, 10, 10));
		}
		return figure;
	}

	protected void refreshVisuals() {
		getFigure().repaint();

		// Besides repainting, pushes new bounds into existing area and ruler child parts; other
		// child types are left alone.
		List list = super.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Object child = list.get(i);
			if (child instanceof AreaObjectEditPart) {
				((AreaObjectEditPart) child).refreshVisuals();
			}
			if (child instanceof RulerObjectEditPart) {
				((RulerObjectEditPart) child).refreshVisuals();
			}
		}

	}

	public void refreshAreasLocations() {
		resetPositionAreas();
		refreshVisuals();
	}

	public void propertyChange(PropertyChangeEvent evt) {

		String prop = evt.getPropertyName();

		if ("Report.ChildAdded".equals(prop) || "Report.ChildRemoved".equals(prop)
				|| "Report.ChildAreaRefresh".equals(prop) || "Master.Orientation".equals(prop)) {
			// The height is set on the model first, then the figure is repainted, and
			// refreshChildren calls getModelChildren again, which builds fresh rulers and
			// repositions every area.
			calculateMasterHeight();
			refreshVisuals();
			refreshChildren();
		}
	}

	public void activate() {
		if (!isActive()) {
			super.activate();
			((MasterModel) getModel()).addPropertyChangeListener(this);
		}
	}

	public void deactivate() {
		if (isActive()) {
			((MasterModel) getModel()).removePropertyChangeListener(this);
			super.deactivate();
		}
	}

	/**
	 * Sums the visible area heights plus one top ruler per area; two areas of 50 and 80 give 130
	 * plus twice the converted ruler height.
	 */
	public void calculateMasterHeight() {
		List<BaseModel> areas = ((MasterModel) getModel()).getVisibleAreas();
		AreaModel area;
		int height = 0;
		for (int i = 0; i < areas.size(); i++) {
			area = (AreaModel) areas.get(i);
			height += area.getSizeFigure().height;
		}
		height += areas.size() * Util.convertToPixels(Util.getTopRulerHeight());
		((MasterModel) getModel()).setHeightFromFigure(height);
	}

}
