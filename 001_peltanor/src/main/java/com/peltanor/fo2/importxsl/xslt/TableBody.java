/*
 * Binds the XSL-FO table-body element; its content handling is inherited from
 * FOTableBodyContainer, and this class only supplies the element mapping.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "table-body", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableBody extends FOTableBodyContainer
   {

   public TableBody()
      {
      }

   }
