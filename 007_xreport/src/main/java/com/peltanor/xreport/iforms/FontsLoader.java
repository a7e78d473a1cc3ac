/*
 * Builds a static table from font lookup keys to font file names by walking a FOP user
 * configuration file, and resolves keys to paths by prefixing the configured font base. Loading
 * the class reads one fixed file path. loadFileFromFile can be called again for other files, and
 * it adds keys without clearing earlier ones.
 */
package com.peltanor.xreport.iforms;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FontsLoader {

	/**
	 * Keys are a font name plus an optional ".bold", ".italic" or ".bolditalic"; values are the
	 * embed-url text as written in the file.
	 */
	public static Hashtable fontNames=new Hashtable();
	/**
	 * Set from the last font-base element read, and empty until then.
	 */
	public static String fontBase="";
	static{
		// Load the custom fop configuration when the class is loaded
		FontsLoader fl=new FontsLoader();
		try {
			fl.loadFileFromFile("C:\\java\\eclipseworkspace\\eclipse\\fopUserConfig.xml");
		} catch (Exception e) {
			// Any failure is printed and swallowed, leaving the table with whatever was read
			// before the error.
			e.printStackTrace();
		}
	}
	/**
	 * Reads the font base and the fonts of the renderers from a FOP user configuration file.
	 * Does nothing if the file does not exist.
	 * @param fileName
	 * @throws Exception
	 */
	public static void loadFileFromFile(String fileName)throws Exception{

		if (!(new File(fileName)).exists()){
			return;
		}
		DOMParser parser = new DOMParser();
		InputSource is=new InputSource(new FileInputStream(fileName));

		parser.parse(is);



		Document document=parser.getDocument();

		NodeList t=document.getChildNodes();

		// The root is taken as the document's first child node; only its direct children are
		// examined, with names matched without case.
		Node s=t.item(0);
		t=s.getChildNodes();


		for (int i=0;i<t.getLength();i++){

			if (t.item(i).getNodeName().equalsIgnoreCase("font-base")){
				Node fontBaseNode=t.item(i);
				fontBase=fontBaseNode.getTextContent();
			}else if (t.item(i).getNodeName().equalsIgnoreCase("renderers")){
				NodeList rendererNodes=t.item(i).getChildNodes();
				for (int j=0;j<rendererNodes.getLength();j++){
					if (rendererNodes.item(j).getNodeName().equalsIgnoreCase("renderer")){
						NodeList rendererChildren=rendererNodes.item(j).getChildNodes();
						for (int k=0;k<rendererChildren.getLength();k++){
							if (rendererChildren.item(k).getNodeName().equalsIgnoreCase("fonts")){
								NodeList fontNodes=rendererChildren.item(k).getChildNodes();
								for (int l=0;l<fontNodes.getLength();l++){
									if (fontNodes.item(l).getNodeName().equalsIgnoreCase("font")){
										NodeList fontChildren=fontNodes.item(l).getChildNodes();
										// Every font element needs embed-url and every triplet
										// needs a name attribute; without them a
										// NullPointerException ends the load.
										String file=fontNodes.item(l).getAttributes().getNamedItem("embed-url").getNodeValue();
										for (int m=0;m<fontChildren.getLength();m++){
											if (fontChildren.item(m).getNodeName().equalsIgnoreCase("font-triplet")){
												NamedNodeMap atts=fontChildren.item(m).getAttributes();
												Node nameNode=atts.getNamedItem("name");
												Node styleNode=atts.getNamedItem("style");
												Node weightNode=atts.getNamedItem("weight");
												String style="";
												if (styleNode!=null)
													style=styleNode.getNodeValue().toLowerCase();
												String weight="normal";
												if (weightNode!=null)
													weight=weightNode.getNodeValue().toLowerCase();
												String name=nameNode.getNodeValue();
												String suffix="";
												// For name Arial, weight "bold" with style "italic"
												// gives "Arial.bolditalic"; weight "700" does not
												// end in bold, so it adds no suffix.
												if (weight.endsWith("bold")&&style.endsWith("italic"))
													suffix=".bolditalic";
												else if (weight.endsWith("bold"))
													suffix=".bold";
												else if (style.endsWith("italic"))
													suffix=".italic";
												// Keys are the name plus the style suffix and the
												// first mapping wins. A later triplet with the same
												// name and style does not replace it.
												if (!fontNames.containsKey(name+suffix)){
													fontNames	.put(name+suffix,file);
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
	
	public static String getFontFile(String name){
		if (!fontNames.containsKey(name)){
			return null;
		}else{
			// Plain concatenation, so the base must end with its own separator: "fonts/" and
			// "arial.ttf" give "fonts/arial.ttf". Unknown keys give null.
			return fontBase+fontNames.get(name);
		}
		
	}


	
}
