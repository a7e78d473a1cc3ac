/*
 * Binds fo:layout-master-set, holding one simple-page-master and one page-sequence-master as
 * single element fields.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "layout-master-set", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class LayoutMasterSet extends XSLFONode {

	@XmlElement(name = "simple-page-master", namespace = "http://www.w3.org/1999/XSL/Format")
	SimplePageMaster simplePageMaster = null;

	@XmlElement(name = "page-sequence-master", namespace = "http://www.w3.org/1999/XSL/Format")
	PageSequenceMaster pageSequenceMaster;

	public SimplePageMaster getSimplePageMaster() {
		return simplePageMaster;
	}

	public void setSimplePageMaster(SimplePageMaster simplePageMaster) {
		this.simplePageMaster = simplePageMaster;
	}

	/**
	 * Rebuilds the inherited children list on each call so it holds only the simple page master.
	 * The page sequence master never appears among the children, and a null master becomes a null
	 * entry. The field itself is returned, not a copy.
	 */
	public ArrayList<Object> getChildren() {
		this.children.clear();
		this.children.add(simplePageMaster);
		return children;
	}

	public PageSequenceMaster getPageSequenceMaster() {
		return pageSequenceMaster;
	}

	public void setPageSequenceMaster(PageSequenceMaster pageSequenceMaster) {
		this.pageSequenceMaster = pageSequenceMaster;
	}

}
