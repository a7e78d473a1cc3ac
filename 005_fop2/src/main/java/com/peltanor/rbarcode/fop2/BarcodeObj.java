/*
 * Generic XML node for elements in the barcode namespace, kept as DOM content under the j4lbarcode
 * prefix; BarcodeElement extends it to add rendering.
 */
package com.peltanor.rbarcode.fop2;

import org.apache.fop.fo.FONode;
import org.apache.fop.fo.XMLObj;

public class BarcodeObj extends XMLObj {

	public BarcodeObj(FONode parent) {
		super(parent);
	}

	/**
	 * @see org.apache.fop.fo.XMLObj#getNamespaceURI
	 */
	public String getNamespaceURI() {
		return BarcodeElementMapping.URI;
	}

	/**
	 * @see org.apache.fop.fo.XMLObj#getNormalNamespacePrefix
	 */
	public String getNormalNamespacePrefix() {
		return "j4lbarcode";
	}

}
