package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "with-param", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class WithParam extends XSLFONode
   {

// A with-param has either a select attribute, which can contain an XPath expression, or mixed content that makes up the parameter data.
   @XmlAttribute(name = "name")
   String                   name = "";
   @XmlAttribute(name = "select")
   String                   select = "";
   
   /**
    * Mixed content holds both text strings and elements, in document order.
    */
   @XmlMixed
   ArrayList<Object>  content   = new ArrayList<Object>();


   public WithParam()
      {
      }



   /**
    * Builds a new list on each call: comment children first, then the mixed content.
    */
   @Override
   public ArrayList<Object> getChildren()
      {
      ArrayList<Object> list = new ArrayList<Object>();

      list.addAll(children);
      list.addAll(content);
      return list;
      }

   public String getName()
      {
      return name;
      }

   public void setName(String name)
      {
      this.name = name;
      }

   public String getSelect()
      {
      return select;
      }

   public void setSelect(String select)
      {
      this.select = select;
      }

	@Override
	public String getNodeTreeLabel() {
		return getClass().getSimpleName() + " " + name + " " + select ;
	}
	
	@Override
	public boolean isXSLNode() {
		return true;
	}

	/**
	 * The select attribute is left out when it is empty, as the value then comes from the
	 * content. For example, name "p" and select "$v" give ` name="p" select="$v" `.
	 */
	@Override
	public String getXSLAttr() {

		return " name=\"" + getName() + "\"" + (getSelect().length() > 0 ? " select=\"" + getSelect() + "\"" : "") + " ";
		
    }
	
	@Override
	public String getXSLTag() {
		return "with-param";
	}

	}
