package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "param", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)

public class Param extends XSLFONode {

	@XmlAttribute(name="name")	
	String name="";

	@XmlAttribute(name="select")	
	String select="";

	@XmlMixed
	ArrayList<Object> content=new ArrayList<Object>();

	/**
	 * Returns a new list with the inherited children first and then the mixed content. Changing
	 * the result leaves both sources untouched.
	 */
	public ArrayList<Object> getChildren() {
		ArrayList<Object> o=new ArrayList<Object>();
		o.addAll(children);
		o.addAll(content);
		return o;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}
	
	public String getNodeTreeLabel(){return getClass().getSimpleName()+" "+name+" "+select;}
	
	public boolean isXSLNode(){return true;}
	/**
	 * Values are inserted as they stand between the quotes, with a leading space and two trailing
	 * spaces. For example, name "a" and select "$x" give ' name="a" select="$x"  '; an empty
	 * select is left out.
	 */
	public String getXSLAttr(){return " name=\""+getName()+"\""+(getSelect().length()>0?" select=\""+getSelect()+"\"":"")+"  ";}
	public String getXSLTag(){return "param";}
}
