/*
 * Copies a Stylesheet's node tree into XSLTreeItem models by recursion: each XSLFONode child
 * becomes an item, which is then filled from that node's own children.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import com.peltanor.fo2.importxsl.xslt.Stylesheet;
import com.peltanor.fo2.importxsl.xslt.XSLFONode;
import com.peltanor.fo2.importxsl.xslt.XSLFONodeString;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XSLFOTreeLoader {
	public XSLFOTreeLoader(){

	}

	public void load(Stylesheet s, XSLTreeItem n){
		loadItems(s, n);
	}
	
	public void loadItems(XSLFONode s, XSLTreeItem n){
		ArrayList list=s.getChildren();
		if(list==null)
			return;
		// Children are handled in order; String and XSLFONode entries become items, and any other
		// entry, such as a DOM Node, is skipped.
		for(int i=0;i<list.size();i++){
			Object obj=list.get(i);
			
			// Tabs, carriage returns and line feeds are deleted rather than replaced, so "a\nb"
			// becomes "ab"; strings that are blank after trimming get no item.
			if(obj instanceof String){
				String s1=(String)obj;
				s1=s1.replaceAll("\t", "");
				s1=s1.replaceAll("\r", "");
				s1=s1.replaceAll("\n", "");
				if(!s1.trim().equalsIgnoreCase("")){
					XSLTreeItem n1=new XSLTreeItem(n);
					n1.setUserData(new XSLFONodeString(s1));
				}
			}
			else if(obj instanceof XSLFONode){
				if(obj==null)
					continue;
				XSLTreeItem n1=new XSLTreeItem(n);
				n1.setUserData((XSLFONode)list.get(i));
				loadItems((XSLFONode)list.get(i), n1);
			}
			else if(obj instanceof Node)
				obj=null;
		}
		return;
	}
	
}
