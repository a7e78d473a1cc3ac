package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.editors.EditorPaletteFactory;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MemoModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Outline tree node for a memo field. Like BaseTreeEditPart it listens to its model and has no child
 * nodes; it only adds the icon.
 */
public class MemoTreeEditPart extends BaseTreeEditPart {

	private static Image memoImage;

	public MemoTreeEditPart(BaseModel model) {
		super(model);
	}

	@Override
	protected Image getImage() {
		if (getModel() instanceof MemoModel) {
			if (memoImage == null || memoImage.isDisposed()) {
				memoImage = ImageDescriptor.createFromFile(EditorPaletteFactory.class, "icons/memo.png").createImage();
			}
			return memoImage;
		}

		return null;
	}
}
