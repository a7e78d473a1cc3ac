/*
 * Paints the ruler that runs beside a report area, drawing tick marks at the pixel offsets in
 * RulerModel.getPositions(). On a horizontal ruler the figure first resets its own bounds to the
 * area width, fills a gray or light blue background and writes the area name and XML node. Both
 * orientations then walk the positions array in order. Each major unit uses one entry for a
 * numbered solid tick and steps - 1 further entries for minor ticks. Drawing stops once the array
 * runs out. Any exception during painting is printed and not rethrown.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.RulerModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class RulerFigure extends Figure {

	private Label label;

	private RectangleFigure rectangle;
	/**
	 * Supplies orientation, size, tick positions and the area (with its master and report) that
	 * set the ruler's extent.
	 */
	private RulerModel model;

	public RulerFigure(RulerModel m) {
		this.model = m;
		// XYLayout lets children be placed by rectangle constraints; the ruler paints its content
		// directly in paintFigure.
		setLayoutManager(new XYLayout());
	}

	/**
	 * 
	 * Dibuja la regla del area
	 * 
	 * @param g
	 *
	 */

	protected void paintFigure(Graphics g) {
		try {

			Rectangle rec = getBounds();
			Dimension d = model.getSizeFigure();

			// The horizontal width comes from the area's figure width, and setBounds runs before
			// drawing so the later getBounds() reads (aWidth, gridStartX) use the new extent.
			if (!model.isVertical()) {
				d.width = model.getArea().getSizeFigure().width;
				rec = new Rectangle(getBounds().x, getBounds().y, d.width, getBounds().height);

				// orientacion horizontal: el ancho es la altura del informe menos los margenes
				if (model.getArea().getMaster().getActiveOrientation() == BaseModel.ORIENTATION_LANDSCAPE) {
					// In landscape the width is the report height in pixels less both margins,
					// e.g. height 800 px with margins 40 and 40 gives a width of 720.
					rec = new Rectangle(getBounds().x, getBounds().y, Util.convertToPixels(model.getArea().getMaster().getReport().getHeight()) , getBounds().height);
					rec.width = rec.width - model.getArea().getMaster().getLeftMaringPixels() - model.getArea().getMaster().getRightMaringPixels();
				}

				setBounds(rec);
			}
			// Estilo de la fuente y color del area

			Font oldFont = g.getFont();
			// Only the horizontal ruler sets a background here; the vertical ruler fills with
			// whatever background color g already holds.
			if (!model.isVertical()) {
				g.setBackgroundColor(ColorConstants.lightGray);
				if (model.getArea().getAreaType() == BaseModel.AREA_DETAIL || model.getArea().getAreaType() == BaseModel.AREA_REPORT_HEADER) {
					g.setBackgroundColor(ColorConstants.lightBlue);
				}
			}

			// Draw the background for the area

			g.fillRectangle(rec);

			// unitPixels is the distance between numbered ticks; steps is how many subdivisions
			// each unit has, so each unit uses steps entries of the positions array.
			int steps = Util.getRulerSteps();
			int unitPixels = Util.getPixelsPerRulerUnit();
			int aWidth = getBounds().width;
			int aHeight = getBounds().height;

			int gridStartX = getBounds().x;
			int gridStartY = getBounds().y;

			// The vertical ruler uses size 8 for its numbers; the horizontal one drops to 6
			// because it also carries the area title.
			int rulerTextSize = 8;

			// dibuja el nombre del area solo en la regla horizontal.
			if (!model.isVertical()) {

				g.setForegroundColor(ColorConstants.black);
				FontData fData1 = new FontData("Arial", 10, SWT.ITALIC);
				// SWT fonts hold native resources, so this one is disposed right after the old
				// font is restored.
				Font font1 = new Font(g.getFont().getDevice(), fData1);
				g.setFont(font1);

				String xpath = model.getArea().getXmlNode();
				// The separator is added only for a non-empty node; a null node would throw here,
				// and the catch below handles it.
				if (xpath.length() > 0)
					xpath = " - " + xpath;

				g.drawString(model.getArea().getName() + xpath, getBounds().x + 5, getBounds().y + 3);

				g.setFont(oldFont);
				font1.dispose();

				rulerTextSize = 6;
			}

			FontData fData = new FontData("Arial", rulerTextSize, SWT.ITALIC);
			Font font = new Font(g.getFont().getDevice(), fData);
			g.setFont(font);

			if (model.isVertical()) {

				int index = 0;
				int pos[] = model.getPositions();

				// i advances one unit per pass and bigStepCount numbers the units; a pass draws
				// nothing once index has reached pos.length.
				for (int i = 0, bigStepCount = 0; i < aHeight; i += unitPixels, bigStepCount++) {

					if (index < pos.length) {
						g.setLineWidth(1);
						g.setForegroundColor(ColorConstants.gray);
						g.setLineStyle(SWT.LINE_SOLID);
						// A major tick spans the right half of the ruler's width, at the y offset
						// taken from the positions array.
						g.drawLine(gridStartX + 0 + aWidth / 2, gridStartY + pos[index], gridStartX + aWidth, gridStartY + pos[index]);

						// Centers the number in the left half, e.g. width 40 and average char
						// width 6 give (20 - 6) / 2 = 7; negative results clamp to 0.
						int centerX = (aWidth / 2 - g.getFontMetrics().getAverageCharWidth()) / 2;
						if (centerX < 0)
							centerX = 0;

						// Unit 0 gets a tick but no number.
						if (bigStepCount > 0)
							// Draw the number of vertical units, do not show the first one
							g.drawString(new StringBuilder().append(bigStepCount).toString(), gridStartX + 0 + centerX, gridStartY + pos[index] - g.getFontMetrics().getHeight() / 2);

						index++;

						double step = (double) unitPixels / (double) steps;

						double j = i;
						for (int k = 1; k < steps; k++) {
							j += step;
							g.setLineWidth(1);
							g.setForegroundColor(ColorConstants.gray);
							g.setLineStyle(SWT.LINE_DASH);

							// Minor ticks start at two thirds of the width, so they are shorter
							// than the half-width major ticks.
							g.drawLine((int) (gridStartX + 0 + aWidth / 1.5), gridStartY + pos[index], gridStartX + aWidth, gridStartY + pos[index])
							;
							// Each minor tick uses the next positions entry, so the next major
							// tick reads the correct offset.
							index++;
						}

					}

				}

			}
			else {

				int index = 0;
				int pos[] = model.getPositions();

				for (int i = 0, bigStepCount = 0; i < aWidth; i += unitPixels, bigStepCount++) {

					if (index < pos.length) {

						g.setLineWidth(1);
						g.setForegroundColor(ColorConstants.white);
						g.setLineStyle(SWT.LINE_SOLID);
						// A horizontal major tick covers only the bottom strip, e.g. height 22
						// gives a start at 22 / 1.1 = 20, a 2 px tick.
						g.drawLine(gridStartX + pos[index], (int) (gridStartY + 0 + aHeight / 1.1), gridStartX + pos[index], gridStartY + aHeight);

						if (bigStepCount > 0) {
							g.setForegroundColor(ColorConstants.white);
							// The number sits at height / 1.7 from the top, e.g. 22 / 1.7
							// truncates to 12, above the tick.
							g.drawString(new StringBuilder().append(bigStepCount).toString(), gridStartX + pos[index], (int) (gridStartY + 0 + aHeight / 1.7));
						}

						index++;

						double step = (double) unitPixels / (double) steps;

						double j = i;
						// index is advanced past the minor-tick entries so the next major tick
						// lines up with its own position.
						for (int k = 1; k < steps; k++, index++) {

							j += step;
							g.setLineWidth(1);
							g.setForegroundColor(ColorConstants.white);
							g.setLineStyle(SWT.LINE_DASH);
						}

					}

				}
			}

			// Restaurar la fuente
			g.setFont(oldFont);
			// The ruler font is disposed only after g has its previous font back.
			font.dispose();
			super.paintFigure(g);
		}
		catch (Exception e) {
			// Failures are only printed, so a bad model leaves a partly drawn ruler instead of
			// breaking the editor's paint.
			e.printStackTrace();
		}

	}

	public RulerModel getModel() {
		return model;
	}

	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}
	public void setModel(RulerModel model) {
		this.model = model;
	}


}
