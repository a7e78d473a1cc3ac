/*
 * Infers a rough XSD from a sample XML document: it parses the input, takes its first element as
 * the root and walks the tree, mirroring each distinct element path as an xsd:element and each
 * attribute as an xsd:attribute. An element with new child paths or new attributes gets an
 * xsd:complexType holding an xsd:sequence, with attributes under the complexType and children
 * recursed into the sequence. The two maps are rebuilt per call and shared by the whole recursion.
 */
package com.peltanor.fo2.util;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SchemaCreator {
	private Hashtable loadedElements;
	/**
	 * Child-element paths already counted, so each distinct child path raises a parent's counter
	 * only once.
	 */
	private Hashtable complexElements;
	private static final String XSD_PREFIX = "xsd";
	private static final String XSD_NS =  "http://www.w3.org/2001/XMLSchema";
	
	/**
	 * Parses the stream with external entities and DTDs off, fills a fresh JAXP Document and
	 * returns it; parse errors propagate to the caller.
	 */
	public Document createSchema(InputStream isStream) throws Exception{
	    DOMParser parser = new DOMParser();
	    // do not resolve external entities or DTDs of the input document
	    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    InputSource source = new InputSource( isStream );
	    parser.parse( source );
	    Document document = parser.getDocument();
	    
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document outputDoc = factory.newDocumentBuilder().newDocument();
	    createSchema(document, outputDoc);
	    return outputDoc;
	}
	    
	private void createSchema(Document document, Document outputDoc) throws Exception{
	    
	    loadedElements=new Hashtable();
	    complexElements=new Hashtable();
	    // Moves to the first element child, so a leading comment, processing instruction or
	    // doctype node is skipped.
	    Node rootNode=document.getChildNodes().item(0);
	    NodeList list=document.getChildNodes();
	    for (int i=0; i < list.getLength(); i++){
	    	Node child=list.item(i);
	    	if (child.getNodeType()==Node.ELEMENT_NODE){
	    		rootNode=child;
	    		break;
	    	}
	    }
	    Element schemaRoot=outputDoc.createElementNS(XSD_NS, "schema");
	    schemaRoot.setPrefix(XSD_PREFIX);
	    Element outputRoot=outputDoc.createElementNS(XSD_NS, "element");
	    outputRoot.setPrefix(XSD_PREFIX);
	    Attr nameAttr=outputDoc.createAttribute("name");
	    nameAttr.setNodeValue(rootNode.getNodeName());
	    outputRoot.setAttributeNode(nameAttr);
	    schemaRoot.appendChild(outputRoot);
	    outputDoc.appendChild(schemaRoot);
	    
	    // With isRoot true, outputRoot is used as is, and the root's path becomes "/" plus its
	    // name.
	    createElement(rootNode, outputRoot, outputDoc, "", true);
	    
	}
	
	private void createAttribute(Node outputNode, Document outputDoc,  Node attrNode, String xpath){
	    // This key must equal the one counted in createElement, or an attribute already emitted
	    // would keep raising that counter.
	    String attXpath=xpath+"/@"+attrNode.getNodeName();
	    if (loadedElements.containsKey(attXpath)){
	    	return;
	    }
	    Element attrElement= outputDoc.createElementNS(XSD_NS,"attribute");
	    attrElement.setPrefix(XSD_PREFIX);
	    Attr nameAttr=outputDoc.createAttribute("name");
	    nameAttr.setNodeValue(attrNode.getNodeName());
	    attrElement.setAttributeNode(nameAttr);
	    outputNode.appendChild(attrElement);
	    loadedElements.put(attXpath, attrElement);
	}
	
	private void createElement(Node source,  Node outputNode, Document outputDoc, String xpath, boolean isRoot){
	    
		Node curTreeNode=outputNode;
		String nodeXpath=xpath+"/"+source.getNodeName();
	
		// A repeated path, e.g. two <b> under <a>, reuses the first xsd:element instead of adding
		// another.
		if (!isRoot){
		    if (loadedElements.containsKey(nodeXpath)){
		    	curTreeNode=(Node)loadedElements.get(nodeXpath);
		    }
		    else{
				Element element= outputDoc.createElementNS(XSD_NS,"element");
				element.setPrefix(XSD_PREFIX);
				Attr nameAttr=outputDoc.createAttribute("name");
				nameAttr.setNodeValue(source.getNodeName());
				element.setAttributeNode(nameAttr);
				outputNode.appendChild(element);
				loadedElements.put(nodeXpath,element);
				curTreeNode=element;
			}
		}
	    NodeList list=source.getChildNodes();
	    if (list!=null){
			// count child elements and attributes not yet present in the schema
			int counter=0;
			// Example: <a x="1"><b/><b/></a> counts "/a/b" once and "/a/@x" once, giving 2.
			for (int i=0; i < list.getLength(); i++){
			    Node node=list.item(i);
			    short type=node.getNodeType();
			    String complexTypeCandidate=nodeXpath+"/"+node.getNodeName();
			    if (type==Node.ELEMENT_NODE && !complexElements.contains(complexTypeCandidate))
			    {
			    	counter++;
					complexElements.put(complexTypeCandidate, complexTypeCandidate);
			    }
			}
			NamedNodeMap  map=source.getAttributes();
			if (map!=null){
				for (int i=0; i < map.getLength(); i++){
					Node node=map.item(i);
					short type=node.getNodeType();
					if (type==Node.ATTRIBUTE_NODE){
					    String attXpath=xpath+"/"+source.getNodeName()+"/@"+node.getNodeName();
					    if (!loadedElements.containsKey(attXpath))
					    	counter++;
					}
				}
			}
			// With nothing new and no attributes, the element stays a bare xsd:element and its
			// children are not visited, as for a leaf <b/>.
			if (counter==0 && source.getAttributes().getLength()==0){
			    	return;
			}
			if (counter>0){
			    // A complexType from an earlier visit of this path is reused with its sequence;
			    // the later appendChild then only moves it to the end.
			    Element complexType=findChildElement(curTreeNode,"complexType");
			    Element sequence;
			    if (complexType!=null){
			    	sequence=findChildElement(complexType,"sequence");
			    }
			    else{
			    complexType= outputDoc.createElementNS(XSD_NS,"complexType");
			    complexType.setPrefix(XSD_PREFIX);
				sequence= outputDoc.createElementNS(XSD_NS,"sequence");
				sequence.setPrefix(XSD_PREFIX);
			    complexType.appendChild(sequence);
			    }
			    if (map!=null){
					for (int i=0; i < map.getLength(); i++){
						Node attr=map.item(i);
						short type=attr.getNodeType();
						if (type==Node.ATTRIBUTE_NODE){
							// Attributes land in complexType after the sequence; ones already
							// emitted are skipped by createAttribute.
							createAttribute(complexType,outputDoc,attr,xpath+"/"+source.getNodeName());
						}
					}
				}
			    curTreeNode.appendChild(complexType);
			    // Children now go into the sequence; when counter is zero they go under the
			    // element itself instead.
			    curTreeNode=sequence;
			}
			for (int i=0; i < list.getLength(); i++){
			    Node node=list.item(i);
			    short type=node.getNodeType();
			    if (type==Node.ELEMENT_NODE){
			    	createElement(node,curTreeNode, outputDoc,nodeXpath, false);
			    }
			}
		}
		else{
		    // With no child list, the element gets an empty xsd:simpleType that holds its
		    // attributes.
		    Element simpleType= outputDoc.createElementNS(XSD_NS,"simpleType");
		    simpleType.setPrefix(XSD_PREFIX);
		    curTreeNode.appendChild(simpleType);
		    NamedNodeMap  map=source.getAttributes();
			if (map!=null){
		    	for (int i=0; i < map.getLength(); i++){
					Node attr=map.item(i);
					short type=attr.getNodeType();
					if (type==Node.ATTRIBUTE_NODE){
						createAttribute(simpleType,outputDoc,attr,xpath+"/"+source.getNodeName());
					}
				}
			}
		    curTreeNode=simpleType;
		}
		return;
	}
	
	private Element findChildElement(Node parent, String localName){
		// Compares local names, so a prefixed xsd:complexType matches; only direct element
		// children are checked, and null means none.
		for (Node n=parent.getFirstChild(); n!=null; n=n.getNextSibling()){
			if (n.getNodeType()==Node.ELEMENT_NODE && localName.equals(n.getLocalName())){
				return (Element)n;
			}
		}
		return null;
	}
	
}
