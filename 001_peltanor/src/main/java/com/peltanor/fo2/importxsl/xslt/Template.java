/*
 * Models an XSLT template that may wrap an XSL-FO root, and offers lookups that walk from that
 * root to the page layout. Each find method returns null when there is no root. Otherwise it reads
 * the simple page master from the root's master, and from there it either returns a region or
 * scans the page sequences for the flow or static content whose name matches a region. Names are
 * compared ignoring case, and sequences and their entries are scanned in list order, so the first
 * match wins.
 */
package com.peltanor.fo2.importxsl.xslt;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "template", namespace = "http://www.w3.org/1999/XSL/Transform")
@XmlAccessorType(XmlAccessType.FIELD)
public class Template extends FOTemplateContainer
   {

   @XmlAttribute(name = "match")
   String                      match   = "";

   @XmlAttribute(name = "name")
   String                      name    = "";

   @XmlElement(name = "root", namespace = "http://www.w3.org/1999/XSL/Format")
   Root                        root;

   @XmlElement(name = "param", namespace = "http://www.w3.org/1999/XSL/Transform")
   private ArrayList<Param>    params  = new ArrayList<Param>();

   public Template()
      {
      }

   public Root getRoot()
      {
      return root;
      }

   public void setRoot(Root root)
      {
      this.root = root;
      }

   public String getMatch()
      {
      return match;
      }

   public void setMatch(String match)
      {
      this.match = match;
      }

   /**
    * Returns a fresh list ordered as the root (only when present), then the template's own params,
    * then whatever FOTemplateContainer reports as its children.
    */
   @Override
   public ArrayList<Object> getChildren()
      {
      ArrayList<Object> result = new ArrayList<Object>();

      if (root != null)
         {
         result.add(root);
         }

      result.addAll(params);
      result.addAll(super.getChildren());
      return result;
      }

   @Override
   public String getNodeTreeLabel()
      {
      // Builds the suffix from whichever attributes are set. Name main and match / give "Template
      // name=main match=/", and neither gives just "Template".
      String s = "";

      if (name.length() > 0)
         {
         s += " name=" + name;
         }
      if (match.length() > 0)
         {
         s += " match=" + match;
         }
      return getClass().getSimpleName() + s;
      }

   public ArrayList<Param> getParams()
      {
      return params;
      }

   public void setParams(ArrayList<Param> params)
      {
      this.params = params;
      }

   @Override
   public boolean isXSLNode()
      {
      return true;
      }

   public String getName()
      {
      return name;
      }

   public void setName(String name)
      {
      this.name = name;
      }

   /**
    * Assumes the root has a master, since getMaster is not checked; the page master itself may
    * come back null.
    */
   public SimplePageMaster findPage()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;
      return rootNode.getMaster().getSimplePageMaster();
      }

   public Flow findFlow()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;
      // Remembers the first flow seen in any page sequence, so it can be returned when no flow
      // name matches the body region.
      Flow firstFlow = null;
      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }

      // Without a region body there is no name to match, so not even the fallback flow is
      // returned.
      RegionBody region = master.getBody();

      if (region == null)
         {
         return null;
         }

      // Search the flow that has the same name as the body of the page; otherwise the first flow found

      ArrayList<PageSequence> pages = rootNode.getPages();

      for (int i = 0; i < pages.size(); i++)
         {
         PageSequence page = pages.get(i);
         ArrayList<Flow> flows = page.getFlows();
         for (int j = 0; j < flows.size(); j++)
            {
            if (firstFlow == null)
               {
               firstFlow = flows.get(j);
               }
            // With a body region named main and flows side then MAIN, this returns MAIN. If
            // neither had matched, side would be returned, and with no flows at all the result is
            // null.
            if (flows.get(j).getFlowName().equalsIgnoreCase(region.getRegionName()))
               {
               return flows.get(j);
               }
            }
         }
      return firstFlow;
      }

   public RegionBody findPageBody()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;

      // Checks the page master for null before reading its body region, which may itself be null.
      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }

      return master.getBody();
      }

   public RegionBefore findPageBefore()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;

      // Returns the header region of the page master, or null when either the root or the page
      // master is absent.
      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }

      return master.getBefore();
      }

   public RegionAfter findPageAfter()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;

      // Returns the footer region of the page master, with the same null handling as
      // findPageBefore.
      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }

      return master.getAfter();
      }

   /**
    * Returns the first static content of the page sequences that is neither the header (region before)
    * nor the footer (region after) of the simple page master.
    * 
    * @return the background static content, or null if there is none
    */
   public StaticContent findStaticBackground()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;

      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }
      RegionBefore before = master.getBefore();
      RegionAfter after = master.getAfter();

      ArrayList<PageSequence> pages = rootNode.getPages();

      for (int i = 0; i < pages.size(); i++)
         {
         PageSequence page = pages.get(i);
         ArrayList<StaticContent> statics = page.getStatics();

         for (int j = 0; j < statics.size(); j++)
            {
            // A static content that matches the header or footer region is not the background
            boolean back = true;
            // A region that is null or has an empty name excludes nothing, so when neither region
            // is named, the very first static content is the background. Names are compared
            // ignoring case.
            if (before != null && before.getRegionName().length() > 0 && statics.get(j).getFlowName().equalsIgnoreCase(before.getRegionName()))
               {
               back = false;
               }
            if (after != null && after.getRegionName().length() > 0 && statics.get(j).getFlowName().equalsIgnoreCase(after.getRegionName()))
               {
               back = false;
               }

            if (back)
               {
               return statics.get(j);
               }
            }
         }
      // Reached when every static content matched the header or footer, or when no page sequence
      // has any.
      return null;
      }

   /**
    * Returns the static content whose flow name matches the region before of the simple page master.
    * 
    * @return the header static content, or null if there is none
    */
   public StaticContent findStaticHeader()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;

      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }
      // Without a region before there is nothing to match, so no header can be found.
      RegionBefore region = master.getBefore();

      if (region == null)
         {
         return null;
         }

      ArrayList<PageSequence> pages = rootNode.getPages();

      for (int i = 0; i < pages.size(); i++)
         {
         PageSequence page = pages.get(i);
         ArrayList<StaticContent> statics = page.getStatics();

         for (int j = 0; j < statics.size(); j++)
            {
            // Takes the first static content across all page sequences whose flow name equals the
            // region name, ignoring case; later matches are never examined.
            if (statics.get(j).getFlowName().equalsIgnoreCase(region.getRegionName()))
               {
               return statics.get(j);
               }
            }
         }
      return null;
      }

   /**
    * Returns the static content whose flow name matches the region after of the simple page master.
    * 
    * @return the footer static content, or null if there is none
    */
   public StaticContent findStaticFooter()
      {
      if (root == null)
         {
         return null;
         }
      Root rootNode = root;

      SimplePageMaster master = rootNode.getMaster().getSimplePageMaster();

      if (master == null)
         {
         return null;
         }
      // Mirrors findStaticHeader but matches against the region after; a null region ends the
      // search with null.
      RegionAfter region = master.getAfter();

      if (region == null)
         {
         return null;
         }

      ArrayList<PageSequence> pages = rootNode.getPages();

      for (int i = 0; i < pages.size(); i++)
         {
         PageSequence page = pages.get(i);
         ArrayList<StaticContent> statics = page.getStatics();

         for (int j = 0; j < statics.size(); j++)
            {
            if (statics.get(j).getFlowName().equalsIgnoreCase(region.getRegionName()))
               {
               return statics.get(j);
               }
            }
         }
      return null;
      }

   }
