package com.peltanor.fo2.model.command;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.RulerModel;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Adds a new object to a parent, snapping its location to the grid. A column marker also gets a
 * linked marker in the header area when there is one.
 */
public class CreateObjectCommand extends Command {

   private BaseModel newObject;
   private BaseModel newColumnMarkerParent;
   private final BaseModel parent;
   private Rectangle bounds;

   /**
    * Constructs a command that can parent the given child to the specified
    * parent.
    * 
    * @param Child
    *           ; the child
    * @param Parent
    *           ; the parent
    */
   public CreateObjectCommand(BaseModel Child, BaseModel Parent, Rectangle Bounds) {
      newObject = Child;
      parent = Parent;
      bounds = Bounds;
      setLabel("Object creation");
   }

   /**
    * @see org.eclipse.gef.commands.Command#canExecute()
    */
   @Override
   public boolean canExecute() {

		// If the design area is a header or footer column we dont create any
		// column markers
      if (parent != null	&& newObject instanceof ColumnMarkerModel
      		&& (((AreaModel) parent).getAreaType() == BaseModel.AREA_HEADER
      		|| ((AreaModel) parent).getAreaType() == BaseModel.AREA_GROUP_HEADER)) {
         // When the new object is a column marker, parent is cast to AreaModel, so it must be one.
         return false;
      }

   	return (newObject != null && parent != null && bounds != null);
   	
   }

   /**
    * Establish the association.
    * 
    * @see org.eclipse.gef.commands.Command#execute()
    */
	@Override
   public void execute() {

      int locX = bounds.getLocation().x;
      int locY = bounds.getLocation().y;

		// Do we have snap on?
      if (Util.isGridShowing() && Util.isAlignToGrid() && parent != null && parent instanceof AreaModel) {

         // Set position on grid
         RulerModel rulerV = ((AreaModel) parent).getRulerV();
         locY = rulerV.alignToGrid(locY);

         RulerModel rulerH = ((AreaModel) parent).getRulerH();
         locX = rulerH.alignToGrid(locX);
      }

      // An area already set on the object is kept.
      if (parent instanceof AreaModel && newObject.getArea() == null) {
			// If we are working on the template, make a reference to the new
			// object to the area
         newObject.setArea((AreaModel) parent);
		}

      newObject.setLocationXFromFigure(locX);
      newObject.setLocationYFromFigure(locY);

		// Calculate the bounds from the borders of the diagram
      Dimension size = bounds.getSize();
      // Only apply a size when one was dragged out
      if (size.width > 0 && size.height > 0) {
         // Both sides must be positive. A drag of 0 by 40 leaves the object's own width and height
         // unchanged.
         newObject.setWidthFromFigure(size.width);
         newObject.setHeightFromFigure(size.height);
      }

      // If the area has a header area, a matching column marker is created
      // there too
      if (newObject instanceof ColumnMarkerModel && parent instanceof AreaModel) {
         AreaModel area = (AreaModel) parent;
         if ((area.getAreaType() == BaseModel.AREA_DETAIL || area.getAreaType() == BaseModel.AREA_GROUP_DETAIL)
                     && area.getHeaderArea() != null) {
            // Built after the size is applied, so the header marker copies the final width and
            // height. It is created once, so redo and undo add and remove the same instance. Its
            // id stored on the body marker links the two.
            newColumnMarkerParent = new ColumnMarkerModel();
            newColumnMarkerParent.setArea(area.getHeaderArea());
            newColumnMarkerParent.setLocationXFromFigure(locX);
            newColumnMarkerParent.setLocationY(0);
            newColumnMarkerParent.setHeight(newObject.getHeight());
            newColumnMarkerParent.setWidth(newObject.getWidth());
            ((ColumnMarkerModel) newObject).setHeaderAreaMarkerId(newColumnMarkerParent.getId());
         }
      }
      redo();
   }
      
   @Override
   public void redo() {

	   if (newObject instanceof FloatingTableModel) {
		   // Floating tables are inserted at index 0, ahead of the other children. Everything else
		   // is appended.
		   parent.addObject(newObject, 0);
		   } else {
			   parent.addObject(newObject);
		   }
      if (newColumnMarkerParent != null) {
         ((AreaModel) parent).getHeaderArea().addObject(newColumnMarkerParent);
		}

	}

	@Override
   public void undo() {

		// The header marker is removed from the area's current header area, which must still be
		// the one used in redo.
		parent.removeObject(newObject);

      if (newColumnMarkerParent != null) {
         ((AreaModel) parent).getHeaderArea().removeObject(newColumnMarkerParent);

		}
	}

}
