/*
 * Registers the barcode namespace with FOP. The element named j4lbarcode is built as a
 * BarcodeElement, which renders to SVG. Any other element name in the namespace falls back to the
 * <default> maker and becomes a plain BarcodeObj that only keeps its XML.
 */
package com.peltanor.rbarcode.fop2;

import java.util.HashMap;

import org.apache.fop.fo.ElementMapping;
import org.apache.fop.fo.FONode;
import org.w3c.dom.DOMImplementation;

/**
 * Element mapping for barcodes in XSL-FO.
 */
public class BarcodeElementMapping extends ElementMapping {

	public static final String URI = "http://peltanor.com/j4lbarcode/fop";

	/**
	 * Main constructor
	 */
	public BarcodeElementMapping() {
		namespaceURI = URI;
	}

	public DOMImplementation getDOMImplementation() {
		return getDefaultDOMImplementation();
	}

	protected void initialize() {
		// The table is filled only once; later calls keep the existing makers.
		if (foObjs == null) {
			foObjs = new HashMap<>();
			foObjs.put("j4lbarcode", new SE());
			foObjs.put("<default>", new BarcodeMaker());
		}
	}

	public String getStandardPrefix() {
		return "j4lbarcode";
	}

	static class BarcodeMaker extends ElementMapping.Maker {
		public FONode make(FONode parent) {
			return new BarcodeObj(parent);
		}
	}

	static class SE extends ElementMapping.Maker {
		public FONode make(FONode parent) {
			return new BarcodeElement(parent);
		}
	}

}
