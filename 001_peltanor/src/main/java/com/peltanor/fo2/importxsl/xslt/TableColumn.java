/*
 * Binds an XSL-FO table-column element and keeps its column-width attribute, which stays an empty
 * string when the attribute is absent.
 */
package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "table-column", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableColumn extends XSLFONode
   {

   @XmlAttribute(name = "column-width")
   String columnWidth = "";


   public TableColumn()
      {
      }


   public String getColumnWidth()
      {
      return columnWidth;
      }

   public void setColumnWidth(String columnWidth)
      {
      this.columnWidth = columnWidth;
      }


   /**
    * Writes "width=" even when the width is empty, so a 3cm column reads "TableColumn width=3cm"
    * and one without a width reads "TableColumn width=".
    */
   @Override
   public String getNodeTreeLabel()
      {
      return getClass().getSimpleName() + " width=" + columnWidth;
      }
      
   

   }
