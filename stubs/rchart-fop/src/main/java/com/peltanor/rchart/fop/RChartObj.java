// Stand-in for the maker's FOP chart element (rchart), drawing with the rchart stand-in into SVG.
package com.peltanor.rchart.fop;

import org.apache.fop.fo.FONode;
import org.apache.fop.fo.XMLObj;

/**
 * A plain XML node of the rchart namespace (the param elements).
 */
public class RChartObj extends XMLObj {

	public RChartObj(FONode parent) {
		super(parent);
	}

	public String getNamespaceURI() {
		return RChartElementMapping.URI;
	}

	public String getNormalNamespacePrefix() {
		return "rchart";
	}
}
