/*
 * Reads an XML config file and collects the distinct name attributes of font-triplet elements
 * nested under renderers, renderer, fonts and font, matching element names case-insensitively. The
 * names build up in one shared table across calls to loadFileFromFile, so several files can be
 * loaded before getFontList copies the names into a new list, in no defined order.
 */
package com.peltanor.legacy.xreport.fonts;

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

  /**
   * Keys and values are both the triplet name, so the table serves as a set of distinct names.
   */
  Hashtable fontNames = new Hashtable();

  public UserFontsLoader() {

  }

  public void loadFileFromFile(String configFile) throws Exception {
 	   // A missing file is not an error, and the table keeps whatever earlier loads collected.
 	   if (!(new File(configFile)).exists()) return;

    DOMParser parser = new DOMParser();
    // do not resolve external entities or DTDs from the config file
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    FileInputStream fis = new FileInputStream(configFile);
    InputSource is = new InputSource(fis);

    // The stream is closed even when parsing throws, and the exception still reaches the caller.
    try {
      parser.parse(is);
    } finally {
      fis.close();
    }
    Document document = parser.getDocument();

    // *** Get the root element

    NodeList nodes = document.getChildNodes();

    // The document's first child node is taken as the root, and its own name is not checked.
    Node rootNode = nodes.item(0);
   NodeList rootsublist = rootNode.getChildNodes();
    for (int r = 0; r < rootsublist.getLength(); r++) {

      if (rootsublist.item(r).getNodeName().equalsIgnoreCase("renderers")) {

        NodeList rendererList = rootsublist.item(r).getChildNodes();

        for (int r2 = 0; r2 < rendererList.getLength(); r2++) {

          if (rendererList.item(r2).getNodeName().equalsIgnoreCase("renderer")) {

            NodeList inRenderer = rendererList.item(r2).getChildNodes();
            for (int r3 = 0; r3 < inRenderer.getLength(); r3++) {
              if (inRenderer.item(r3).getNodeName().equalsIgnoreCase(
                  "fonts")) {
                NodeList fonts = inRenderer.item(r3).getChildNodes();
                for (int r4 = 0; r4 < fonts.getLength(); r4++) {
                  if (fonts.item(r4).getNodeName().equalsIgnoreCase("font")) {
                    NodeList fontFamilies = fonts.item(r4).getChildNodes();
                    for (int r5 = 0; r5 < fontFamilies.getLength(); r5++) {
                      if (fontFamilies.item(r5).getNodeName().equalsIgnoreCase(
                          "font-triplet")) {
                        fontFamilies.item(r5).getChildNodes();
                        NamedNodeMap nnm = fontFamilies.item(r5).getAttributes();
                        // Without a name attribute nameNode is null, and reading its value throws
                        // a NullPointerException.
                        Node nameNode = nnm.getNamedItem("name");
                        String name = nameNode.getNodeValue();
                        // Names repeated across triplets or files are stored once.
                        if(!fontNames.containsKey(name)) fontNames.put(name,name);
                        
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
  
  public Vector getFontList(){
	  
	 // Each call builds a new Vector, so changes a caller makes to it leave the loaded names
	 // untouched.
	 Vector fontList = new Vector();  
    Enumeration keys = fontNames.keys();
    
    
    while(keys.hasMoreElements()){
    fontList.add(keys.nextElement());    	
    }
    
    return fontList;
  }
}
