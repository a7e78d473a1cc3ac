/*
 * Checks that each kind of report object placed in a detail area gets a figure from the design
 * page's edit parts that actually draws something, and that the barcode figures draw a symbol
 * ZXing can read back. The first area of a new report gets twenty models in a two-column grid, and
 * a viewer set up like the design page shows it. The paint helper renders the whole figure tree
 * into one image, and each object's rectangle is then cut out of that image. The grid flag is
 * global state in Util, so it is saved first and restored in the finally block, where the shell is
 * also disposed.
 */
package com.peltanor.fo2.editors.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.part.DefaultEditPartFactory;
import com.peltanor.fo2.model.*;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent2D;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * One object of each palette tool in a detail area of the design page's viewer: the figure its edit
 * part makes paints into an SWT image, and the barcode previews show a symbol that decodes to the
 * test code.
 */
class DesignFiguresTest {

	@Test
	void figuresPaintAndBarcodesDecode() throws Exception {
		// Display.getDefault creates the display when none exists yet, so the shell and the images
		// all share it.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		boolean grid = Util.isGridShowing();
		try {
			ReportModel report = ModelFactory.getReportModel();
			MasterModel master = (MasterModel) report.getChildren().get(0);
			report.setCurrentMaster(master);
			AreaModel area = (AreaModel) master.getChildren().get(0);
			// Twenty models: fourteen plain report objects, then six barcode components.
			BaseModel[] models = { new ColumnMarkerModel(), new RowMarkerModel(), new FieldModel(), new ComboFieldModel(),
					new MemoModel(), new ImageFieldModel(), new CheckFieldModel(), new LineFieldModel(), new BoxFieldModel(),
					new FloatingTableModel(), new LinkFieldModel(), new ButtonFieldModel(), new ChartModel(),
					new FreeFieldModel(), new Barcode1DComponent(), new PDF417Component(), new DatamatrixComponent(),
					new QRCodeComponent(), new AztecCodeComponent(), new MaxicodeComponent() };
			for (int i = 0; i < models.length; i++) {
				// Even indexes go to the left column and odd ones to the right, with rows 6.5
				// apart, so the 7.5 by 6 boxes keep a gap of one unit. Example: i = 5 gives x =
				// 0.5 + 1 * 8.5 = 9 and y = 0.5 + 2 * 6.5 = 13.5.
				models[i].setLocationX(0.5 + i % 2 * 8.5);
				models[i].setLocationY(0.5 + i / 2 * 6.5);
				models[i].setWidth(7.5);
				models[i].setHeight(6);
				area.addObject(models[i]);
			}
			// The last row (i = 18, 19) starts at 0.5 + 9 * 6.5 = 59 and ends at 65, so a height
			// of 66 holds every object.
			area.setHeight(66);
			Util.setGridShowing(false); // the grid's dots would cross the symbols
			ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
			viewer.createControl(shell);
			viewer.setEditDomain(new DefaultEditDomain(null));
			viewer.setRootEditPart(new ScalableFreeformRootEditPart());
			viewer.setEditPartFactory(new DefaultEditPartFactory());
			shell.setLayout(new FillLayout());
			shell.setSize(1000, 3200);
			shell.open();
			shell.forceActive(); // the memo figure is made on the active shell
			while (display.readAndDispatch());
			viewer.setContents(report);
			viewer.flush();

			// the canvas painted as its LightweightSystem does; the first paint sets the children's constraints
			IFigure root = ((FigureCanvas) viewer.getControl()).getLightweightSystem().getRootFigure();
			BufferedImage canvas = null;
			// Two passes: validate and paint run twice because the first paint only settles the
			// constraints, and canvas keeps the image from the second, laid-out pass.
			for (int i = 0; i < 2; i++) {
				root.validate();
				canvas = paint(root);
			}
			for (BaseModel m : models) {
				IFigure figure = ((GraphicalEditPart) viewer.getEditPartRegistry().get(m)).getFigure();
				Rectangle r = figure.getBounds().getCopy();
				figure.translateToAbsolute(r);
				r.expand(8, 8); // the symbols' quiet zone
				BufferedImage image = canvas.getSubimage(r.x, r.y, r.width, r.height);
				// The top-left pixel lies in the 8-pixel margin outside the figure, so it samples
				// the background. A figure that draws nothing leaves every pixel equal to it and
				// other at zero.
				int first = image.getRGB(0, 0), other = 0;
				for (int x = 0; x < image.getWidth(); x++)
					for (int y = 0; y < image.getHeight(); y++)
						other += image.getRGB(x, y) != first ? 1 : 0;
				assertTrue(other > 0, m.getClass().getSimpleName());
				// The crop of a 2D symbol holds only the symbol and its margin, so PURE_BARCODE
				// fits; 1D symbols are searched with TRY_HARDER. When no symbol is found, decode
				// throws and the test fails.
				if (m instanceof BaseBarcodeComponent && !(m instanceof AztecCodeComponent)) { // Aztec shows the evaluation banner
					String code = ((BaseBarcodeComponent) m).getCodeTest(), text = new MultiFormatReader().decode(
							new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))),
							Map.of(m instanceof BaseBarcodeComponent2D ? DecodeHintType.PURE_BARCODE : DecodeHintType.TRY_HARDER, true)).getText();
					assertTrue(text.contains(code), m.getClass().getSimpleName() + ": " + text); // 1D adds a check digit, MaxiCode its primary message
				}
			}
		} finally {
			Util.setGridShowing(grid);
			shell.dispose();
		}
	}

	/**
	 * Paints a figure into an SWT image the size of its bounds and copies it pixel by pixel into
	 * an AWT TYPE_INT_RGB image that getSubimage and ZXing can read.
	 */
	private static BufferedImage paint(IFigure figure) {
		Rectangle b = figure.getBounds();
		Image image = new Image(Display.getDefault(), b.width, b.height);
		GC gc = new GC(image);
		SWTGraphics g = new SWTGraphics(gc);
		figure.paint(g);
		// The graphics is disposed before the GC it wraps, and the image data is read before the
		// image is disposed, since disposing frees the native image.
		g.dispose();
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		BufferedImage out = new BufferedImage(data.width, data.height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < data.width; x++)
			for (int y = 0; y < data.height; y++) {
				// The palette maps the raw pixel value, direct or indexed, to its colour, which is
				// packed as 0xRRGGBB.
				org.eclipse.swt.graphics.RGB c = data.palette.getRGB(data.getPixel(x, y));
				out.setRGB(x, y, c.red << 16 | c.green << 8 | c.blue);
			}
		return out;
	}
}
