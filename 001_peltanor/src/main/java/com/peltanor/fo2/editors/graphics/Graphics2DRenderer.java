package com.peltanor.fo2.editors.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Lets AWT code paint into a draw2d figure. The caller makes an offscreen image (cretaImage),
 * paints on it through getGraphics2D, and then prepareRendering and render copy it onto the
 * draw2d Graphics with its top left corner at (0,0), the origin of the figure that paints (its
 * parent uses local coordinates). Pixels left unpainted stay transparent.
 */
public class Graphics2DRenderer {

	private BufferedImage awtImage;

	private Graphics2D graphics2D;

	private Image swtImage;

	/**
	 * Makes a new transparent offscreen image of the given size (at least 1x1) and returns it.
	 */
	public BufferedImage cretaImage(int width, int height) {
		dispose();
		awtImage = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
		graphics2D = awtImage.createGraphics();
		return awtImage;
	}

	/**
	 * The Java2D graphics of the offscreen image made by cretaImage.
	 */
	public Graphics2D getGraphics2D() {
		return graphics2D;
	}

	/**
	 * Turns what was painted on the offscreen image into an SWT image, keeping the alpha of each
	 * pixel.
	 */
	public void prepareRendering(Graphics g) {
		int width = awtImage.getWidth();
		int height = awtImage.getHeight();
		int[] pixels = awtImage.getRGB(0, 0, width, height, null, 0, width);

		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		byte[] alpha = new byte[width * height];
		for (int y = 0; y < height; y++) {
			data.setPixels(0, y, width, pixels, y * width);
		}
		for (int i = 0; i < pixels.length; i++) {
			alpha[i] = (byte) (pixels[i] >>> 24);
		}
		data.alphaData = alpha;

		if (swtImage != null)
			swtImage.dispose();
		swtImage = new Image(Display.getCurrent(), data);
	}

	/**
	 * Draws the image made by prepareRendering at (0,0).
	 */
	public void render(Graphics g) {
		g.drawImage(swtImage, 0, 0);
	}

	/**
	 * Releases the Java2D graphics and the SWT image.
	 */
	public void dispose() {
		if (graphics2D != null) {
			graphics2D.dispose();
			graphics2D = null;
		}
		if (swtImage != null) {
			swtImage.dispose();
			swtImage = null;
		}
		awtImage = null;
	}
}
