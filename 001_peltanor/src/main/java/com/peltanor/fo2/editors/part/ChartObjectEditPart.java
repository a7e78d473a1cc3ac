/*
 * Edit part for a chart object: it builds a ChartFieldFigure from a ChartModel, keeps the figure's
 * label empty, and places the figure from the model's location and size. After activate subscribes
 * the part to the model, any event whose name is in the chart's list reruns refreshVisuals. That
 * list covers geometry, the data file, chart size and scaling, nine parameter/XPath pairs and a
 * rebuild signal.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.editors.graphics.ChartFieldFigure;
import com.peltanor.fo2.model.ChartModel;

import java.beans.PropertyChangeEvent;
import java.util.Random;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;

public class ChartObjectEditPart extends ObjectEditPart {
	
	Random rand = new Random();

	@Override
	protected IFigure createFigure() {
		// Null unless the model is a ChartModel; the cast in refreshVisuals assumes this
		// succeeded.
		IFigure f = null;
		if (getModel() instanceof ChartModel) {
			f = new ChartFieldFigure((ChartModel) getModel());
		}
		return f;
	}

	@Override
	protected void createEditPolicies() {
		/** Specify Edittool for Component */
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new BaseComponentEditPolicy());
	}

	@Override
	protected void refreshVisuals() {
		ChartFieldFigure figure = (ChartFieldFigure) getFigure();
		ChartModel model = (ChartModel) getModel();
		
		// The label is set to empty text on every refresh, so the model's name never appears in it
		// even though name changes trigger a refresh.
		figure.getLabel().setText("");

		// Registering the rectangle as the parent's layout constraint, not only as the figure's
		// bounds, keeps the parent layout in agreement with the model; location (0, 0) and size
		// 200x150 give a 200x150 box at the origin.
		Rectangle bounds = new Rectangle(model.getLocationFigure(), model.getSizeFigure());
		figure.setBounds(bounds);
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, figure, bounds);
	}

	@Override
	public void activate() {
		// super.activate runs first, and the isActive check ensures the model gains this listener
		// only once.
		if (!isActive()) {

			super.activate();
			((ChartModel) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		// The numbered names are matched exactly for indexes 1 to 9 only; a name such as
		// "Object.ChartParam10" would not match and would cause no refresh.
		if ("Object.Size".equals(prop) || "Object.xPos".equals(prop)
				|| "Object.yPos".equals(prop)|| "Object.Width".equals(prop)
				|| "Object.Height".equals(prop) || "Object.Name".equals(prop)
				|| "Object.ChartDataFile".equals(prop)|| "Object.ChartHeight".equals(prop)
				|| "Object.ChartWidth".equals(prop)|| "Object.ChartScaleToFit".equals(prop)				
				|| "Object.ChartParam1".equals(prop)|| "Object.ChartXPath1".equals(prop)
				|| "Object.ChartParam2".equals(prop)|| "Object.ChartXPath2".equals(prop)
				|| "Object.ChartParam3".equals(prop)|| "Object.ChartXPath3".equals(prop)
				|| "Object.ChartParam4".equals(prop)|| "Object.ChartXPath4".equals(prop)
				|| "Object.ChartParam5".equals(prop)|| "Object.ChartXPath5".equals(prop)
				|| "Object.ChartParam6".equals(prop)|| "Object.ChartXPath6".equals(prop)
				|| "Object.ChartParam7".equals(prop)|| "Object.ChartXPath7".equals(prop)
				|| "Object.ChartParam8".equals(prop)|| "Object.ChartXPath8".equals(prop)
				|| "Object.ChartParam9".equals(prop)|| "Object.ChartXPath9".equals(prop)
				|| "Object.ChartRebuild".equals(prop)
				){
			refreshVisuals();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
    public Object getAdapter(final Class type) {
		return super.getAdapter(type);
	}

	public ChartObjectEditPart() {
		super();
	}
	
}
