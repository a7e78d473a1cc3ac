package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Outline tree node for a border box. Like BaseTreeEditPart it listens to its model and has no child
 * nodes; it only adds the icon.
 */
public class BoxTreeEditPart extends BaseTreeEditPart {

	private static Image boxImage;

	public BoxTreeEditPart(BaseModel model) {
		super(model);
	}

	@Override
	protected Image getImage() {
		if (getModel() instanceof BoxFieldModel) {
			if (boxImage == null || boxImage.isDisposed()) {
				boxImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/rectangle.png").createImage();
			}
			return boxImage;
		}

		return null;
	}
}
