/*
 * Controls a report area in the GEF editor. It builds an AreaFigure, turns the AreaModel's
 * children into child edit parts and installs policies for component, container, XY layout and
 * snap feedback. From activation to deactivation it listens to its model. Size, background-image
 * and child add/remove/order events re-bound the figure, redraw the object children and rebuild
 * the child edit parts. getAdapter builds snapping from the viewer's geometry and grid flags.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.AreaFigure;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;

public class AreaObjectEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

	Random rand = new Random();

	public Object getAdapter(Class key) {

		// Geometry snapping is added before grid snapping when both are on; with neither flag set
		// the method returns null and no snapping happens.
		if (key == SnapToHelper.class) {
			List<SnapToHelper> helpers = new ArrayList<SnapToHelper>();
			if (Boolean.TRUE.equals(getViewer().getProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED)))
				helpers.add(new SnapToGeometry(this));
			if (Boolean.TRUE.equals(getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED)))
				helpers.add(new SnapToGrid(this));
			if (helpers.size() == 0)
				return null;
			return new CompoundSnapToHelper(helpers.toArray(new SnapToHelper[0]));
		}

		return super.getAdapter(key);
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());

		installEditPolicy(EditPolicy.CONTAINER_ROLE, new BaseComponentEditPolicy());

		installEditPolicy(EditPolicy.LAYOUT_ROLE, new AreaXYLayoutEditPolicy());

		installEditPolicy("Snap Feedback", new SnapFeedbackPolicy());

	}

	protected List<BaseModel> getModelChildren() {
		// GEF makes one child edit part per element of this list and keeps them in step on
		// refreshChildren.
		return ((AreaModel) getModel()).getChildren();
	}

	protected IFigure createFigure() {

		AreaModel a = (AreaModel) getModel();
		return new AreaFigure(a);

	}

	protected void refreshVisuals() {

		AreaModel a = (AreaModel) getModel();

		AreaFigure fig = (AreaFigure) super.getFigure();

		Dimension d = a.getSizeFigure();
		Point p = a.getLocationFigure();

		// Bounds come from the model's figure location and size, so the area is re-placed on every
		// refresh.
		fig.setBounds(new Rectangle(p.x, p.y, d.width, d.height));

		// propagar el cambio a los hijos

		getFigure().repaint();
		List list = super.getChildren();

		// Children that are not ObjectEditPart instances are not refreshed here.
		for (int i = 0; i < list.size(); i++) {

			Object o = list.get(i);
			if (o instanceof ObjectEditPart) {

				// se redibuja la figura del hijo
				((ObjectEditPart) o).refreshVisuals();
			}
		}

	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		if ("Report.ChildAdded".equals(prop)) {
			// Update the font to the one in the Report
			BaseModel child = (BaseModel) evt.getNewValue();
			// A newly added child takes the report's font before the refresh further down creates
			// its edit part.
			child.setFontFromReport(true);
		}

		if ("Report.ChildRemoved".equals(prop)) {
			// Stop listening to the removed child
			BaseModel child = (BaseModel) evt.getNewValue();

			// The removal event carries the removed child as its new value; the first child edit
			// part whose model is that child is detached as its listener.
			List list = super.getChildren();
			for (int i = 0; i < list.size(); i++) {
				EditPart p = (EditPart) list.get(i);
				if (p.getModel() == child) {
					if (p instanceof AreaObjectEditPart)
						child.removePropertyChangeListener((AreaObjectEditPart) p);
					else
						child.removePropertyChangeListener((ObjectEditPart) p);
					break;
				}
			}
		}

		// ChildAdded and ChildRemoved reach this block as well, after their handling above, so the
		// edit part list is rebuilt to match the model.
		if ("Object.Size".equals(prop) || "Object.Width".equals(prop)
				|| "Object.Height".equals(prop) || "Area.BackVAlign".equals(prop)
				|| "Area.BackHAlign".equals(prop) || "Area.BackImage".equals(prop)
				|| "Area.ShowBackImage".equals(prop)

				|| "Report.ChildAdded".equals(prop) || "Report.ChildBackorFront".equals(prop) || "Report.ChildRemoved".equals(prop)

		) {
			// Refresh area size
			refreshVisuals();
			// Refresh the children, in case the position changes
			refreshChildren();
		}

	}

	public void activate() {
		// The isActive guard keeps the listener from being added twice on repeated activation.
		if (!isActive()) {
			super.activate();

			((AreaModel) getModel()).addPropertyChangeListener(this);
		}
	}

	public void deactivate() {
		if (isActive()) {
			((AreaModel) getModel()).removePropertyChangeListener(this);
			super.deactivate();
		}
	}

	public boolean isSelectable() {
		return true;
	}

}
