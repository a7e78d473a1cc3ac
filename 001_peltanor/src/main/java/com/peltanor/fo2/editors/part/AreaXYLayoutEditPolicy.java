/*
 * Handles layout inside a report area. Moves and resizes of object edit parts become
 * ChangeObjectBoundsCommand instances carrying the new rectangle. Creation requests for a fixed
 * set of 21 model classes become CreateObjectCommand instances that place the new object in the
 * host area. Row and column markers get a non-resizable child policy, so they can be dragged but
 * not resized. Other requests fall through to XYLayoutEditPolicy.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.ModelObject;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;
import com.peltanor.fo2.model.command.ChangeObjectBoundsCommand;
import com.peltanor.fo2.model.command.CreateObjectCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class AreaXYLayoutEditPolicy extends XYLayoutEditPolicy {

	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {

		// Only ObjectEditPart children with a Rectangle constraint get a bounds command; the
		// request is passed along with the rectangle.
		if (child instanceof ObjectEditPart && constraint instanceof Rectangle) {
			return new ChangeObjectBoundsCommand((BaseModel) child.getModel(), request, (Rectangle) constraint);
		}
		// Other children go to the superclass, whose default calls the two-argument variant below.
		return super.createChangeConstraintCommand(request, child, constraint);
	}

	public Command getCommand(Request request) {
		return super.getCommand(request);
	}

	protected EditPolicy createChildEditPolicy(EditPart child) {

		// markers can be moved but not resized
		if ((child instanceof ColumnMarkerObjectEditPart) || (child instanceof RowMarkerObjectEditPart)) {
			return new NonResizableEditPolicy();
		}
		return super.createChildEditPolicy(child);
	}

	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		// Returning null gives no command, so a change reaching this variant is not executable.
		return null;
	}

	/**
	 * @param request
	 *            A request which was created with
	 *            {@link org.eclipse.gef.tools.CreationTool}.
	 * @return A command to proceed or <code>null</code> if adding is not
	 *         possible.
	 */
	protected Command getCreateCommand(CreateRequest request) {
		// Classes are compared with ==, so only these exact types are accepted and a subclass of
		// any of them is refused.
		if ((request.getNewObjectType() == ModelObject.class) || (request.getNewObjectType() == RowMarkerModel.class)
				|| (request.getNewObjectType() == ColumnMarkerModel.class) || (request.getNewObjectType() == FieldModel.class)
				|| (request.getNewObjectType() == MemoModel.class) || (request.getNewObjectType() == ChartModel.class)
				|| (request.getNewObjectType() == FreeFieldModel.class) || (request.getNewObjectType() == LineFieldModel.class)
				|| (request.getNewObjectType() == ComboFieldModel.class) || (request.getNewObjectType() == CheckFieldModel.class)
				|| (request.getNewObjectType() == LinkFieldModel.class) || (request.getNewObjectType() == BoxFieldModel.class)
				|| (request.getNewObjectType() == FloatingTableModel.class) || (request.getNewObjectType() == ImageFieldModel.class)
				|| (request.getNewObjectType() == ButtonFieldModel.class)

				|| (request.getNewObjectType() == Barcode1DComponent.class)

				|| (request.getNewObjectType() == PDF417Component.class)
				
				|| (request.getNewObjectType() == QRCodeComponent.class)
				
				|| (request.getNewObjectType() == DatamatrixComponent.class)
				
				|| (request.getNewObjectType() == AztecCodeComponent.class)
				
				|| (request.getNewObjectType() == MaxicodeComponent.class)
				
			) {

			// getConstraintFor turns the request's location and size into a Rectangle relative to
			// the host figure, which is the XYLayout constraint type.
			return new CreateObjectCommand((BaseModel) request.getNewObject(), (AreaModel) getHost().getModel(), (Rectangle) getConstraintFor(request));
		}

		// A null command makes the creation tool show that dropping here is not allowed.
		return null;

	}
}
