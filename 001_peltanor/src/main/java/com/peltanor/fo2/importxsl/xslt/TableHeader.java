package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps the XSL-FO table-header element; like table-body it holds rows, for-each and
 * apply-templates.
 */
@XmlRootElement(name = "table-header", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableHeader extends FOTableBodyContainer
   {

   public TableHeader()
      {
      }

   }
