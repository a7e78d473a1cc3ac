/*
 * A node of an in-memory tree of schema items. Each node holds a display name, an icon chosen from
 * its kind, a SchemaTreeNodeData payload, a parent link and an ordered list of children. The
 * constructors append the new item to its parent's list, so children keep their creation order.
 * createElementList walks the subtree depth-first, parent before children, and collects the XPath
 * of each node's data.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.editors.schema.SchemaTreeNodeData;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class J4LTreeItem {
	  
 
	SchemaTreeNodeData userData;
	String name = "";
	boolean isRoot = false;
	
	/**
	 * Loaded once and shared by all items; each item only refers to one of these images.
	 */
	private static final Image NODE_ICON = new Image(null,  J4LTreeItem.class.getResourceAsStream( "bulletBlue.gif" ));
	private static final Image NODE_LEAF_ICON = new Image(null,  J4LTreeItem.class.getResourceAsStream("bulletYellow.gif"));
	private static final Image ATT_ICON = new Image(null,  J4LTreeItem.class.getResourceAsStream( "bulletYellowA.gif" ));
	
	Image image;
	
	ArrayList<J4LTreeItem> children = new ArrayList<J4LTreeItem>();
	
	J4LTreeItem parent;
	
	 
	/**
	 * The item appends itself as its parent's last child, so parent must not be null here, unlike
	 * in the root constructor.
	 */
	public J4LTreeItem(  J4LTreeItem parent , String name, boolean isAttribute, boolean isLeaf) {
	 
		
		this.name = name;
		this.parent = parent;
		
		this.parent.getChildren().add(this);
		 
		 
		// When both flags are true, the attribute icon wins over the leaf icon.
		if (isAttribute ){
			setImage(ATT_ICON);
		} else if ( isLeaf ){
			setImage(NODE_LEAF_ICON);
		} else{
			setImage(NODE_ICON);
		}
	}
	
	// Root
	public J4LTreeItem( J4LTreeItem parent ) {
		 
		isRoot = true;
		setImage(NODE_ICON);
		
		this.parent = parent;
		
		if ( parent != null){
			parent.getChildren().add(this);
		}
		
	}
	 

	  public SchemaTreeNodeData getUserObject( ) {
	    return this.userData;
	  }

	  public void setUserObject( SchemaTreeNodeData userObject ) {
	    userData = userObject;
	  }
	  
	  /**
	   * The flag is ignored; the icon is reset to the plain node icon.
	   */
	  public void setNodeType( boolean nodeType){
		  
		  
		  
		  setImage(NODE_ICON);
		  
	  }
	  
	  public boolean isRoot( ) {
		    return isRoot;
	  }

	

	  protected void checkSubclass() { }

	  
	  public SchemaTreeNodeData getUserData() {
			return userData;
		}
		public String getName() {
			return name;
		}
		public Image getImage() {
			return image;
		}
		public void setUserData(SchemaTreeNodeData userData) {
			this.userData = userData;
		}
		public void setName(String name) {
			this.name = name;
		}
		 public void setText(String name) {
			this.name = name;
		 }
		 public void setImage(Image image) {
			this.image = image;
		}
		/**
		 * Returns the live list, so adding to it changes this node's children, which is how the
		 * constructors attach themselves.
		 */
		public ArrayList getChildren() {
			return children;
		}
		public void setChildren(ArrayList children) {
			this.children = children;
		}
		public J4LTreeItem getParent() {
			return parent;
		}
		public void setParent(J4LTreeItem parent) {
			this.parent = parent;
		}

		
		public ArrayList<String> createElementList(){
			
			ArrayList<String> list = new ArrayList<String>();
			
			addToElementToList(list, this);
			
			return list;
			
		}
		
		public void addToElementToList(ArrayList<String> list, J4LTreeItem item){
			
			// Every node in the subtree must have user data set, since each node contributes its
			// XPath to the list.
			list.add(item.getUserData().getXpath());
			
			// Descend into the children list of the node
			Object[] oc = item.getChildren().toArray(); 
	
			for (int i=0; i < oc.length;i++){
				addToElementToList(list, (J4LTreeItem) oc[i]);
			}
			
		} 
	 
}
