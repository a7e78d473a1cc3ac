/*
 * Binds the XSLT value-of element and its select expression, and supplies the tag name and
 * attribute text that describe it as an XSLT element.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "value-of", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)

@java.lang.SuppressWarnings("squid:S1448")
public class ValueOf extends XSLFONode
   {

   @XmlAttribute(name = "select")
   String        select = "";
   
   public ValueOf()
      {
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
   public String getNodeTreeLabel()
      {
      return getClass().getSimpleName() + "=" + select;
      }

   @Override
   public boolean isXSLNode()
      {
      return true;
      }

   @Override
   public String getXSLAttr()
      {
      return " select=\"" + getSelect() + "\" ";
      }

   @Override
   public String getXSLTag()
      {
      return "value-of";
      }



   }
