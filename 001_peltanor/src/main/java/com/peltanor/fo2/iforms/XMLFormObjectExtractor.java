/*
 * Parses an XML stream with Xerces, with external entities and DTD loading turned off, and walks
 * it depth first from the document element, turning each j4lif-prefixed element into a FormObject.
 * The encoding is guessed from at most the first 100 bytes before parsing. Found objects go into
 * one vector held by the instance, so repeated calls append to the same vector that process
 * returns.
 */
package com.peltanor.fo2.iforms;

import com.peltanor.fo2.iforms.objects.FormObject;
import com.peltanor.fo2.util.XmlUtil;

import java.io.InputStream;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLFormObjectExtractor {
	
	private Vector objects=new Vector();
	
	public Vector process(InputStream xmlStream) throws Exception
	{
		// The stream must support mark; after the leading bytes are sniffed, reset rewinds it so
		// the parser reads from the start.
		xmlStream.mark(1000);
		byte[] bytes = new byte[xmlStream.available()];
		
		if (bytes.length>100) bytes = new byte[100];
		xmlStream.read(bytes);
		xmlStream.reset();
		
    	String encoding = XmlUtil.getEncodingForXML(bytes);
		
        DOMParser parser = new DOMParser();
        // do not resolve external entities or DTDs
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        InputSource s = new InputSource(xmlStream);
        s.setEncoding(encoding);
        parser.parse(s);
        Document document = parser.getDocument();
        processDocument(document);
        
        return objects;
	}


	public void processDocument(Document document) 
	{
		NodeList list=document.getChildNodes();
		for (int t=0; t<list.getLength(); t++){
			Node n=list.item(t);
			if (n.getNodeType()==Node.ELEMENT_NODE){
				processNode(n,true);
				return;
			}
		}	
	}
	
	private void processNode(Node n, boolean isRoot) 
	{
		// The prefix match ignores case, and a matched element's children are not searched
		// further.
		if (n.getPrefix()!=null && n.getPrefix().equalsIgnoreCase("j4lif"))	
		{
			FormObject o=FormObject.createFromXML(n);
			objects.add(o);
			return;
		}
		
		NodeList list=n.getChildNodes();		
		if (list == null) return;
		for (int t = 0; t < list.getLength(); t++) 
		{
			Node child = list.item(t);
			short type = child.getNodeType();
			switch (type) {
			case Node.ELEMENT_NODE:
				processNode(child, false);
			}
		}	
	}

	
	
}
