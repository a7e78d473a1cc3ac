/*
 * Binds an XSLT when branch whose content handling comes from FOContainer, and adds its test
 * expression for the tree label and the attribute text.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "when", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)

@java.lang.SuppressWarnings("squid:S1448")

public class When extends FOContainer
   {


   @XmlAttribute(name = "test")
   String test  = "";


   public When()
      {
      }


   public String getTest()
      {
      return test;
      }

   public void setTest(String test)
      {
      this.test = test;
      }

   @Override
   public String getNodeTreeLabel()
      {
      return getClass().getSimpleName() + " " + test;
      }

	
	@Override
	public boolean isXSLNode() {
		return true;
	}
	
	@Override
	public String getXSLAttr() {

		return " test=\"" + getTest() + "\" ";
		
	}

	@Override
	public String getXSLTag() {
		return "when";
	}


   }
