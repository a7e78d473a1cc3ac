/*
 * Supplies the component edit policy shared by the form object edit parts, turning delete requests
 * and a set of custom string-typed requests into model commands. A delete becomes a
 * DeleteObjectCommand only when the host's parent model is an AreaModel. Align, resize and z-order
 * requests are matched by their type name and read the affected edit parts from the request's
 * extended data, under "OBJECTS" for a list or "OBJECT" for a single part. Move and resize
 * requests on marker models are refused before any other check, and unmatched requests go to the
 * GEF base class.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MarkerModel;
import com.peltanor.fo2.model.command.AlignObjectsCommand;
import com.peltanor.fo2.model.command.DeleteObjectCommand;
import com.peltanor.fo2.model.command.ResizeObjectsCommand;
import com.peltanor.fo2.model.command.SendToBackObjectsCommand;
import com.peltanor.fo2.model.command.SendToFrontObjectsCommand;

import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.GroupRequest;

public class BaseComponentEditPolicy extends ComponentEditPolicy {
	@Override
	protected Command createDeleteCommand(final GroupRequest request) {
		// Both the parent's model and the host's own model are checked. A child under anything
		// other than an AreaModel falls back to the base behaviour, which in GEF's
		// ComponentEditPolicy yields no command unless overridden.
		final Object parent = getHost().getParent().getModel();
		final Object child = getHost().getModel();
		if ((parent instanceof AreaModel) && (child instanceof BaseModel)) {
			return new DeleteObjectCommand((BaseModel) parent, (BaseModel) child);
		}
		return super.createDeleteCommand(request);
	}

	/**
	 * Markers can't be modified
	 */
	@Override
	public Command getCommand(final Request request) {
		// Returning null marks the request as not executable, so markers cannot be dragged or
		// resized. The custom align and resize requests below are not ChangeBoundsRequests, so
		// this check does not filter them.
		if (request instanceof ChangeBoundsRequest) {
			final Object child = getHost().getModel();
			if (child instanceof MarkerModel)
				return null;
		}
		// Request types are compared as exact strings, and each align or resize request must carry
		// a List of ObjectEditPart under "OBJECTS". The cast is unchecked, so a list with other
		// element types fails only when the command reads it.
		if (request.getType().equals("AlignObjectsBottom")) {
			return new AlignObjectsCommand(AlignObjectsCommand.ALIGN_BOTTOM,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		if (request.getType().equals("AlignObjectsTop")) {
			return new AlignObjectsCommand(AlignObjectsCommand.ALIGN_TOP,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		if (request.getType().equals("AlignObjectsLeft")) {
			return new AlignObjectsCommand(AlignObjectsCommand.ALIGN_LEFT,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		if (request.getType().equals("ResizeObjectsNarrowest")) {
			return new ResizeObjectsCommand(ResizeObjectsCommand.RESIZE_NARROWEST,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		if (request.getType().equals("ResizeObjectsWidest")) {
			return new ResizeObjectsCommand(ResizeObjectsCommand.RESIZE_WIDEST,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		if (request.getType().equals("ResizeObjectsTallest")) {
			return new ResizeObjectsCommand(ResizeObjectsCommand.RESIZE_TALLEST,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		if (request.getType().equals("ResizeObjectsShortest")) {
			return new ResizeObjectsCommand(ResizeObjectsCommand.RESIZE_SHORTEST,
					(List<ObjectEditPart>) request.getExtendedData().get("OBJECTS"));
		}
		// The z-order requests use the type names "SentToFront" and "SentToBack" exactly as
		// spelled here, and take a single ObjectEditPart under "OBJECT" rather than a list.
		if (request.getType().equals("SentToFront")) {
			return new SendToFrontObjectsCommand((ObjectEditPart) request.getExtendedData().get("OBJECT"));
		}
		if (request.getType().equals("SentToBack")) {
			return new SendToBackObjectsCommand((ObjectEditPart) request.getExtendedData().get("OBJECT"));
		}
		// Any other request, deletes included, goes through the base policy, which routes delete
		// requests to createDeleteCommand above.
		return super.getCommand(request);
	}

}
