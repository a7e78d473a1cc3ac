/*
 * Draws a chart built by ChartLoader from the model's string parameters into an offscreen AWT
 * image, then copies it onto the draw2d Graphics through a Graphics2DRenderer. The built chart and
 * its offscreen image tmpImage are kept between paints. They are rebuilt only when there is no
 * chart yet, when the model asks for a rebuild, or when the chart size has changed. A new renderer
 * is made on each paint and disposed in the finally block, so none is kept between paints. The
 * chart size comes from the model, and a size of zero or less falls back to the figure's bounds.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.ChartModel;
import com.peltanor.rchart.Chart;
import com.peltanor.rchart.ChartLoader;
import com.peltanor.rchart.gc.GraphicsProvider;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class ChartLabel extends RectangleFigure {

    static final Border BORDER =
                     new MarginBorder(2, 0, 2, 2);

	public int lineWidth = 1;
	public int lineHeight = 1;

	private ChartModel model;
	/**
	 * Chart size used by the last paint, -1 before the first one; the rebuild check compares
	 * tmpImage against it.
	 */
	public int chartWidth = -1;
	public int chartHeight = -1;
	
	Graphics2DRenderer renderer=null;
	BufferedImage chartImage = null;
	BufferedImage tmpImage = null;
	
	ChartLoader loader= new ChartLoader(null);
	Chart chart=null;

	public ChartLabel(ChartModel model) {
		
		this.model = model;
		
	    setOpaque(false);
	}

	

	
	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		g.setLineWidth(1);

		try {
			GraphicsProvider.setMode(GraphicsProvider.MODE_AWT_SWING);

			// Drops the renderer's image when it no longer matches the size from the previous
			// paint.
			if (chartImage != null && (chartImage.getWidth(null) != chartWidth || chartImage.getHeight(null) != chartHeight)) {
				chartImage = null;
				if (renderer != null) {
					renderer.dispose();
					renderer=null;
				}
				renderer = new Graphics2DRenderer();
			}
			chartWidth = this.model.getChartWidth();
			chartHeight = this.model.getChartHeight();

			// Fallback example: a model width of 0 with bounds 200 wide gives a chart 200 wide.
			if (chartWidth <= 0)
				chartWidth = r.width;
			if (chartHeight <= 0)
				chartHeight = r.height;

			boolean paint = false;
			
			if (renderer != null) {
				renderer.dispose();
				renderer=null;
			}
			renderer = new Graphics2DRenderer();
			
			// Scale to fit stretches the chart over the bounds, so the canvas then has the bounds' size.
			chartImage = renderer.cretaImage(this.model.isScaleToFit() ? r.width : chartWidth,
					this.model.isScaleToFit() ? r.height : chartHeight);
			// Check if chart regeneration is needed
			if (chart == null || chartImage == null || this.model.isRebuild()
					|| tmpImage == null || tmpImage.getWidth() != chartWidth || tmpImage.getHeight() != chartHeight) {
				// Load or Regenerate chart
				
				loader = new ChartLoader(null);

				// The offscreen image always has the chart's own size, not the bounds' size; the
				// copy step below scales or crops it.
				tmpImage = new BufferedImage(chartWidth,chartHeight,BufferedImage.TYPE_INT_RGB);

				// Every parameter goes to a fresh loader; keys and values are cast to String, so
				// any other type throws ClassCastException, which the catch below prints.
				Object [] params =  this.model.getParameters().keySet().toArray();
				
				 for (int i = 0; i < params.length; i++) {
					 loader.setParameter((String)params[i], (String)this.model.getParameters().get(params[i]));
				 }
				 
				chart = loader.build(false,false);
				paint = true;
				
			}
			// Without a rebuild, the tmpImage painted by an earlier call is copied again
			// unchanged.
			if (paint) {
				chart.setSize(chartWidth, chartHeight);
		        java.awt.Graphics tmpGraphics = tmpImage.getGraphics();
		        try {
		        	chart.paint(GraphicsProvider.getGraphics(tmpGraphics));
		        } finally {
		        	tmpGraphics.dispose();
		        }
			}
			if (this.model.isScaleToFit()) {
				renderer.getGraphics2D().drawImage(tmpImage, 0,0,r.width,r.height,0,0,chartWidth,chartHeight,null);
			}
				else {
					// Unscaled, the overlap of chart and bounds is copied at 1:1; for example, a
					// 300x100 chart in 200x150 bounds copies the 200x100 top-left region.
					int srcW=r.width;
					if (chartWidth < srcW)
						srcW=chartWidth;
					int srcH=r.height;
					if (chartHeight < srcH)
						srcH=chartHeight;

				renderer.getGraphics2D().drawImage(tmpImage, 0,0,srcW,srcH,0,0,srcW,srcH,null);
				}
			renderer.prepareRendering(g);
			renderer.render(g);


		} catch(RuntimeException e) {
			// A runtime failure is only printed, and the rest of this paint is skipped.
			e.printStackTrace();
		} finally {
			// Disposing here as well leaves renderer null after every paint, whether it succeeded
			// or failed.
			if (renderer != null) {
				renderer.dispose();
				renderer=null;
			}
		}
	}

}
