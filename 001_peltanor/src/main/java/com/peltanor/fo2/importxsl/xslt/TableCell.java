/*
 * Binds the XSL-FO table-cell element; all content handling comes from FOContainer, and this class
 * adds only the element name and namespace.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "table-cell", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableCell extends FOContainer
   {

   public TableCell()
      {
      }

   }
