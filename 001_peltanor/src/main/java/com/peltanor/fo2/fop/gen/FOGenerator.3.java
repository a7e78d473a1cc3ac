package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ReportModel;

public class FOGenerator {

  /**
   * The xsl:key declarations are collected here instead of in the returned text, because XSLT
   * allows xsl:key only as a top-level element. They must be written outside the template.
   */
  String xmlKeys = "";

  /**
   * This counter is shared by all areas so that every generated key name (bykeyN, MyKeyN) stays
   * unique within one stylesheet.
   */
  int keyCounter = 0;

  private boolean createPDFInDesigner = false;

  /**
   * Flags are written as "1" or "0". Text values pass through escapeConstant before being placed
   * in elements.
   */
  private String createServiceMetadata(ReportModel rep) {

    String indent = " ";
    String out = "<service xmlns=\"com.peltanor.xreport.fop.server\" >\n";
    out += indent + "<mail enable=\"" + (rep.isMail() ? "1" : "0") + "\" >\n";
    out += indent + indent + "<to>" + escapeConstant( rep.getMailTo()) + "</to>\n";
    out += indent + indent + "<replyto>" + escapeConstant( rep.getMailReplyTo()) + "</replyto>\n";
    out += indent + indent + "<filename>" + escapeConstant( rep.getMailFileName()) + "</filename>\n";
    out += indent + indent + "<subject>" + escapeConstant( rep.getMailSubject()) + "</subject>\n";
    out += indent + indent + "<body>" + escapeConstant( rep.getMailBody()) + "</body>\n";
    out += indent + indent + "<var1>" + escapeConstant( rep.getXpathVar1()) + "</var1>\n";
    out += indent + indent + "<var2>" + escapeConstant( rep.getXpathVar2()) + "</var2>\n";
    out += indent + indent + "<var3>" + escapeConstant( rep.getXpathVar3()) + "</var3>\n";
    out += indent + indent + "<var4>" + escapeConstant( rep.getXpathVar4()) + "</var4>\n";
    out += indent + indent + "<var5>" + escapeConstant( rep.getXpathVar5()) + "</var5>\n";
    out += indent + "</mail>\n";

    out += indent + "<protect enable=\"" + (rep.isProtect() ? "1" : "0") + "\" >\n";
    out += indent + indent + "<pprint>" + (rep.isProtectPrint() ? "1" : "0") + "</pprint>\n";
    out += indent + indent + "<pcopy>" + (rep.isProtectCopy() ? "1" : "0") + "</pcopy>\n";
    out += indent + indent + "<userp>" + escapeConstant( rep.getUserPsw() ) + "</userp>\n";
    out += indent + indent + "<ownerp>" + escapeConstant( rep.getOwnerPsw()) + "</ownerp>\n";
    out += indent + "</protect>\n";

    out += indent + "<sign enable=\"" + (rep.isSign() ? "1" : "0") + "\" />\n";

    out += indent + "<excel enable=\"" + (rep.isExcel() ? "1" : "0") + "\" />\n";

    out += indent + "<form flat=\"" + (rep.isFlatForm() ? "1" : "0") + "\" />\n";

    out += "</service>\n";
    return out;
  }

  /**
   * Valid indexes are 0 to 2. Any other value throws ArrayIndexOutOfBoundsException.
   */
  private String imageAlignToStringH(int i) {
    String[] name = { "left", "center", "right" };
    return name[i];
  }

  /**
   * Valid indexes are 0 to 2. Any other value throws ArrayIndexOutOfBoundsException.
   */
  private String imageAlignToStringV(int i) {
    String[] name = { "top", "center", "bottom" };
    return name[i];
  }

  private String generateAreaContent(AreaModel area, MasterModel master, String parentXPath, boolean addLoop,
      AreaModel parentArea, String parentAbsoluteXpath, String groupByStartParent, String indent)
      throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {

    String s = indent;
    // Obtain rows and columns sorted by position
    double[] rows = area.sortRowMarkers();
    if (rows == null)
      rows = new double[0];
    // This is the usable width. For example, a width of 21 with margins of 1 and 1 gives 19.
    // Orientation 1 uses the page height as the width.
    double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();
    if (master.getActiveOrientation() == 1)
      w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();

    double[] cols = area.sortColsMarkers();
    if (cols == null)
      cols = new double[0];
    // Fixed fields ignore the column markers and produce a single column.
    if (area.isFixedFields())
      cols = new double[0];

    // There is one more width than markers, because the last column runs to the end of the area.
    // For example, w=19 with markers {5,12} gives widths 5, 7 and 7.
    double[] colWidths = new double[cols.length + 1]; // Calculate column widths

    String borderDef = "";
    if (area.getBorderType() == 1) {
      borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(),
          area.getBorderWidth());
    }
    String backImage = "";
    if (area.getImageData() != null && area.getImageData().getImageFilename().length() > 0) {
      String imageLoc = "file:///" + area.getImageData().getUrlLocation();
      // The server directory is used only when the PDF is not being created in the designer.
      if (!createPDFInDesigner && area.getBackImageServerDir().length() > 0)
        imageLoc = area.getBackImageServerDir() + area.getImageData().getImageFilename();
      // An embedded base64 image replaces any file or server location chosen above.
      if (area.isEmbedBackImage()) {
        String tmp = "url('data:image/" + area.getImageData().getImageType() + ";base64," ;
        imageLoc = tmp + area.getImageData().getBase64Image() + "')";
      }
      backImage = " background-image=\"" + imageLoc
          + "\" background-repeat=\"no-repeat\" background-position-vertical=\""
          + imageAlignToStringV(area.getBackVAlign()) + "\" background-position-horizontal=\""
          + imageAlignToStringH(area.getBackHAlign()) + "\" ";
      if (area.isScaleBackImage()) {
        // The image is stretched to the table width and the area height, both in cm.
        backImage += "  fox:background-image-width=\"" + roundDecs(w) + "cm\" "+
          "  fox:background-image-height=\"" + roundDecs(area.getHeight()) +
            "cm\" ";
      }
    }
    s += getIdComment(area) + "\n";

    AreaModel headerArea = area.getHeaderArea();
    // The header area is only used if it is visible
    if (headerArea != null && !headerArea.isVisible()) {
      headerArea = null;
    }

    s += getFree(area.getChildren(), 4);
    if (headerArea != null) {
      s += getFree(headerArea.getChildren(), 4);
    }

    // getFree with 3 returns text placed inside the fo:table start tag.
    String tableAtt = getFree(area.getChildren(), 3);
    if (headerArea != null) {
      tableAtt += getFree(headerArea.getChildren(), 3);
    }

    if (area.getStartCode().length() > 0) {
      s += indent + "  " + area.getStartCode() + "\n";
    }

    s += indent + "<fo:table  table-layout=\"fixed\" " + tableAtt + " width=\"" + roundDecs(w) + "cm\" " + backImage
        + " " + borderDef + " >\n";

    double lastColumn = 0;

    for (int i = 0; i <= cols.length; i++) {
      double colWidth = 0;
      if (i == cols.length) { // The last column ends at the end of the area.
        colWidth = w - lastColumn;
      } else {
        colWidth = cols[i] - lastColumn;
      }
      colWidths[i] = colWidth;
      s += indent + "  <fo:table-column column-width=\"" + roundDecs(colWidth) + "cm\"/>\n";

      if (i < cols.length) {
        lastColumn = cols[i];
      }
    }
    // generate the table header
    if (headerArea != null) {

      s += indent + "  " + getIdComment(headerArea) + "\n";

      s += indent + "  <fo:table-header>\n";
      // The header takes the area's fixed-field setting before its layout is chosen.
      headerArea.setFixedFields(area.isFixedFields());
      // A single column without fixed fields is rendered in free format, the same as the body.
      if (colWidths.length == 1 && !headerArea.isFixedFields()) {
        s += generateTableRowsNoCols(headerArea, master, parentXPath, parentAbsoluteXpath, indent, "");
      } else {
        s += generateTableRows(headerArea, master, parentXPath, parentAbsoluteXpath, colWidths, indent, "");
      }
      s += indent + "  </fo:table-header>\n";
    }
    s += indent + "  <fo:table-body>\n";

    // group by
    if (area.getXmlNode().trim().length() == 0) {
      // An area with no XML node never loops, whatever the caller passed.
      addLoop = false;
    }
    String groupByKey = "";
    String groupByStart = "";
    String groupByStartChild = "";
    String groupByEnd = "";
    // A group start passed from the parent takes precedence, so this area builds its own key only
    // when there is none.
    if (area.getXmlGroupBy().length() > 0 && groupByStartParent.length() == 0) {

      String areaAbsXpath = getAbsoluteXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath);

      // key for group by
      String keyId = "bykey" + (keyCounter++);
      // XPATH for the group by key
      String xmlGroupByParent = getRelativeXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath, null,
          false);
      String xmlGroupBy = getRelativeXPath(area.getXmlGroupBy(), 0, areaAbsXpath,
          area, true);
      String xmlGroupBy2 = "";
      if (area.getXmlGroupBy2().length() > 0) {
        xmlGroupBy2 = getRelativeXPath(area.getXmlGroupBy2(), 0, areaAbsXpath,
            area, true);
      }
      String xmlGroupBy3 = "";
      if (area.getXmlGroupBy3().length() > 0) {
        xmlGroupBy3 = getRelativeXPath(area.getXmlGroupBy3(), 0, areaAbsXpath,
            area, true);
      }
      if (xmlGroupBy2.length() > 0 && xmlGroupBy3.length() > 0) {
        // This builds a composite key joined with '+'. For example, group values A, B and C give
        // the key "A+B+C". A third field counts only when the second one is set.
        xmlGroupBy = "concat(" + xmlGroupBy + "," + "'+'," + xmlGroupBy2 + "," + "'+'," + xmlGroupBy3 + ")";
      } else if (xmlGroupBy2.length() > 0) {
        xmlGroupBy = "concat(" + xmlGroupBy + "," + "'+'," + xmlGroupBy2 + ")";
      }
      // key
      groupByKey = indent + " <xsl:key name=\"" + keyId + "\" match=\"" + xmlGroupByParent + "\" use=\"" + xmlGroupBy
          + "\" />\n";
      xmlKeys += groupByKey;
      // for each
      groupByStart = "\n<xsl:comment> group start " + keyId + "</xsl:comment>\n";
      String groupCounter = "GroupCounter" + keyId;
      // Muenchian grouping: the outer loop visits only the first node of each key value, because
      // the union of the node and the first key match counts as 1 only when both are the same
      // node.
      groupByStart = indent + groupByStart + "<xsl:for-each select=\"" + xmlGroupByParent + "[count(. | key('" + keyId + "', "
          + xmlGroupBy + ")[1]) = 1]\">\n";
      // The inner loop visits every member of the current group. A local group-by leaves it empty,
      // so dependent areas do not loop over the group members.
      groupByStartChild = indent + "<xsl:for-each select=\"key('" + keyId + "', " + xmlGroupBy + ")\">\n";
      if (area.isXmlGroupByLocal()) {
        groupByStartChild = "";
      }
      groupByEnd = indent + "</xsl:for-each>\n<xsl:comment> group end " + keyId + "</xsl:comment>";
    }
    // If there is a groupByStart from the parent, use it and close it
    if (groupByStartParent.length() > 0) {
      groupByStart = groupByStartParent;
      // A parent group start is closed here with a single for-each end tag.
      groupByEnd = indent + "</xsl:for-each>\n";
    }

    if (addLoop) {

      if (groupByStart.length() == 0) {
        String nodeStr = getRelativeXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath, null, false);
        if (area.getDistinctField().length() > 0) {
          String areaAbsXpath = getAbsoluteXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath);
          String useStr = getRelativeXPath(area.getDistinctField(), area.getXmlNodeType(), areaAbsXpath, area, true);
          String distinctStr = "<xsl:key name=\"MyKey" + keyCounter + "\" match=\"" + nodeStr + "\" use=\"" + useStr
              + "\" />\n";
          // The key is declared and referenced with the same keyCounter value. The counter is only
          // incremented afterwards.
          s += indent + "<xsl:for-each select=\"" + nodeStr + "[generate-id() = generate-id(key('MyKey" + (keyCounter)
              + "'," + useStr + ")[1])]\">\n";
          keyCounter++;
          xmlKeys += distinctStr;
        } else {
          s += indent + "  <xsl:for-each select=\"" + nodeStr + "\">\n";
        }
      } else {
        s += groupByStart;
      }
      // Sort for XML datasource
      if (area.getXmlSort().length() > 0) {
        String areaAbsXpath = getAbsoluteXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath);
        String sortAtt = "";
        if (area.getXmlSortType() == 0) {
          sortAtt = " data-type=\"number\" ";
        } else {
          sortAtt = " data-type=\"text\" ";
        }

        if (area.getXmlSortOrder() == 0) {
          sortAtt += " order=\"ascending\" ";
        } else {
          sortAtt += " order=\"descending\" ";
        }
        s += indent + "  <xsl:sort select=\""
            + getRelativeXPath(area.getXmlSort(), 0, areaAbsXpath, area, true)
            + "\" " + sortAtt + " />\n";
      }
    } // end add loop

    if (area.getPreAreaCode().length() > 0) {
      s += indent + area.getPreAreaCode() + "\n";
    }

    s += indent + getAreaRepetitionComment(area);

    // Spaces are stripped so that the area name can form an XSLT variable name. The value is
    // zero-based: the first row gives 0.
    String countername = "counter" + area.getName().replaceAll(" ","");
    if ( area.getRowsPerPage() >= 0 ) {
      s +=  indent + " <xsl:variable name=\"" + countername + "\" select=\"position() -1 \" />\n";
    }

    // Generate the columns
    if (cols.length == 0 && !area.isFixedFields()) { // free format

      s += generateTableRowsNoCols(area, master, parentXPath, parentAbsoluteXpath, indent, countername);
    } else { // Multicolumn format
      s += generateTableRows(area, master, parentXPath, parentAbsoluteXpath, colWidths, indent, countername);
    }

    s += generateDependentAreas(master, area, parentArea, parentAbsoluteXpath, colWidths.length, groupByStartChild,
        indent + " ", false);

    if (area.getPostAreaCode().length() > 0) {
      s += indent + area.getPostAreaCode() + "\n";
    }

    // Generate the markers
    s += indent + this.getAreaMarkers(area, parentAbsoluteXpath, true);

    // The closing tags must match what was opened above, either this area's own for-each or the
    // group end.
    if (addLoop) {

      if (groupByStart.length() == 0) {
        s += indent + "  </xsl:for-each>\n";
      } else {
        s += groupByEnd;
      }
    }
    s += indent + "  </fo:table-body>\n";

    s += indent + "</fo:table>\n";
    s += indent + area.getFinishCode() + "\n";

    s += getFree(area.getChildren(), 5);
    if (headerArea != null) {
      s += getFree(headerArea.getChildren(), 5);
    }

    return s;
  }


 
  /**
   * Returns the xslt needed to sort the records for an area.
   */
  private String getAreaSort(AreaModel area, String areaAbsXpath, String indent) throws ApexException {
    // Sort type 0 means numeric and any other value means text. Order 0 means ascending and any
    // other value means descending. Without a sort field this returns an empty string.
    if (area.getXmlSort().length() > 0) {
      String sortAtt = "";
      if (area.getXmlSortType() == 0) {
        sortAtt = " data-type=\"number\" ";
      } else {
        sortAtt = " data-type=\"text\" ";
      }

      if (area.getXmlSortOrder() == 0) {
        sortAtt += " order=\"ascending\" ";
      } else {
        sortAtt += " order=\"descending\" ";
      }
      return indent + "  <xsl:sort select=\""
          + getRelativeXPath(area.getXmlSort(), 0, areaAbsXpath, area, true) + "\" "
          + sortAtt + " />\n";
    }
    return "";
  }

}
