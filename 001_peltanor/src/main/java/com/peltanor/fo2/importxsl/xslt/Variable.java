/*
 * Binds an XSLT variable with its name and select attributes and a single field each for value-of,
 * choose and call-template content. Both the tree view and the attribute text are built from these
 * fields. Children list choose before value-of, and the attribute text drops select when it is
 * empty.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "variable", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class Variable extends XSLFONode
   {
 
   @XmlElement(name = "value-of", namespace = "http://www.w3.org/1999/XSL/Transform")
   ValueOf valueOf;
   
   @XmlElement(name = "choose", namespace = "http://www.w3.org/1999/XSL/Transform")
   Choose choose;
   
   @XmlElement(name = "call-template", namespace = "http://www.w3.org/1999/XSL/Transform")
   CallTemplate callTemplate;          
   
   @XmlAttribute(name = "name")
   String  name   = "";

   @XmlAttribute(name = "select")
   String  select = "";

   public Variable()
      {
      }

   public String getName()
      {
      return name;
      }

   public void setName(String name)
      {
      this.name = name;
      }

   public String getSelect()
      {
      return select;
      }

   public void setSelect(String select)
      {
      this.select = select;
      }

   public ValueOf getValueOf()
      {
      return valueOf;
      }

   public void setValueOf(ValueOf valueOf)
      {
      this.valueOf = valueOf;
      }

   /**
    * Shows the name and select even when select is empty. For example, name x and select 1 give
    * "Variable x=1", and a variable without a select gives "Variable x=".
    */
   @Override
   public String getNodeTreeLabel()
      {
      return getClass().getSimpleName() + " " + name + "=" + select;
      }

   /**
    * Builds a new list on each call with choose first and value-of second, skipping either one
    * when null. The call-template content is not included, so a variable holding only a
    * call-template shows no children.
    */
   @Override
   public ArrayList<Object> getChildren()
      {
      ArrayList<Object> list = new ArrayList<Object>();
      
      if(choose!=null)
         {
         list.add(choose);
         }

      if (valueOf != null)
         {
         list.add(valueOf);
         }

      return list;
      }

   public Choose getChoose()
      {
      return choose;
      }

   public void setChoose(Choose choose)
      {
      this.choose = choose;
      }

   public CallTemplate getCallTemplate()
      {
      return callTemplate;
      }

   public void setCallTemplate(CallTemplate callTemplate)
      {
      this.callTemplate = callTemplate;
      }

	@Override
	public boolean isXSLNode() {
		return true;
	}
	
	/**
	 * Leaves out select when it is empty. Name total with select sum(a) gives  name="total"
	 * select="sum(a)" , and an empty select gives  name="total" .
	 */
	@Override
	public String getXSLAttr() {
		if (getSelect().length()>0 )
			return " name=\"" + getName() + "\" select=\"" + getSelect() + "\" ";
		else
			return " name=\"" + getName() + "\" ";
	}

	@Override
	public String getXSLTag() {
		return "variable";
	}

	}
