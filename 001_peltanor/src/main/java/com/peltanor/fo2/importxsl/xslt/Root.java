/*
 * Binds the XSL-FO root element through JAXB: one layout master set plus a list of page sequences,
 * which getChildren presents together as the node's children.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "root", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)

public class Root extends XSLFONode
{
	
	@XmlElement(name = "layout-master-set", namespace = "http://www.w3.org/1999/XSL/Format")
	LayoutMasterSet master;
	
	@XmlElement(name = "page-sequence", namespace = "http://www.w3.org/1999/XSL/Format")
	ArrayList<PageSequence> pages=new ArrayList<PageSequence>();
	
	public ArrayList<PageSequence> getPages() {
		return pages;
	}

	public void setPages(ArrayList<PageSequence> pages) {
		this.pages = pages;
	}

	
	public LayoutMasterSet getMaster() {
		return master;
	}

	public void setMaster(LayoutMasterSet master) {
		this.master = master;
	}

	/**
	 * Rebuilds the inherited list on each call: the layout master set first, added even when null,
	 * then every page sequence in order. The returned list is the shared field itself, not a copy.
	 */
	public  ArrayList<Object> getChildren() {
		children.clear();
		children.add(master);
		children.addAll(pages);
		return children;
		
	}
}
