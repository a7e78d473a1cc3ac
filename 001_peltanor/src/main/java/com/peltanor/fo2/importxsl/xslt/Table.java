/*
 * Models an XSL-FO table with its columns, optional header and body, and a width attribute.
 * getChildren rebuilds the inherited children list from these fields on each call, and the tree
 * label shows the width only when one was given.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "table", namespace = "http://www.w3.org/1999/XSL/Format")
@XmlAccessorType(XmlAccessType.FIELD)
public class Table extends XSLFONode implements IAreaObject 
   {

   /**
    * Kept out of the XML binding; it is set only through setHasElements and reported through the
    * IAreaObject override.
    */
   @XmlTransient
   boolean                     hasElements = false;
	
   @XmlAttribute(name = "width")
   String                      width       = "";

   @XmlElement(name = "table-column", namespace = "http://www.w3.org/1999/XSL/Format")
   ArrayList<TableColumn>      cols        = new ArrayList<TableColumn>();

   @XmlElement(name = "table-body", namespace = "http://www.w3.org/1999/XSL/Format")
   TableBody                   body;

   @XmlElement(name = "table-header", namespace = "http://www.w3.org/1999/XSL/Format")
   TableHeader                 header;

   public Table()
      {
      }

   /**
    * Clears the shared inherited list before refilling it, so anything JAXB bound there, such as
    * comments, is dropped and repeated calls do not pile up duplicates. The order is columns,
    * header, body, and a header or body is added even when it is null.
    */
   @Override
   public ArrayList<Object> getChildren()
      {
      children.clear();
      children.addAll(cols);
      children.add(header);
      children.add(body);
      return children;
      }

   public ArrayList<TableColumn> getCols() {
		return cols;
	}

	public TableBody getBody() {
		return body;
	}

	public TableHeader getHeader() {
		return header;
	}

	public void setCols(ArrayList<TableColumn> cols) {
		this.cols = cols;
	}

	public void setBody(TableBody body) {
		this.body = body;
	}

	public void setHeader(TableHeader header) {
		this.header = header;
	}

	
	 public String getWidth()
     {
     return width;
     }

  public void setWidth(String width)
     {
     this.width = width;
     }
  
	@Override
	public boolean isHasElements() {
		return hasElements;
	}

	public void setHasElements(boolean hasElements) {
		this.hasElements = hasElements;
	}

	@Override
   public String getNodeTreeLabel()
      {
		// For width 12cm this gives "Table width=12cm " with a trailing space; an empty width
		// leaves just "Table".
		String s = getClass().getSimpleName();
		
		if (width.length() > 0)
			s += " width=" + width + " ";
		
      return s;
      }

   }
