package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FloatingTableCellModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Outline tree node for a cell of a table frame. Like BaseTreeEditPart it listens to its model and has no child
 * nodes; it only adds the icon.
 */
public class FloatingTableCellTreeEditPart extends BaseTreeEditPart {

	private Image image;

	public FloatingTableCellTreeEditPart(BaseModel model) {
		super(model);
	}

	@Override
	protected Image getImage() {
		if (getModel() instanceof FloatingTableCellModel) {
			if (image == null || image.isDisposed()) {
				image = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/table.png").createImage();
			}
			return image;
		}

		return null;
	}

	@Override
	public void deactivate() {
		super.deactivate();
		if (image != null) {
			image.dispose();
			image = null;
		}
	}
}
