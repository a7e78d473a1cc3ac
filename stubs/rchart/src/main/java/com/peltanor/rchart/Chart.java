// Stand-in for the maker's chart library (com.peltanor.rchart), handing on to JFreeChart.
package com.peltanor.rchart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A chart built from the loader's parameters. Series n takes its values from SERIE_DATA_n; with
 * SERIE_DATAX_n the series is drawn as an XY line chart, otherwise as a bar chart whose categories
 * are XAXIS_LABELS (or 1, 2, ... when absent).
 */
public class Chart {

	private final Properties parameters;
	private int width = 0;
	private int height = 0;

	Chart(Properties parameters) {
		this.parameters = parameters;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Paints the chart at 0,0 with the size set by setSize.
	 */
	public void paint(Graphics2D g) {
		createChart().draw(g, new Rectangle2D.Double(0, 0, width, height));
	}

	private JFreeChart createChart() {
		TreeMap<Integer, String[]> data = series("SERIE_DATA_");
		TreeMap<Integer, String[]> dataX = series("SERIE_DATAX_");

		if (!dataX.isEmpty()) {
			XYSeriesCollection dataset = new XYSeriesCollection();
			for (Map.Entry<Integer, String[]> e : data.entrySet()) {
				String[] x = dataX.get(e.getKey());
				if (x == null) continue;
				XYSeries s = new XYSeries("Serie " + e.getKey());
				String[] y = e.getValue();
				for (int i = 0; i < Math.min(x.length, y.length); i++) {
					Double xv = number(x[i]);
					if (xv != null) s.add(xv, number(y[i]));
				}
				dataset.addSeries(s);
			}
			return ChartFactory.createXYLineChart(null, null, null, dataset);
		}

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		String labelList = parameters.getProperty("XAXIS_LABELS");
		String[] labels = labelList == null ? new String[0] : labelList.split("\\|", -1);
		for (Map.Entry<Integer, String[]> e : data.entrySet()) {
			String[] y = e.getValue();
			for (int i = 0; i < y.length; i++) {
				String category = i < labels.length ? labels[i] : String.valueOf(i + 1);
				dataset.addValue(number(y[i]), "Serie " + e.getKey(), category);
			}
		}
		return ChartFactory.createBarChart(null, null, null, dataset);
	}

	/**
	 * The "|"-separated lists of the parameters PREFIX + n, by n.
	 */
	private TreeMap<Integer, String[]> series(String prefix) {
		TreeMap<Integer, String[]> result = new TreeMap<Integer, String[]>();
		for (String name : parameters.stringPropertyNames()) {
			if (!name.startsWith(prefix)) continue;
			try {
				int n = Integer.parseInt(name.substring(prefix.length()).trim());
				result.put(n, parameters.getProperty(name).split("\\|", -1));
			} catch (NumberFormatException e) {
				// not a numbered series parameter
			}
		}
		return result;
	}

	/**
	 * An empty or non-numeric value is a missing value.
	 */
	private static Double number(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
