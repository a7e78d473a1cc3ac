/*
 * Binds an XSL-FO table-row with its height attribute and its cells, and exposes the cells as the
 * row's children for walking the tree.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "table-row", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableRow extends XSLFONode
   {
   @XmlAttribute(name = "height")
   String height = "";

   @XmlElement(name = "table-cell", namespace = "http://www.w3.org/1999/XSL/Format")
   private ArrayList<TableCell> cells = new ArrayList<TableCell>();

   public TableRow()
      {
      }

   public void setCells(ArrayList<TableCell> cells)
      {
      this.cells = cells;
      }

   public ArrayList<TableCell> getCells()
      {
      return cells;
      }

   /**
    * Reuses and clears the inherited children list, so any comments bound there are discarded. The
    * returned list is the same object on every call and holds exactly the current cells.
    */
   @Override
   public ArrayList<Object> getChildren()
      {
      children.clear();
      children.addAll(cells);
      return children;
      }


   public String getHeight()
      {
      return height;
      }

   public void setHeight(String height)
      {
      this.height = height;
      }

   }
