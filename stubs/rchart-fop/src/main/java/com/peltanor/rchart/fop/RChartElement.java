// Stand-in for the maker's FOP chart element (rchart), drawing with the rchart stand-in into SVG.
package com.peltanor.rchart.fop;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.fop.apps.FOPException;
import org.apache.fop.fo.FONode;
import org.apache.fop.fo.PropertyList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;

import com.peltanor.rchart.Chart;
import com.peltanor.rchart.ChartLoader;
import com.peltanor.rchart.gc.GraphicsProvider;

/**
 * The rchart element: its param children (name attribute, value as text) are handed to the chart
 * loader, and the chart of CHART_WIDTH x CHART_HEIGHT is painted as SVG, which FOP then renders
 * in place of this element.
 */
public class RChartElement extends RChartObj {

	private Document svg;
	private int width;
	private int height;

	public RChartElement(FONode parent) {
		super(parent);
	}

	public void processNode(String elementName, Locator locator, Attributes attlist, PropertyList propertyList)
			throws FOPException {
		super.processNode(elementName, locator, attlist, propertyList);
		createBasicDocument();
	}

	private void toSVG() {
		if (svg != null) return;
		ChartLoader loader = new ChartLoader(null);
		NodeList params = doc.getDocumentElement().getElementsByTagNameNS(RChartElementMapping.URI, "param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			loader.setParameter(param.getAttribute("name"), param.getTextContent());
		}
		width = Integer.parseInt(value(params, "CHART_WIDTH"));
		height = Integer.parseInt(value(params, "CHART_HEIGHT"));
		Chart chart = loader.build(false, false);
		chart.setSize(width, height);

		svg = SVGDOMImplementation.getDOMImplementation().createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI,
				"svg", null);
		SVGGraphics2D g = new SVGGraphics2D(svg);
		g.setSVGCanvasSize(new Dimension(width, height));
		chart.paint(GraphicsProvider.getGraphics(g));
		g.getRoot(svg.getDocumentElement());
	}

	private static String value(NodeList params, String name) {
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			if (param.getAttribute("name").equalsIgnoreCase(name)) return param.getTextContent().trim();
		}
		return null;
	}

	public Document getDOMDocument() {
		toSVG();
		return svg;
	}

	/**
	 * Once drawn, the element is an SVG image for FOP.
	 */
	public String getNamespaceURI() {
		return svg == null ? RChartElementMapping.URI : SVGDOMImplementation.SVG_NAMESPACE_URI;
	}

	public Point2D getDimension(Point2D view) {
		toSVG();
		return new Point2D.Float(width, height);
	}
}
