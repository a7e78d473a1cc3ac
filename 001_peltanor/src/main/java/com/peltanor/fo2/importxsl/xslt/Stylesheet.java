/*
 * Models the root XSLT stylesheet element as bound by JAXB, keeping the top-level declarations
 * (output, decimal format, params, keys, variables, attributes, attribute sets) and the templates
 * in separate fields. Each list field starts empty. Its getter hands out the live list, and its
 * setter replaces the reference. getChildren builds the tree view from only some of this state, so
 * declarations kept in the other fields do not show up there.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Binds the root element of the XSLT transform namespace; with FIELD access, JAXB fills the fields
 * directly rather than calling the setters.
 */
@XmlRootElement(name = "stylesheet", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class Stylesheet extends XSLFONode
   {

   @XmlElement(name = "lic", namespace = "com.peltanor.xreport.fop.lic")
   Lic         lic;

   @XmlElement(name = "decimal-format", namespace = "http://www.w3.org/1999/XSL/Transform")
   DecimalFormat decimalFormat;

   @XmlElement(name = "output", namespace = "http://www.w3.org/1999/XSL/Transform")
   Output         output;

   @XmlElement(name = "param", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<Param>     params    = new ArrayList<Param>();

   @XmlElement(name = "key", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<KeyXsl>      keys = new ArrayList<KeyXsl>();

   @XmlElement(name = "variable", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<Variable>  vars      = new ArrayList<Variable>();
      
   @XmlElement(name = "attribute", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<Attr>  attr      = new ArrayList<Attr>();
   
   @XmlElement(name = "attribute-set", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<AttrSet>  attrSet      = new ArrayList<AttrSet>();
      
   
   @XmlElement(name = "template", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<Template>    templates = new ArrayList<Template>();

   public Stylesheet()
      {
      }

   /**
    * Replaces the list reference, so the previous list is no longer seen by getChildren or by
    * callers that fetch the list afterwards.
    */
   public void setTemplates(ArrayList<Template> templates)
      {
      this.templates = templates;
      }

   public ArrayList<Template> getTemplates()
      {
      return templates;
      }

   /**
    * Builds a new list on each call in a fixed order: output first, then params, then the
    * inherited children, then templates. Keys, variables, attributes, attribute sets, the decimal
    * format and lic are not added, and output is added even when it was never set.
    */
   @Override
   public ArrayList<Object> getChildren()
      {
      ArrayList<Object> res = new ArrayList<Object>();

      res.add(output);
      res.addAll(params);
      res.addAll(children);
      res.addAll(templates);
      return res;
      }

   public ArrayList<Param> getParams()
      {
      return params;
      }

   public void setParams(ArrayList<Param> params)
      {
      this.params = params;
      }

   public Output getOutput()
      {
      return output;
      }

   public void setOutput(Output output)
      {
      this.output = output;
      }

   public DecimalFormat getDecimalFormat()
      {
      return decimalFormat;
      }

   public void setDecimalFormat(DecimalFormat decimalFormat)
      {
      this.decimalFormat = decimalFormat;
      }

   /**
    * Reports the stylesheet as an XSLT node, overriding the base class default of false.
    */
   @Override
   public boolean isXSLNode()
      {
      return true;
      }

   public ArrayList<KeyXsl> getKeys()
      {
      return keys;
      }

   public ArrayList<Variable> getVars()
      {
      return vars;
      }

   public void setKeys(ArrayList<KeyXsl> keys)
      {
      this.keys = keys;
      }

   public void setVars(ArrayList<Variable> vars)
      {
      this.vars = vars;
      }

   public ArrayList<Attr> getAttr()
      {
      return attr;
      }

   public ArrayList<AttrSet> getAttrSet()
      {
      return attrSet;
      }

   public void setAttr(ArrayList<Attr> attr)
      {
      this.attr = attr;
      }

   public void setAttrSet(ArrayList<AttrSet> attrSet)
      {
      this.attrSet = attrSet;
      }

   }
