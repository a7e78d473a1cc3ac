/*
 * Base class for the bound element classes, holding the shared child list, a parent link,
 * processing flags and log entries. Subclasses override getChildren, the tree label, and the XSLT
 * tag and attribute text. The defaults here report an empty tag, an empty attribute string and a
 * non-XSLT node.
 */
package com.peltanor.fo2.importxsl.xslt;

import com.peltanor.fo2.importxsl.xslt.ui.LogEntry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;

public class XSLFONode
   {

   /**
    * JAXB binds only comment elements from the FO namespace into this list; subclasses such as
    * Table and TableRow clear it when they build their children.
    */
   @XmlElementRefs(
         {
               @XmlElementRef(name = "comment", namespace = "http://www.w3.org/1999/XSL/Format", type = Comment.class)
         })
   ArrayList<Object> children = new ArrayList<Object>();
   boolean           xslCodeChunck   = false;
   boolean           linear          = false;
   boolean           containsData    = false;
   XSLFONode         parent          = null;
   ArrayList<LogEntry>     log       = new ArrayList<LogEntry>();

   // Collects any elements that are not mapped by the other fields
   @XmlAnyElement(lax = true)
   private List<Object> anything;

   public void addLog(LogEntry entry)
      {
      log.add(entry);
      }
   
   /**
    * Starts with the node label, then adds one line per log entry. Each entry line is prefixed by
    * the indent, which is also passed on to the entry, and every line ends in <br> and a newline.
    */
   public String getLog(String indent)
      {
      String s = "";
      
      s = indent + getNodeTreeLabel() + "<br>\n";
      
      for(int i=0;i<log.size();i++)
         {
         s += indent + log.get(i).getLog(indent) + "<br>\n";
         }
      return s;
      }

   public ArrayList<Object> getChildren()
      {
      return children;
      }

   public String getNodeName()
      {
      return this.getClass().getSimpleName();
      }

   public String getNodeTreeLabel()
      {
      String s = this.getClass().getSimpleName();
      
      // A node marked as containing data is flagged with a leading " * ", as in " * Table".
      if (this.isContainsData())
         {
         s = " * " + s;
         }
      
      return s;
      }

   public boolean isXslCodeChunck()
      {
      return xslCodeChunck;
      }

   public void setXslCodeChunck(boolean xslCodeChunck)
      {
      this.xslCodeChunck = xslCodeChunck;
      }

   public boolean isXSLNode()
      {
      return false;
      }

   public boolean isContainsData()
      {
      return containsData;
      }

   public void setContainsData(boolean containsData)
      {
      this.containsData = containsData;
      }
   public XSLFONode()
      {

      }

   public XSLFONode getParent()
      {
      return parent;
      }

   public void setParent(XSLFONode parent)
      {
      this.parent = parent;
      }

   public boolean isLinear()
      {
      return linear;
      }

   public void setLinear(boolean linear)
      {
      this.linear = linear;
      }
	
   public String getXSLAttr()
      {
      return "";
      }

   public String getXSLTag()
      {
      return "";
      }

	
	
	public List<Object> getAnything() {
		return anything;
	}


   
   }
