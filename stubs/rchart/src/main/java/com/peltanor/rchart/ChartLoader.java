// Stand-in for the maker's chart library (com.peltanor.rchart), handing on to JFreeChart.
package com.peltanor.rchart;

import java.util.Properties;

/**
 * Collects the chart parameters (name=value, list values joined with "|") and builds the chart.
 */
public class ChartLoader {

	private final Properties parameters = new Properties();

	/**
	 * The callers always pass null; the stand-in does not use it.
	 */
	public ChartLoader(Object source) {
	}

	/**
	 * Names are compared ignoring case.
	 */
	public void setParameter(String name, String value) {
		parameters.setProperty(name.toUpperCase(), value);
	}

	/**
	 * The callers always pass false, false; the stand-in does not use the two flags.
	 */
	public Chart build(boolean flag1, boolean flag2) {
		return new Chart(parameters);
	}
}
