/*
 * Builds an editor tree from an XML Schema stream. loadFile parses the stream with the Xerces XS
 * loader, picks one global element declaration as the root and writes it onto the given tree node.
 * loadElement adds a complex type's attributes and content, and loadParticle turns content-model
 * particles into child element nodes, calling loadElement back for each one. Each node carries a
 * SchemaTreeNodeData holding its name, a path built on the parent's path, and the Java class name
 * of its type definition, which loadParticle compares to stop recursive types.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.editors.schema.SchemaTreeNodeData;
import com.peltanor.fo2.editors.schema.SelectRootDialog;

import java.io.InputStream;

import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;

public class SchemaLoader {


	Shell shell;

	public SchemaLoader(Shell s) {
		
		shell=s;
	}

	String selectedRootName="";
	
	/**
	 * explNode becomes the root node itself rather than its parent. With one declaration, rootName
	 * is ignored. With several, a blank or null name opens a dialog, and a name that matches no
	 * declaration leaves explNode unchanged.
	 */
	public void loadFile(InputStream f,J4LTreeItem explNode,String rootName) throws Exception{
		
		
		  
		 // Sets a JVM-wide property so the registry finds the Xerces implementations for both the
		 // LS and the XS-Loader lookups below.
		 System.setProperty(DOMImplementationRegistry.PROPERTY, 
		     "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
		  DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		  DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");
		  LSInput input = impl.createLSInput();
		  input.setByteStream(f);
		  input.setEncoding("UTF-8");
		  
		    XSImplementation xsImpl = (XSImplementation)registry.getDOMImplementation("XS-Loader");
		    XSLoader schemaLoader = xsImpl.createXSLoader(null);
		    DOMConfiguration config = schemaLoader.getConfig();
		    
		    // Problems are only printed. Returning false asks the loader to stop at the first one,
		    // per the DOM error-handler contract.
		    DOMErrorHandler errorHandler = new DOMErrorHandler() {
		      public boolean handleError(DOMError error) {

		        System.out.println(error.getMessage());
		          return false;
		    }
		    };
		    config.setParameter("error-handler", errorHandler);
		    XSModel model = schemaLoader.load(input);

		    
		    if(model!=null){

			    XSNamedMap map = model.getComponents(XSConstants.ELEMENT_DECLARATION);
			    
			    
			    if(map.getLength()!=0){
				    String rootList[]=new String[map.getLength()];
				    
				    for(int i=0; i<map.getLength(); i++) {
				    	rootList[i]=map.item(i).getName();
				    
				    }			    
				    
				 
				    
					// Example with two declarations: rootName "invoice" keeps "invoice". rootName
					// " " is first copied here, then the trimmed check below opens the dialog and
					// replaces it.
					String chosenRoot=rootList[0];
					
					
					if(rootName==null)rootName="";
				    if(map.getLength()>1&&rootName.length()>0){
				    	chosenRoot=rootName;
				    }

				    if(map.getLength()>1&&rootName.trim().length()==0){
				    	SelectRootDialog dialog=new SelectRootDialog(shell, SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
				    	 dialog.setElements(rootList);
				    	 // Cancelling aborts with an exception before the tree node is touched.
				    	 if(dialog.open()==null)throw(new Exception("Root element selection cancelled"));
				    	 chosenRoot=dialog.getRoot(); 
				    }
				    
				   
				    for(int i=0; i<rootList.length; i++) {
				    	XSObject item = map.item(i);
					    
					    if(rootList[i].equals(chosenRoot)){
					    	XSElementDeclaration element=(XSElementDeclaration)item;
					    	
					    	// The root's path prefixes everything below it, so a child element b
					    	// of root a gets "/a/b" and an attribute x of a gets "/a/@x".
					    	String fname="/" + item.getName();
					    	
					    	explNode.setUserObject(new SchemaTreeNodeData(item.getName(), fname,element.getTypeDefinition().getClass().getName()));
							explNode.setText(item.getName());
							selectedRootName=chosenRoot;
					    	loadElement("",(XSElementDeclaration)item,explNode,fname);
					    }

				    }	    
			    }
		    }
		
	}
	
	private void loadAttribute(String tabs,XSAttributeDeclaration entry,J4LTreeItem explNode,String fname){
		boolean isNodeSet=false;
		J4LTreeItem newNode = new J4LTreeItem(explNode,entry.getName(),true,isNodeSet); 
		
		SchemaTreeNodeData nodeData = new SchemaTreeNodeData(entry.getName(),fname+"/@"+entry.getName(),entry.getTypeDefinition().getClass().getName());
		nodeData.setAttribute(true);
	
		newNode.setUserObject(nodeData);
		
	}

	/**
	 * Simple-typed elements add nothing. Complex types add their attribute uses under explNode.
	 * After that they add one text node for simple content, nothing more for empty content, or
	 * their content model through loadParticle for element-only or mixed content.
	 */
	private void loadElement(String tabs,XSElementDeclaration item,J4LTreeItem explNode,String fname){
		
		
		XSTypeDefinition type = item.getTypeDefinition();

		if(item.getName().equalsIgnoreCase("BSART")){
			System.out.println(tabs.length()+"ELEMENT "+item.getName());
		}
		if (type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE)
		{

		    XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition)type;
		    
		}
		else
		if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE)
		{
		    // get the complex types
		    XSComplexTypeDefinition complexType = (XSComplexTypeDefinition)type;


			if (complexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE||complexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_EMPTY){
				   XSObjectList attList  = complexType.getAttributeUses();
				   for(int i=0; i<attList.getLength(); i++) 
				   {
					   XSAttributeUse atUse =  (XSAttributeUse)attList.item(i);
					   XSAttributeDeclaration entry = atUse.getAttrDeclaration();
					   loadAttribute(tabs,entry,explNode,fname);

				   }
				   if(complexType.getContentType()!=complexType.CONTENTTYPE_EMPTY){	   
					   explNode.setNodeType(true);
					   J4LTreeItem newNode = new J4LTreeItem(explNode,complexType.getName(),false,true); 
					   newNode.setUserObject(new SchemaTreeNodeData(item.getName(),fname+"/"+item.getName(),complexType.getClass().getName()));
				   }
				   return;
			}
			else
			if (complexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_ELEMENT||complexType.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED)
			{
					   XSObjectList attList  = complexType.getAttributeUses();
					   for(int i=0; i<attList.getLength(); i++) 
					   {
						   XSAttributeUse atUse =  (XSAttributeUse)attList.item(i);
						   XSAttributeDeclaration entry = atUse.getAttrDeclaration();

						   loadAttribute(tabs,entry,explNode,fname);
					   
					   }
					   // The attributes were added first, so they precede the child elements under
					   // explNode.
					   XSParticle particle = complexType.getParticle();
					   loadParticle(tabs+" ",particle,explNode,fname);
					   return;
			}
		}
		return; 
	}


	/**
	 * Element terms become child nodes and recurse. Model groups (sequence, choice, all) are
	 * flattened, so their elements sit directly under explNode. Attribute and wildcard terms add
	 * nothing. Occurrence bounds are not read, so a repeated element yields one node.
	 */
	private void loadParticle(String tabs,XSParticle p,J4LTreeItem explNode,String fname){
		XSTerm term = p.getTerm();
		if(term instanceof XSAttributeDeclaration){
			XSAttributeDeclaration attDec = (XSAttributeDeclaration)term;
			
		}
		if(term instanceof XSElementDeclaration ){
			XSElementDeclaration elementDec = (XSElementDeclaration)term;
			if(elementDec.getName().equalsIgnoreCase("ROWSET")){
			}
			boolean skipit=false;
			XSTypeDefinition type = elementDec.getTypeDefinition();
			
			// This is the recursion guard. Ancestors are walked up to the root, and expansion
			// stops if one has the same element name and the same type class name as stored in
			// the node's SchemaTreeNodeData. Simple types are never checked because they cannot recurse.
			if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE)
			{
				// walk up the ancestors to avoid expanding recursive types endlessly
				J4LTreeItem node = explNode;

				// Example: if element item contains item of the same type, the nested one finds
				// the enclosing item node with a matching name and class and is not added at all.
				// The root is compared too, since isRoot is checked only after the comparison.
				for(;node!=null;) {
					SchemaTreeNodeData pNodeData = node.getUserObject();
					if(pNodeData==null)pNodeData=null;
					
					
					
				
					String pElementName=pNodeData.getName();
					String pElementType=pNodeData.getType();
					try{
					  if(pElementName!=null&&pElementType!=null)
					   if(pNodeData.getName().equals(elementDec.getName())&&pNodeData.getType().equals(type.getClass().getName())){
						  skipit=true; 
						  break;
					   }
					}
					catch (Exception ex){
						
					}
					if(node.isRoot())break;
					node = node.getParent();
					
				}
			}
			if(!skipit){
				
				J4LTreeItem newNode = new J4LTreeItem(explNode,elementDec.getName(),false,true);
						
				explNode.setNodeType(true);
				newNode.setUserObject(new SchemaTreeNodeData(elementDec.getName(),fname+"/"+elementDec.getName(),elementDec.getTypeDefinition().getClass().getName()));
			 
			
				// The new node and its path become explNode and the prefix for the next level, so
				// the guards there start from it.
				this.loadElement(tabs+" ", elementDec, newNode,fname+"/"+elementDec.getName());
		}	
		}
		if(term instanceof XSModelGroup ){
			XSModelGroup modelGroup = (XSModelGroup)term;
			XSObjectList list = modelGroup.getParticles();
			XSParticle tmpParticle;
			for(int i=0; i<list.getLength(); i++){
				tmpParticle = (XSParticle)list.item(i);
				loadParticle(tabs+" ",tmpParticle,explNode,fname);
			}
			
		}
		if(term instanceof XSWildcard){
			XSWildcard wildcard = (XSWildcard)term;
			
		}
	}

	public String getSelectedRootName() {
		return selectedRootName;
	}
	
	

}
