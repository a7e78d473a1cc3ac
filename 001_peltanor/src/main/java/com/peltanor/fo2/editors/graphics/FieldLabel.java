/*
 * Label that paints its text turned by the model's rotation code. Code 1 turns it 270 degrees, 2
 * turns it 180, and 3 turns it 90. The origin is first moved to the corner where the turned text
 * starts, then rotated, and the move is undone after drawing. Opaque labels fill their bounds and
 * any background-painting border first.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.FieldModel;

import org.eclipse.draw2d.AbstractBackground;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;

public class FieldLabel extends Label {
	FieldModel model;

	public FieldLabel(FieldModel model) {
		this.model = model;
	}

	protected void paintFigure(Graphics graphics) {
		if (isOpaque()) {
			// Fills with the label's background colour, which FieldFigure sets when the model is
			// opaque.
			graphics.fillRectangle(getBounds());

			if ((Object) getBorder() instanceof AbstractBackground)
				((AbstractBackground) (Object) getBorder()).paintBackground(this,
						graphics, NO_INSETS);
		}

		Rectangle bounds = getBounds();

		if (model.getRotation() != 0) {

			// Move the origin to the corner the rotated text starts from
			int bx = bounds.x;
			int by = bounds.y;
			graphics.getFontMetrics().getHeight();
			// Rotation codes other than 1 to 3 keep angle 0 at the bounds' top-left, which draws
			// like unrotated text.
			int r = 0;
			if (model.getRotation() == 1) {
				
				int yoffset = 0;
				int xoffset = 0;
				if (bounds.width < bounds.height) {

					// Centres a square around the bounds; for example, bounds 40x100 give offsets
					// of -30, so the origin is x-30, y+70 before turning 270 degrees.
					yoffset = -1 * ((bounds.height - bounds.width) / 2);
					xoffset = -1 * ((bounds.height - bounds.width) / 2);
				} else {
					yoffset =  ((bounds.width - bounds.height) / 2);
					xoffset =  ((bounds.width - bounds.height) / 2);

				}

				bx = bounds.x + xoffset;
				by = bounds.y+bounds.height + yoffset;
				r = 270;
			} else if (model.getRotation() == 2) {
				
				// At 180 degrees the text starts from the bottom-right corner and runs leftward.
				bx = bounds.x+bounds.width;
				by = bounds.y + bounds.height;

				r = 180;
			} else if (model.getRotation() == 3) {
				int yoffset = 0;
				int xoffset = 0;
				if (bounds.width < bounds.height) {

					// Mirror of the 270 case; bounds 40x100 give offsets of +30, so the origin is
					// x+70, y+30.
					yoffset = (bounds.height - bounds.width) / 2;
					xoffset = (bounds.height - bounds.width) / 2;
				} else {
					yoffset = -1 * ((bounds.width - bounds.height) / 2);
					xoffset = -1 * ((bounds.width - bounds.height) / 2);
					
				}

				bx = bounds.x+bounds.width+xoffset;
				by = bounds.y + yoffset;

				r = 90;
			}
			graphics.translate(bx, by);
			graphics.rotate(r);

			// The text location is relative to the label, so it is drawn from the translated and
			// rotated origin.
			graphics.drawText(getSubStringText(), getTextLocation());
			graphics.translate(-1 * bx, -1 * by);

		} else {

			// Unrotated text is drawn from the bounds' origin, and the offset is removed
			// afterwards.
			graphics.translate(bounds.x, bounds.y);

			graphics.drawText(getSubStringText(), getTextLocation());

			graphics.translate(-bounds.x, -bounds.y);
		}

	}

}
