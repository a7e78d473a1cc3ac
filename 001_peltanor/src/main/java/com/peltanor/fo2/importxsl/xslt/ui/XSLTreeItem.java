/*
 * Holds one node of the tree viewers: an XSLFONode, a name and icon derived from it, a parent link
 * and an untyped child list that the dialog edits directly. Constructing an item with a parent
 * appends it to that parent's children and gives it a dotted id.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import com.peltanor.fo2.importxsl.xslt.ApplyTemplates;
import com.peltanor.fo2.importxsl.xslt.Block;
import com.peltanor.fo2.importxsl.xslt.BlockContainer;
import com.peltanor.fo2.importxsl.xslt.Choose;
import com.peltanor.fo2.importxsl.xslt.ForEach;
import com.peltanor.fo2.importxsl.xslt.IfExpr;
import com.peltanor.fo2.importxsl.xslt.Table;
import com.peltanor.fo2.importxsl.xslt.Template;
import com.peltanor.fo2.importxsl.xslt.ValueOf;
import com.peltanor.fo2.importxsl.xslt.Variable;
import com.peltanor.fo2.importxsl.xslt.XSLFONode;
import com.peltanor.fo2.importxsl.xslt.XSLFONodeString;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;

//Stores the element name
//Stores also an array of children
public class XSLTreeItem {

	XSLFONode userData;
	
	String name="";
	boolean isRoot=false;
	
	/**
	 * Loaded once at class initialization from resources beside this class, and shared by every
	 * item.
	 */
	protected static final Image NODE_TABLE = new Image(null,
			XSLTreeItem.class.getResourceAsStream("table.png"));

	protected static final Image NODE_TEXT = new Image(null,
			XSLTreeItem.class.getResourceAsStream("text.png"));
	protected static final Image NODE_TEMPLATE = new Image(null,
			XSLTreeItem.class.getResourceAsStream("template.gif"));
	protected static final Image NODE_CODE = new Image(null,
			XSLTreeItem.class.getResourceAsStream("xsl.gif"));
	protected static final Image NODE_BLOCK = new Image(null,
			XSLTreeItem.class.getResourceAsStream("block.png"));

	Image image;
	
	ArrayList children=new ArrayList();
	XSLTreeItem parent;

	String id="";

	/**
	 * The Tree argument is not stored; the item has no parent and id 1.
	 */
	public XSLTreeItem(Tree parent){
		id="1";
	}

	public XSLTreeItem(XSLTreeItem parent){
		isRoot=true;
		
		this.parent=parent;
		if(parent!=null){
			// The id is the parent's id plus the 1-based position this item takes, so a parent 1.2
			// with two children gives 1.2.3.
			id=parent.getId()+"."+(parent.getChildren().size()+1);
			parent.getChildren().add(this);
		}
		else{
			id="1";
		}
	}

	public XSLTreeItem(XSLTreeItem parent, boolean first){
		isRoot=true;
		
		this.parent=parent;
		if(parent!=null){
			// The id counts from the existing child count even though the item is inserted at the
			// front, so parent 1 with two children gives a first child with id 1.3.
			id=parent.getId()+"."+(parent.getChildren().size()+1);
			parent.getChildren().add(0,this);
		}
		else{
			id="1";
		}
	}

	public void setNodeType(boolean nodeType) {
		setImage(NODE_TABLE);
		
	}


	public boolean isRoot(){
		return isRoot;
	}

	protected void checkSubclass(){
	}
	
	public XSLFONode getUserData() {
		return userData;
	}

	public String getName() {
		return name;
	}
	
	
	/**
	 * Needs userData set; without it this throws NullPointerException.
	 */
	public String getLabel(){
		return userData.getNodeTreeLabel();
	}
	
	public Image getImage() {
		return image;
	}

	
	/**
	 * userData must be non-null. The name comes from the node and the icon from the first matching
	 * type; a node of any other type keeps the previous icon, or none.
	 */
	public void setUserData(XSLFONode userData) {
		this.userData = userData;
		name=userData.getNodeName();
		if(userData instanceof Block){
			setImage(NODE_BLOCK);
		}
		else if(userData instanceof Table){
			setImage(NODE_TABLE);
		}
		else if(userData instanceof ApplyTemplates){
			setImage(NODE_TABLE);
		}
		else if(userData instanceof ForEach){
			setImage(NODE_TABLE);
		}
		else if(userData instanceof Template){
			setImage(NODE_TEMPLATE);
		}
		else if(userData instanceof BlockContainer){
			setImage(NODE_BLOCK);
		}
		else if(userData instanceof XSLFONodeString){
			setImage(NODE_TEXT);
		}
		else if(userData instanceof Variable){
			setImage(NODE_CODE);
		}
		else if(userData instanceof Choose){
			setImage(NODE_CODE);
		}
		else if(userData instanceof IfExpr){
			setImage(NODE_CODE);
		}
		else if(userData instanceof ValueOf){
			setImage(NODE_CODE);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public ArrayList getChildren() {
		return children;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}
	
	public XSLTreeItem getParentItem() {
		return parent;
	}


	public void removeChild(XSLTreeItem item){
		children.remove(item);
	}

	public XSLTreeItem getParent() {
		return parent;
	}

	/**
	 * Also appends this item to the new parent's children; it is not removed from an old parent's
	 * list, and its id is not recomputed.
	 */
	public void setParent(XSLTreeItem parent) {
		this.parent = parent;
		parent.getChildren().add(this);
	}


	public ArrayList<String> createElementList(){
		ArrayList<String> list=new ArrayList<String>();
		addToElementToList(list,this);
		return list;
	}
	
	public void addToElementToList(ArrayList<String> list,XSLTreeItem item){
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
