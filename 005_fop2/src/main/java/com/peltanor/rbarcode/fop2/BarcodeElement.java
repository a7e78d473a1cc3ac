/*
 * Turns a barcode element inside an XSL-FO document into SVG for FOP. processNode lets FOP build
 * the element's DOM tree, and toSVG then walks it: the first child element names the barcode type,
 * and its child elements become generator properties. A value can optionally be taken from a
 * retrieve-marker in the enclosing node. A generator from BarcodeGeneratorFactory paints vectors
 * into Batik's SVGGraphics2D, and the resulting document and pixel size are kept in fields that
 * getDOMDocument, getDimension and getNamespaceURI report. A small Base64 decoder supplies binary
 * barcode data.
 */
package com.peltanor.rbarcode.fop2;

import com.peltanor.rbarcode.common.BarcodeGeneratorFactory;
import com.peltanor.rbarcode.common.IBarcodeGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.fop.apps.FOPException;
import org.apache.fop.fo.CharIterator;
import org.apache.fop.fo.FONode;
import org.apache.fop.fo.PropertyList;
import org.apache.fop.fo.flow.RetrieveMarker;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;

public class BarcodeElement extends BarcodeObj {

	/**
	 * Pixel size of the last rendered image; toSVG sets it and resets it to 0 when rendering
	 * throws.
	 */
	private float width;
	private float height;
	/**
	 * Set at the very start of toSVG, before any step that can fail, so getNamespaceURI switches
	 * to the SVG namespace even after a failed render.
	 */
	private boolean rendered = false;
	/**
	 * Text gathered from a retrieve-marker; it stays empty when none is found, so a fromMarker
	 * value then becomes the empty string.
	 */
	String markerValue = "";
	/**
	 * SVG document from the last successful toSVG; a failing render keeps the earlier value, which
	 * is null if no render has succeeded.
	 */
	Document outputDoc = null;

	public BarcodeElement(FONode parent) {
		super(parent);

	}

	public void processNode(String elementName, Locator locator, Attributes attlist, PropertyList propertyList)
			throws FOPException {
		super.processNode(elementName, locator, attlist, propertyList);
		// Runs after the superclass has handled the element, creating the DOM tree in doc that
		// toSVG walks later.
		createBasicDocument();
	}

	/**
	 * Render the barcode described by this element into an SVG DOM document
	 */
	public void toSVG() {

		try {

			this.rendered = true;
			Properties props = new Properties();
			Properties additionalProps = new Properties();

			// The first child of doc is the barcode element itself; the barcode type element sits
			// below it.
			Node bcElement = doc.getFirstChild();

			FONode parent = getParent();
			if (parent != null) {
				// Looks two levels up and checks whether that node's first child is a
				// retrieve-marker.
				FONode block = parent.getParent(); // supposed to be block
				FONode rmarker = block.getChildNodes().first();
				if (rmarker instanceof RetrieveMarker) {
					// Concatenates every character the marker yields into markerValue.
					CharIterator ite = ((RetrieveMarker) rmarker).charIterator();
					StringBuffer buf = new StringBuffer();
					while (ite.hasNext()) {
						buf.append(ite.next());
					}
					markerValue = buf.toString();
					System.out.println("barcode marker value " + markerValue);
				}
			}

			Node barTypeElement = null;

			NodeList list1 = bcElement.getChildNodes();
			// The first element child is the barcode type, skipping text and comment nodes; its
			// name later picks the generator.
			for (int i = 0; i < list1.getLength(); i++) {
				if (list1.item(i).getNodeType() == Node.ELEMENT_NODE) {
					barTypeElement = list1.item(i);
					break;
				}
			}

			// With no element child, barTypeElement stays null and this call throws, which the
			// catch turns into a 0 x 0 size.
			NodeList list = barTypeElement.getChildNodes();

			for (int i = 0; i < list.getLength(); i++) {

				if (list.item(i) == null) {
					continue;
				}

				if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if (list.item(i).getNodeName() == null)
						continue;

					// An additionalProperties element holds name and value children, so
					// <name>k</name><value>v</value> stores k=v in additionalProps. A missing
					// child leaves that part as the empty string, and a repeated name overwrites
					// the earlier entry.
					if (list.item(i).getNodeName().equalsIgnoreCase("additionalProperties")) {
						String name = "";
						String val = "";
						NodeList cc = list.item(i).getChildNodes();
						for (int h = 0; h < cc.getLength(); h++) {
							Node node1 = cc.item(h);
							if (node1.getNodeName().equalsIgnoreCase("name"))
								name = node1.getTextContent();
							if (node1.getNodeName().equalsIgnoreCase("value"))
								val = node1.getTextContent();
						}
						additionalProps.put(name, val);
					} else {
						String name = list.item(i).getNodeName();
						list.item(i);
						// Elements with no child node carry no value, so they are logged and
						// skipped and never reach props.
						Node tmp = list.item(i).getFirstChild();
						if (tmp == null) {
							System.out.println("null item " + name);
							System.out.println("value " + list.item(i).getNodeValue());
							System.out.println("text " + list.item(i).getTextContent());
							System.out.println("children " + list.item(i).getChildNodes().getLength());

							continue;
						}
						String val = list.item(i).getTextContent();

						// CODEBINARY is stored as decoded bytes under the name as written; every
						// other property is stored as a string under the upper-cased name.
						if (name.equalsIgnoreCase("CODEBINARY")) {
							byte[] bytes = decodeB64(val);
							props.put(name, bytes);
						} else {
							// A value element whose text ends in fromMarker is replaced by the
							// retrieve-marker text gathered above.
							if (name.equalsIgnoreCase("value") && val.endsWith("fromMarker")) {
								val = markerValue;
							}
							props.put(name.toUpperCase(), val);
						}

					}
				}
			}

			// The nested Properties travel inside props under this fixed key, next to the
			// upper-cased single values.
			props.put("additionalProperties", additionalProps);

			IBarcodeGenerator generator = BarcodeGeneratorFactory
					.getGenerator(barTypeElement.getNodeName());
			generator.createBarcode(props);

			// Here the image only supplies width and height; the barcode itself is drawn again as
			// vectors below.
			Image image = generator.createImage();

			// Get a DOMImplementation.
			DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();

			// Create an instance of org.w3c.dom.Document.
			String svgNS = "http://www.w3.org/2000/svg";
			Document svgdocument = impl.createDocument(svgNS, "svg", null);

			SVGGraphics2D g = new SVGGraphics2D(svgdocument);

			int w = image.getWidth(null);
			int h = image.getHeight(null);

			g.setSVGCanvasSize(new Dimension(w, h));
			g.setColor(Color.black);

			// paint directly to the batik graphics -- we want vectors
			generator.paintBarcode(g);

			// this document object is detached, so we need to copy it
			Element root = g.getRoot();

			// The fresh document's default svg root is removed so that the imported graphics tree
			// can become the root.
			Document sdoc = impl.createDocument(svgNS, "svg", null);
			sdoc.removeChild(sdoc.getDocumentElement());

			org.w3c.dom.Node node1 = sdoc.importNode(root, true);

			sdoc.appendChild(node1);

			// The size is written as plain numbers on both documents, but only sdoc is kept as
			// output.
			sdoc.getDocumentElement().setAttributeNS(null, "width", +w + "");
			sdoc.getDocumentElement().setAttributeNS(null, "height", +h + "");

			svgdocument.getDocumentElement().setAttributeNS(null, "width", +w + "");
			svgdocument.getDocumentElement().setAttributeNS(null, "height", +h + "");

			this.width = w;
			this.height = h;
			this.outputDoc = sdoc;

		} catch (Throwable t) {
			// Any failure, including one from the generator, is printed and reported as a 0 x 0
			// barcode instead of stopping FOP processing.
			t.printStackTrace();
			this.width = 0;
			this.height = 0;
		}
	}

	/**
	 * Serializes a DOM document to text through an identity Transformer; returns null if the
	 * transformation fails.
	 */
	public String getStringFromDocument(Document doc) {
		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			return writer.toString();
		} catch (TransformerException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public Document getDOMDocument() {
		// Renders again on every call, so the document reflects the current tree and marker text.
		toSVG();
		return outputDoc;
	}

	/**
	 * Reports the barcode namespace until toSVG has run once, then the SVG namespace, matching the
	 * content that getDOMDocument returns.
	 */
	public String getNamespaceURI() {
		
		// once rendered, the element is reported in the SVG namespace
		if (!rendered)
			return "http://peltanor.com/j4lbarcode/fop";
		else
			return "http://www.w3.org/2000/svg";
	}

	/**
	 * Returns the size of the barcode after rendering it
	 */
	public Point2D getDimension(Point2D view) {
		// make sure the barcode is rendered to SVG
		toSVG();
		// Width and height are image pixels, or 0 if rendering failed.
		return new Point2D.Float(this.width, this.height);
	}

	/**
	 * Base64 decoder that skips space and line-end characters within the string.
	 * 
	 * @param DataIn
	 *            the Base64 text
	 * @return the decoded bytes
	 */

	private static String B64CharSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Collects four non-whitespace characters at a time and appends the 1 to 3 bytes each group
	 * yields. tmpResult is sized to the input length, which is an upper bound because four
	 * characters never give more than three bytes, and the used prefix is copied out at the end. A
	 * trailing group of fewer than four characters is dropped, and empty input returns an empty
	 * array.
	 */
	public byte[] decodeB64(String DataIn) {
		byte[] tmpResult = new byte[DataIn.length()];
		int counter = 0;
		byte[] GroupStr = new byte[4];

		// Needs at least four raw characters left; i is advanced only by the inner loop.
		for (int i = 0; i + 3 < DataIn.length();) {
			GroupStr[0] = '=';
			GroupStr[1] = '=';
			GroupStr[2] = '=';
			GroupStr[3] = '=';

			// Read the next four characters, skipping spaces and line ends

			int j;
			// Spaces, CR and LF are stored but do not advance j, so the next character overwrites
			// them.
			for (j = 0; (j < 4) && (i < DataIn.length()); i++) {
				GroupStr[j] = (byte) DataIn.charAt(i);

				if ((GroupStr[j] != ' ') && (GroupStr[j] != '\r') && (GroupStr[j] != '\n'))
					j++;

			}

			// Whitespace used up the input before four characters were found.
			if (j < 4) {
				break;
			}

			byte group[] = this.decodeGroup(GroupStr);

			for (j = 0; j < group.length; j++) {
				tmpResult[j + counter] = group[j];
			}

			counter += group.length;
		}

		byte[] result = new byte[counter];

		for (int k = 0; k < counter; k++) {
			result[k] = tmpResult[k];
		}

		return result;

	}

	/**
	 * Decodes a group of four Base64 characters into one, two or three bytes,
	 * depending on the '=' padding.
	 * 
	 * @param g
	 *            A group of four Base64 character codes
	 * @return Array of one, two or three bytes
	 */
	private byte[] decodeGroup(byte[] g) {
		byte[] result1 = new byte[1];
		byte[] result2 = new byte[2];
		byte[] result3 = new byte[3];

		char c1 = (char) g[0];
		char c2 = (char) g[1];
		char c3 = (char) g[2];
		char c4 = (char) g[3];

		byte bi1 = 0;
		byte bi2 = 0;
		byte bi3 = 0;
		byte bi4 = 0;

		int p;

		// Characters outside the alphabet, including '=', give -1 and leave the value at 0; 'A' at
		// index 0 also gives 0.
		p = B64CharSet.indexOf(c1 + "");

		if (p > 0)
			bi1 = (byte) p;

		p = B64CharSet.indexOf(c2 + "");
		if (p > 0)
			bi2 = (byte) p;

		p = B64CharSet.indexOf(c3 + "");
		if (p > 0)
			bi3 = (byte) p;

		p = B64CharSet.indexOf(c4 + "");
		if (p > 0)
			bi4 = (byte) p;

		// Transfer the 4 * 6 bit back to 3 Byte
		byte b1 = (byte) (((bi1 << 2) & 0xFF | (bi2 >>> 4) & 0x3));
		// Worked example for TWFu: T=19, W=22, F=5, u=46 give b1=76|1=77, b2=96|1=97 and
		// b3=64|46=110, the bytes of Man.
		byte b2 = (byte) (((bi2 << 4) & 0xFF) | ((bi3 >>> 2) & 0xF));
		byte b3 = (byte) (((bi3 << 6) & 0xFF) | (bi4 & 0x3F));

		result1[0] = b1;
		result2[0] = b1;
		result3[0] = b1;

		result2[1] = b2;
		result3[1] = b2;
		result3[2] = b3;

		// Padding decides the length: xx== yields one byte, xxx= yields two, and anything else
		// yields three.
		if (c3 == '=')

			return result1;
		if (c4 == '=')
			return result2;

		return result3;

	}

}
