// Stand-in for the maker's FOP chart element (rchart), drawing with the rchart stand-in into SVG.
package com.peltanor.rchart.fop;

import java.util.HashMap;

import org.apache.fop.fo.ElementMapping;
import org.apache.fop.fo.FONode;

/**
 * Maps the namespace http://peltanor.com/rchart/fop: the rchart element draws the chart, any other
 * element in it (param) is plain XML read by the rchart element.
 */
public class RChartElementMapping extends ElementMapping {

	public static final String URI = "http://peltanor.com/rchart/fop";

	public RChartElementMapping() {
		namespaceURI = URI;
	}

	protected void initialize() {
		if (foObjs == null) {
			foObjs = new HashMap<>();
			foObjs.put("rchart", new Maker() {
				public FONode make(FONode parent) {
					return new RChartElement(parent);
				}
			});
			foObjs.put(DEFAULT, new Maker() {
				public FONode make(FONode parent) {
					return new RChartObj(parent);
				}
			});
		}
	}

	public String getStandardPrefix() {
		return "rchart";
	}
}
