/*
 * Parses an XML stream and collects a FormObject for each element whose prefix is j4lif, found by
 * a depth-first walk from the root element. Before parsing, the stream's first bytes are sniffed
 * to choose the parser encoding. The collected objects are kept in a field that is never cleared,
 * so repeated calls return one growing list.
 */
package com.peltanor.xreport.iforms;

import com.peltanor.xreport.iforms.objects.FormObject;
import com.peltanor.xreport.xml.XmlUtil;

import java.io.InputStream;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLFormObjectExtractor {  
   
  private Vector objects=new Vector();
 
  public Vector process(InputStream istream) throws Exception {

	  // The stream must support mark; reset rewinds it so the parser reads from the first byte
	  // after the sniff. At most 100 bytes are read, and fewer if available() reports less.
	  istream.mark(1000);
      int p=istream.available();     
      if (p>100)
    	  p=100;
      byte[] data=new byte[p];
      istream.read(data);
      istream.reset();
      
      String encoding=XmlUtil.getEncodingForXML(data);
  
      DOMParser parser = new DOMParser();
      // do not resolve external entities or DTDs of the input document
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      
      InputSource is=new InputSource(istream);
      is.setEncoding(encoding);
      parser.parse(is);
      Document document=parser.getDocument();
      processDocument(document);
      return objects;
  }

  public void processDocument(Document document) {
      NodeList list = document.getChildNodes();
      for (int i=0; i<list.getLength(); i++) {
          Node node = list.item(i);
          if (node.getNodeType() == Node.ELEMENT_NODE) {
              processNode(node, true);
              return;
          }
      }
  }

  private void processNode(Node n, boolean isRoot) {
	  // The prefix is compared without case and the namespace URI is not checked; the children of
	  // a matching element are not searched.
	  if (n.getPrefix()!=null&&n.getPrefix().equalsIgnoreCase("j4lif")){
		  FormObject o=FormObject.createFromXML(n);
		  objects.add(o);	
		  return;
	  }
	  
      NodeList list = n.getChildNodes();
      if (list != null) {

          for (int i=0; i<list.getLength(); i++) {

              Node node = list.item(i);
              short type = node.getNodeType();
              
              if (type == Node.ELEMENT_NODE) {
                  processNode(node,false);
              }
          }
      }
  }
}
