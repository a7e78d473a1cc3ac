/*
 * Reads a font configuration XML file and keeps a table from each font-triplet name to the
 * embed-url of the font element that contains it. loadFileFromFile walks root, renderers,
 * renderer, fonts, font and font-triplet elements, matching element names without regard to case,
 * and repeated calls add to the same table. getFontList and getFontFiles then read the names and
 * the files back out of that table.
 */
package com.peltanor.fo2.fonts;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UserFontsLoader   {

	// Font name -> embed-url of the font file
	Hashtable fontNames = new Hashtable();
	
	/**
	 * A missing file is not an error: the method returns and the table stays as it was.
	 */
	public void loadFileFromFile(String configFile) throws Exception {
		
		if (! new File(configFile).exists()) {
			return;
		}
		
		DOMParser parser = new DOMParser();
		// Do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		FileInputStream in = new FileInputStream(configFile);
		// The stream is closed even when parsing throws; the parse error still reaches the caller.
		try {
			InputSource is = new InputSource(in);
			parser.parse(is);
		} finally {
			in.close();
		}

        Document document = parser.getDocument();
        
		// The first child of the document is taken as the root; the search descends only through
		// the fixed chain of element names and skips every other node.
		NodeList rootChildren = document.getChildNodes().item(0).getChildNodes();
		for (int rootIndex = 0; rootIndex < rootChildren.getLength(); rootIndex++) {
			if (rootChildren.item(rootIndex).getNodeName().equalsIgnoreCase("renderers")) {
				NodeList rendererList = rootChildren.item(rootIndex).getChildNodes();
				for (int rendererIndex = 0; rendererIndex < rendererList.getLength(); rendererIndex++) {
					if (rendererList.item(rendererIndex).getNodeName().equalsIgnoreCase("renderer")) {
						NodeList rendererChildren = rendererList.item(rendererIndex).getChildNodes();
						for (int rendererChildIndex = 0; rendererChildIndex < rendererChildren.getLength(); rendererChildIndex++) {
							if (rendererChildren.item(rendererChildIndex).getNodeName().equalsIgnoreCase("fonts")) {
								NodeList fontList = rendererChildren.item(rendererChildIndex).getChildNodes();
								for (int fontIndex = 0; fontIndex < fontList.getLength(); fontIndex++) {
									if (fontList.item(fontIndex).getNodeName().equalsIgnoreCase("font")) {
										NodeList fontChildren = fontList.item(fontIndex).getChildNodes();
										
										// embed-url is read once per font element, so every
										// triplet inside it maps to the same file.
										String file = fontList.item(fontIndex).getAttributes().getNamedItem("embed-url").getNodeValue();
										for (int fontChildIndex = 0; fontChildIndex < fontChildren.getLength(); fontChildIndex++) {
											if (fontChildren.item(fontChildIndex).getNodeName().equalsIgnoreCase("font-triplet")) {
												NodeList attbrList = fontChildren.item(fontChildIndex).getChildNodes();
												NamedNodeMap atts = fontChildren.item(fontChildIndex).getAttributes();
												
												Node nameNode = atts.getNamedItem("name");
												
												String name = nameNode.getNodeValue();
												
												// The first file seen for a name wins; a later
												// triplet with the same name, in this file or in
												// another loaded file, is ignored.
												if (!fontNames.containsKey(name)) {
													fontNames.put(name, file);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the names in the table's enumeration order, not in file order.
	 */
	public String[] getFontList() {

		Vector v = new Vector();
		
		Enumeration e = fontNames.keys();
		
		while (e.hasMoreElements()) {
			v.add(e.nextElement());
		}
		
		String [] out = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++) {
			out[i] = (String) v.get(i);
		}
		return out;
	}

	/**
	 * Walks the keys in the same enumeration order as getFontList, so index i of both arrays
	 * refers to the same font as long as no load happens between the two calls.
	 */
	public String[] getFontFiles() {

		Vector v = new Vector();
		
		Enumeration e = fontNames.keys();
		
		while (e.hasMoreElements()) {
			v.add(e.nextElement());
		}
		
		String [] out = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++) {
			out[i] = (String) fontNames.get(v.get(i));
		}
		return out;
	}
}
