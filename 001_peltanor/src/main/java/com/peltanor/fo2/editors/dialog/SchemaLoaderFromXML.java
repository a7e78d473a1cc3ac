/*
 * Derives an editor tree from a sample XML instance instead of a schema. The stream is parsed into
 * a DOM with external entities and DTD loading turned off, and each distinct element and attribute
 * path becomes one tree node. createElement walks the DOM recursively. The loadedElements table,
 * keyed by path, makes repeated elements merge into the node created first. Type names are the
 * fixed placeholder "dummy".
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.editors.schema.SchemaTreeNodeData;

import java.io.InputStream;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SchemaLoaderFromXML {
	
	private Hashtable loadedElements;
	
	public SchemaLoaderFromXML(){
		
	}
	public void createSchema(InputStream isStream,J4LTreeItem treeNode) throws Exception{
		DOMParser parser = new DOMParser();
		// do not resolve external entities or external DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    InputSource source = new InputSource(isStream);

	    parser.parse(source);
	    Document document = parser.getDocument(); 
	    createSchema(document,treeNode);
	    
		
		
	}

	public void createSchema(Document document,J4LTreeItem treeNode) throws Exception{
		
		// Reset for each document, so that paths from an earlier call don't suppress nodes.
		loadedElements = new Hashtable();
		
	    // Falls back to the first child when there is no element child. Normally the loop picks
	    // the document element, skipping a leading doctype or comment.
	    Node rootNode=document.getChildNodes().item(0);
		
	    NodeList l=document.getChildNodes();
	    for(int i=0;i<l.getLength();i++){
	    	Node n=l.item(i);
	    	if(n.getNodeType()== Node.ELEMENT_NODE){
	    		rootNode=n;
	    		break;
	    	}
	    		
	    }
	    
	    String fname="/"+rootNode.getNodeName();
	    
		// Set before createElement, which reads the root's stored path to build the paths of its
		// children.
		treeNode.setUserObject(new SchemaTreeNodeData(rootNode.getNodeName(),fname,"dummy"));
		
	    createElement(rootNode, treeNode, "", true);
		
	}
	
	private void createAttribute(J4LTreeItem node, String xpath, Node att){
		String fullXpath=xpath+"/@"+att.getNodeName();
		
		if(loadedElements.containsKey(fullXpath)){
			return;
		}
		
		J4LTreeItem newNode = new J4LTreeItem(node,att.getNodeName(),true,false); 
		loadedElements.put(fullXpath, newNode);
		SchemaTreeNodeData nodeData = new SchemaTreeNodeData(att.getNodeName(),fullXpath,"dummy");
		nodeData.setAttribute(true);
	
		newNode.setUserObject(nodeData);
	}
	
	private void createElement(Node n, J4LTreeItem parentNode,String xpath,boolean root){
		
		J4LTreeItem curTreeNode=null;
		
		String k=xpath+"/"+n.getNodeName();;
		if(!root){
			if(loadedElements.containsKey(k)){
				curTreeNode=(J4LTreeItem)loadedElements.get(k);
			}
			else{
				boolean isNodeSet=true;
				J4LTreeItem newNode = new J4LTreeItem(parentNode,n.getNodeName(),false,isNodeSet);
				newNode.setUserObject(new SchemaTreeNodeData(n.getNodeName(),k,"dummy"));			
				loadedElements.put(k, newNode);
				curTreeNode=newNode;
			}
		}
		else
			curTreeNode=parentNode;
		
		
		
	       // handle attributes
	       NamedNodeMap map = n.getAttributes();	      
	       if(map!=null){
		       for(int i=0;i<map.getLength();i++){
		    	   Node att=map.item(i);
		    	   short type = att.getNodeType();
		    	   if(type==Node.ATTRIBUTE_NODE)		    	   
		    		   createAttribute(curTreeNode, xpath +"/"+ n.getNodeName(),att);
		       }
	       }
	       NodeList nl= n.getChildNodes();
	       if(nl!=null){
		       for(int i=0;i<nl.getLength();i++){
		    	   Node cn=nl.item(i);
		    	   short type = cn.getNodeType();
		    	   if(type==Node.ELEMENT_NODE)		    	   
		    		   createElement(cn,curTreeNode, curTreeNode.getUserObject().getXpath(), false);	    	   
		       }
	    }
	}

}
