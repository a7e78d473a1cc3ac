/*
 * Collects distinct font names from an XML configuration file by walking a fixed element path and
 * keeping the name attribute of each font-triplet element. loadFileFromFile fills a shared
 * Hashtable, so repeated calls on one instance add to the same set. getFontList copies the keys
 * into a Vector in the table's enumeration order.
 */
package com.peltanor.xreport.fonts;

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

public class UserFontsLoader {

	Hashtable fontNames=new Hashtable();


	public void loadFileFromFile(String configFile) throws Exception {
		// A missing file is not an error: the method returns and the set of names is left
		// unchanged.
		if(!new File(configFile).exists()) return;
		DOMParser parser = new DOMParser();
		//Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputSource is;
		FileInputStream in = new FileInputStream(configFile);
		is = new InputSource(in);
		try {
			parser.parse(is);
		} finally {
			in.close();
		}
		Document document = parser.getDocument();

		// From the document's first child, the loops descend through renderers, renderer, fonts,
		// font and font-triplet, matching names case-insensitively; at each level, nodes with
		// other names, including text nodes, are skipped.
		Node root = document.getChildNodes().item(0);
		NodeList list = root.getChildNodes();
		
		for(int i=0;i < list.getLength();i++){
			if(list.item(i).getNodeName().equalsIgnoreCase("renderers")){
				NodeList lrenderers=list.item(i).getChildNodes();
				for(int r=0;r < lrenderers.getLength();r++){
					if(lrenderers.item(r).getNodeName().equalsIgnoreCase("renderer")){
						NodeList lrenderer=lrenderers.item(r).getChildNodes();
						for(int re=0;re < lrenderer.getLength();re++){
							if(lrenderer.item(re).getNodeName().equalsIgnoreCase("fonts")){
								//Read list
								NodeList lfonts=lrenderer.item(re).getChildNodes();
								for(int f=0;f < lfonts.getLength();f++){
									if(lfonts.item(f).getNodeName().equalsIgnoreCase("font")){
										NodeList lfont=lfonts.item(f).getChildNodes();
										for(int fo=0;fo < lfont.getLength();fo++){
											if(lfont.item(fo).getNodeName().equalsIgnoreCase("font-triplet")){
												lfont.item(fo).getChildNodes();
												NamedNodeMap map=lfont.item(fo).getAttributes();
												Node n=map.getNamedItem("name");
												String s=n.getNodeValue();
												
												// The name is used as both key and value, so a name
												// listed twice, for example under two renderers, is
												// stored once.
												if(!fontNames.containsKey(s)){
													fontNames.put(s, s);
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
	 * Returns a new Vector on each call, and an empty one if nothing has been loaded.
	 */
	public Vector getFontList(){
		Vector v=new Vector();
		Enumeration e=fontNames.keys();
		while(e.hasMoreElements()){
			v.add(e.nextElement());
		}
		return v;
	}

	
}
