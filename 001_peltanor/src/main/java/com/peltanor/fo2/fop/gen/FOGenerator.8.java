package com.peltanor.fo2.fop.gen;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.KeyValuePair;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MemoModel;
import java.util.ArrayList;

/**
 * Builds XSL-FO markup mixed with XSLT instructions for individual report fields, returning each
 * field as an indented text fragment.
 */
public class FOGenerator 
{
    int fieldCounter = 0;
    private boolean createPDFInDesigner = false;
    /**
     * When set, constant link targets are URL-encoded unless the PDF is being created in the
     * designer.
     */
    public boolean apexEncoding = false;

    private String toFOP(ComboFieldModel combo, String parentAbsoluteXpath, double margin, double width, double rowStartPos, AreaModel area, boolean absolutePos, boolean doInLine, String indent) 
        throws SuiteLicenseException, ApexException, LanguageLabelMissingException
    {
        fieldCounter++;
        // Form input fields are produced by a separate generator, but they are still counted in
        // fieldCounter.
        if ( combo.isFormInputField() ) return toFOPInputField(combo, parentAbsoluteXpath, margin, width, rowStartPos, area, indent);
        
        String border = "";

        if (combo.isBorder())
        {
            border = " " + com.peltanor.fo2.fop.FOPUtil.borderFieldToFOP("border", 
                combo.getBorderStyle(),combo.getBorderColor(), combo.getBorderType(), combo.getBorderWidth()) + " ";
        }        
        String background = "";
        if (combo.isBackOpaque())
        {
            background = "background-color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(combo.getBackColor()) +"\"";
        }
        
        String type ="block";
        if (doInLine)
        {
          type="inline";  
        }
        String s = indent + "      " + getIdComment(combo) + "\n";
        
        String containerFixedFields="";
        // Every field in a fixed-fields area is wrapped in its own absolutely positioned
        // container. That container is opened first and closed last.
        if (area.isFixedFields())
        {
            containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";    
            s += containerFixedFields;            
        }

        String containerS="";
        String blockS ="";
        // An inline combo never gets a container, so height, width and display-align are dropped
        // when doInLine is set.
        if ( combo.isFixedHeight() && !doInLine)
        {
            containerS = indent + "     <fo:block-container ";
            
            if (combo.isFixedHeight()) containerS += " height=\"" + combo.getMainFlavourModel().getHeight() + "cm\"" + " width=\"" + combo.getMainFlavourModel().getWidth() + "cm\"";
            
            // Offsets are measured from the area margin and from the start of the current row. For
            // example, y=4.2 with rowStartPos=3.0 gives margin-top="1.2cm".
            if (!absolutePos) containerS += " margin-left=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\""+
                                            " margin-top=\"" + roundDecs(noNeg(combo.getMainFlavourModel().getLocationY()-rowStartPos)) + "cm\" ";           
            // For fixed-height fields, border and background belong to the container in relative
            // layout. Otherwise line 92 places them on the block.
            containerS += " " + border + " " + background ;
            
            // A vertical alignment of 3 writes no display-align attribute.
            if (combo.getVAlign() != 3 ) containerS += " display-align=\"" + 
                                    com.peltanor.fo2.fop.FOPUtil.valignToFOP(combo.getVAlign()) + "\" ";
            containerS += ">";
        }
        
        blockS = indent + "      <fo:" + type + " " + combo.getFoAttributes() + " ";
        
        blockS += com.peltanor.fo2.fop.FOPUtil.fontToFOP(combo.getFont(), combo.getTtfFont(), combo.isFontUnderlined()) + " color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(combo.getFontColor()) + "\" ";
        blockS+=  "  text-align=\"" + com.peltanor.fo2.fop.FOPUtil.alignToFOP(combo.getAlign()) + "\" ";
       
        if (!absolutePos) 
        {
            if (combo.isFixedHeight() )  // musn't deal with positions and widths
            {
                if (area.isFixedFields())
                {
                    // Inside a fixed-fields area the block is pulled back by the field's offset
                    // from the margin. For example, x=3.5 and margin=1 give margin-left="-2.5cm".
                    // The horizontal placement is then left to the fixed-height container.
                    blockS+=" margin-right=\"0cm\" "                
                            + "margin-left=\"-" +roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\"  "
                            + "margin-top=\"0cm\" ";                    
                }
                else
                {
                    blockS+=" margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
                }

            }
            else
            {
                // margin-right is what remains of the available width after the left offset and
                // the field width. For example, width=19, x=3.5, margin=1 and field width=5 give
                // 19-2.5-5 = 11.5cm.
                blockS+=" margin-left=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\""                
                       +" margin-right=\""+roundDecs(noNeg( width-(combo.getMainFlavourModel().getLocationX()-margin)-combo.getMainFlavourModel().getWidth()))+"cm\" "                                                
                       +" margin-top=\"" +roundDecs(noNeg(combo.getMainFlavourModel().getLocationY()-rowStartPos)) + "cm\" ";
                blockS += " " + border + " " + background ;                
            }
            blockS+=">";
            s += containerS + blockS;
        }
        else
        {
            blockS+=  " " + border + " " + background ;
            blockS+=">";
            s += containerS + blockS ;
        }
        
        String xml = getRelativeXPath(combo.getXpath(), combo.getXpathType(), parentAbsoluteXpath, area, true );

        String varName = combo.getMainFlavourModel().getName();
        
        // An empty relative XPath turns the combo's own value into an XPath string literal. Both
        // the variable and the otherwise branch then see the same constant.
        if (xml.equalsIgnoreCase("")) // If the xpath is missing, the combo will be a constant
        {
            xml = "'" + combo.getValue() + "'";
        }
        String varExpression = xml;

        s += indent + "        <xsl:variable name=\"" + varName + "\" select=\"" + varExpression + "\"/>";
        
        s += indent + "        <xsl:choose>\n";
        
        ArrayList list = combo.getKeys().getKeyList();
        // Each key becomes one xsl:when that compares the variable as a string. XSLT uses the
        // first matching when, so duplicate keys after the first are never reached. Values are
        // appended as raw markup, not escaped.
        for (int i=0; i<list.size();i++)
        {
            KeyValuePair k = (KeyValuePair) list.get(i); 
            String expression = "$" + varName + " = '" + k.getKey() + "'";
            s += indent + "            <xsl:when test=\"" + expression + "\">";
            s+= k.getValue();
            s+= "</xsl:when>\n";
            
        }            
        // The otherwise
        s += indent + "           <xsl:otherwise>";
        // When no key matches, or the key list is empty, the unmapped value itself is printed.
        s += "<xsl:value-of select=\""+xml+ "\"></xsl:value-of>";
        s += indent + "           </xsl:otherwise>\n";
        s += indent + "        </xsl:choose>\n";

        s += indent + "      </fo:"+type+">\n";

        // Closing tags mirror the opening order. The field's own container closes before the
        // fixed-fields wrapper opened at line 45, and each closes only if its opening text was
        // emitted.
        if (containerS.length() >0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }        

        // This closes the outermost absolute container, so it must come after every other closing
        // tag of this field.
        if (containerFixedFields.length() > 0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }        

        return s;
    }

    private String toFOP(LinkFieldModel link, String parentAbsoluteXpath, double margin, double width, double rowStartPos, AreaModel area, boolean absolutePos, String indent) 
            throws SuiteLicenseException, ApexException, LanguageLabelMissingException
    {
        fieldCounter++;
        String border = "";

        if (link.isBorder())
        {
            border = " " + com.peltanor.fo2.fop.FOPUtil.borderFieldToFOP("border", 
                link.getBorderStyle(),link.getBorderColor(), link.getBorderType(), link.getBorderWidth()) + " ";
        }        
        String background = "";
        if (link.isBackOpaque())
        {
            background = "background-color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(link.getBackColor()) +"\"";
        }
        
        String s = indent + "      " + getIdComment(link) + "\n";
        String containerFixedFields="";
        if (area.isFixedFields())
        {
            containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";    
            s += containerFixedFields;            
        }
        String containerS="";
        String blockS ="";

        if ( link.isFixedHeight() )
        {
            containerS = indent + "     <fo:block-container ";

            containerS += " height=\"" + link.getHeight() + "cm\"" + " width=\"" + link.getWidth() + "cm\"";

            if (!absolutePos) containerS += " margin-left=\""+roundDecs(noNeg(link.getLocationX()-margin))+"cm\""+
                                            " margin-top=\"" + roundDecs(noNeg(link.getLocationY()-rowStartPos)) + "cm\" ";           
            containerS += " " + border + " " + background ;
            
            if (link.getVAlign() != 3 ) containerS += "" +
                                    " display-align=\"" + com.peltanor.fo2.fop.FOPUtil.valignToFOP(link.getVAlign()) + "\" ";
            containerS += ">";
        }
        blockS = indent + "      <fo:block " + link.getFoAttributes() + " ";
        
        blockS += com.peltanor.fo2.fop.FOPUtil.fontToFOP(link.getFont(), link.getTtfFont(), link.isFontUnderlined()) + " color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(link.getFontColor()) + "\" ";
        blockS+=  "  text-align=\"" + com.peltanor.fo2.fop.FOPUtil.alignToFOP(link.getAlign()) + "\" ";
       
        if (!absolutePos) 
        {
            if (link.isFixedHeight() )  // must'nt deal with positions and widths
            {
                if (area.isFixedFields())
                {
                    blockS+=" margin-right=\"0cm\" "
                        + "margin-left=\"-" +roundDecs(noNeg(link.getLocationX()-margin))+"cm\"  "  
                        + "margin-top=\"0cm\" ";
                }
                else
                {
                    blockS+=" margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
                }

            }
            else
            {
                blockS+=" margin-left=\""+roundDecs(noNeg(link.getLocationX()-margin))+"cm\""                
                       +" margin-right=\""+roundDecs(noNeg( width-(link.getLocationX()-margin)-link.getWidth()))+"cm\" "+
                                            " margin-top=\"" + roundDecs(noNeg(link.getLocationY()-rowStartPos)) + "cm\" ";
                blockS += " " + border + " " + background ;                
            }
            blockS+=">";
            s += containerS + blockS;
        }
        else
        {
            blockS+=  " " + border + " " + background ;
            blockS+=">";
            s += containerS + blockS ;
        }
        
        String value = "";
        if (link.isConstant() || link.getXpath().length()==0)
        {
            value = link.getValue();
            // URL encoding runs before escapeConstant, so the escaped output is what gets embedded
            // in the FO. This applies only with apexEncoding on and createPDFInDesigner off.
            if (apexEncoding && !createPDFInDesigner) value = encodeURL(value);
            value = escapeConstant(value);
        }
        else 
        {
            String xml = getRelativeXPath(link.getXpath(), link.getXpathType(), parentAbsoluteXpath, area, true );
            
            // Unlike a combo, a link with a non-constant source has no fallback. An empty relative
            // XPath aborts generation with an unchecked exception.
            if (xml.equals(""))
            {
                throw new RuntimeException("XPath for " + link.getName() + " is empty or is the same as the XPath of the area");
            }
            value = "<xsl:value-of select=\"" + xml + "\"></xsl:value-of>";
        }
        String valuelabel = value;
        // A label changes only the visible text. The destination at line 250 still uses value.
        if (link.getLinkLabel().length() > 0) valuelabel = getLanguageLabelLabel(link);

        s += "<fo:basic-link show-destination=\"new\">";
        
        // The destination is set through xsl:attribute because value may be an xsl:value-of
        // element, which cannot sit inside an attribute literal.
        s += "<xsl:attribute name=\"external-destination\">"+value+"</xsl:attribute>";            
        s += "<fo:inline text-decoration=\"underline\">"+valuelabel+"</fo:inline>";            

        s += indent + "</fo:basic-link>\n";
        s += indent + "</fo:block>\n";

        if (containerS.length() >0 )
        {
            s+= indent + "      </fo:block-container>\n";
        }        

        if (containerFixedFields.length() > 0 )
        {
            s+= indent + "      </fo:block-container>\n";
        }        

        return s;
    }

    public String toFOP(MemoModel memo,  String parentAbsoluteXpath, double margin, double width, double rowStartPos, AreaModel area, boolean absolutePos, String indent) throws SuiteLicenseException, ApexException 
    {
        fieldCounter++;
        String border = "";

        if (memo.isBorder())
        {
            border = " " + com.peltanor.fo2.fop.FOPUtil.borderFieldToFOP("border", 
                memo.getBorderStyle(),memo.getBorderColor(), memo.getBorderType(), memo.getBorderWidth()) + " ";
        }
        String background = "";
        if (memo.isBackOpaque())
        {
            background = "background-color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(memo.getBackColor()) +"\"";
        }

        String s = indent + "      " + getIdComment(memo) + "\n";
        
        String containerFixedFields="";
        
        if (area.isFixedFields())
        {
            containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";
            s += containerFixedFields;
        }
        
        String containerS="";
        String blockS ="";
        // A memo always gets its own container, so the closing tag at line 348 is always written.
        containerS = indent + "     <fo:block-container ";
        // keep the memo's container in one column when the area is kept together
        if (area.isKeepTogether()) containerS+="keep-together.within-column=\"always\" ";

        // Without a fixed height only the width is fixed, and the container's height follows the
        // text.
        if ( memo.isFixedHeight() )
        {
            
            containerS += " height=\"" + memo.getHeight() + "cm\"" + " width=\"" + memo.getWidth() + "cm\"";
        }
        else containerS += " width=\"" + memo.getWidth() + "cm\"";

        if (!absolutePos) containerS += " margin-left=\""+roundDecs(noNeg(memo.getLocationX()-margin))+"cm\""+
                " margin-top=\"" + roundDecs(noNeg(memo.getLocationY()-rowStartPos)) + "cm\" ";           
        containerS += " " + border + " " + background ;

        if (memo.getVAlign() != 3 ) containerS += " display-align=\"" + 
            com.peltanor.fo2.fop.FOPUtil.valignToFOP(memo.getVAlign()) + "\" ";
        containerS += ">";
        blockS = indent + "      <fo:block " + memo.getFoAttributes() + " ";
        
        blockS += com.peltanor.fo2.fop.FOPUtil.fontToFOP(memo.getFont(), memo.getTtfFont(), memo.isFontUnderlined()) + " color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(memo.getFontColor()) + "\" ";
        blockS+=  "  text-align=\"" + com.peltanor.fo2.fop.FOPUtil.alignToFOP(memo.getAlign()) + "\" ";
       
        //memo musn't deal with widths but has to deal with positions 
        if (!absolutePos) 
        {
            // The memo's position comes from its container's margins, so the block inside carries
            // zero margins. In a fixed-fields area it carries the negative offset instead.
            if (area.isFixedFields())
            {
                blockS+=" margin-right=\"0cm\" "
                    + "margin-left=\"-" +roundDecs(noNeg(memo.getLocationX()-margin))+"cm\"  "
                    + "margin-top=\"0cm\" ";
            }
            else
            {
                blockS+=" margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
            }

            blockS+=">";
            s += containerS + blockS;
        }
        else
        {
            blockS+=  " " + border + " " + background ;
            blockS+=">";
            s += containerS + blockS ;
        }
        
        // The memo text is converted against the parent XPath, so paths inside it resolve relative
        // to the enclosing area.
        String value = convertToFO(memo, memo.getText(),  parentAbsoluteXpath, indent);
        s += indent + value;
        s += "</fo:block>\n";
        
        if (containerS.length() >0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }

        if (containerFixedFields.length() > 0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }        

        return s;
    }    
    
}
