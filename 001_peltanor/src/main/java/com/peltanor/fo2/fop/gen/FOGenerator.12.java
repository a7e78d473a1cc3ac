package com.peltanor.fo2.fop.gen;
import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.adapters.AztecFieldAdapter;
import com.peltanor.fo2.model.adapters.Barcode1DFieldAdapter;
import com.peltanor.fo2.model.adapters.DatamatrixFieldAdapter;
import com.peltanor.fo2.model.adapters.MaxicodeFieldAdapter;
import com.peltanor.fo2.model.adapters.PDF417FieldAdapter;
import com.peltanor.fo2.model.adapters.QRCodeFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent2D;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Builds XSL-FO markup strings for barcode fields (j4lbarcode extension) and chart fields (rchart
 * extension).
 */
public class FOGenerator {

   /**
    * Incremented once per field converted by either toFOP overload, and never reset here.
    */
   int fieldCounter = 0;

   /**
    * Creates FOP markup for a barcode field that uses the j4lbarcode extensions
    */

   private String toFOP(BaseBarcodeComponent field, String parentAbsoluteXpath, double margin, double width, double rowStartPos, 
	                    boolean absolutePos, String indent) throws SuiteLicenseException,ApexException {

      // check if server is compatible
      checkTargetServer("barcode", "barcodes");
      // Check if license is enough
      checkSuiteLicense();

      fieldCounter += 1;
      String s1 = "";
      // For the known components, the class name is replaced by a fixed element name that wraps
      // the barcode properties.
      String type = field.getClass().getName();
      int i = type.indexOf(".RV");

      if (field instanceof Barcode1DComponent) type = "Barcode1D";
      if (field instanceof QRCodeComponent) type = "QRCode";
      if (field instanceof PDF417Component) type = "PDF417";
      if (field instanceof DatamatrixComponent) type = "Datamatrix";
      if (field instanceof MaxicodeComponent) type = "maxicode";
      if (field instanceof AztecCodeComponent) type = "aztec";

      // Start drawing of field
      String bgColor = "";
      // Background
      if (field.isBackOpaque()) {
         bgColor = "background-color=\"" + FOPUtil.colorToFOP(field.getBackColor())+ "\"";
      }
      String border = "";
      if (field.isBorder()) {
         border = " " + FOPUtil.borderFieldToFOP("border", field.getBorderStyle(), field.
               getBorderColor(), field.getBorderType(), field.getBorderWidth()) + " ";
      }
      s1 += (indent + "      " + getIdComment(field) + "\n");
      s1 += indent;
      s1 += "      <fo:block " + border + " " + bgColor;
    	  // Offsets are relative to the area: X minus the area margin, Y minus the row start. For
    	  // example, X 3.5 cm with margin 1.0 gives margin-left="2.5cm".
    	  s1 += " margin-left=\""+ roundDecs(noNeg(field.getLocationX() - margin)) + "cm\" "; //margin-left
    	  s1 += " margin-top=\""  + roundDecs(noNeg(field.getLocationY() -  rowStartPos)) + "cm\" "; //margin-top

      // A zero font size keeps the block's own text line from adding height around the barcode
      // image.
      s1 += " font-size=\"0pt\" color=\"white\" ";
      s1 += ">";


      String sizeStr = "";
      // If scaled, define size of image
      if (field.isImageScaleToFit()) {
         sizeStr = " content-width=\"" + roundDecs(noNeg(field.getWidth()))+ "cm\" content-height=\"" + roundDecs(noNeg(
               field.getHeight())) + "cm\" ";
      }

      // With a retrieve marker, fo:retrieve-marker is emitted ahead of the foreign object, and the
      // data element holds the literal "fromMarker" instead of field data. Position 1 selects the
      // last marker starting on the page; any other value selects the first.
      if (field.getRetrieveMarker().length() > 0) {

    	 String t = "";
    	 t =  "<fo:retrieve-marker retrieve-class-name=\"" + field.getRetrieveMarker() + "\"";
         t += " retrieve-boundary=\"page\"";
         if (field.getRetrieveMarkerPosition() == 1) {
        	 t += " retrieve-position=\"last-starting-within-page\"/>";
         } else {
        	 t += " retrieve-position=\"first-starting-within-page\"/>";
         }

         s1 += t;
      }

      s1 += "<fo:instream-foreign-object " + sizeStr + " >" + "\n";

      // All the J4LBarcode data must be defined within j4lbarcode tag.
      s1 += indent + "<j4lbarcode xmlns=\"http://peltanor.com/j4lbarcode/fop\" mode=\"inline\">";

         s1 += indent + "<" + type + ">\n";

      // Barcode structure
      String code_tag = "CODE";
      // 1D barcodes take their data in VALUE and 2D ones in CODE, or in CODEBINARY when the 2D
      // data is Base64 binary.
      if (field instanceof Barcode1DComponent) code_tag = "VALUE";
      if (field instanceof BaseBarcodeComponent2D ) {
    	  if (((BaseBarcodeComponent2D)field).isBinaryBase64()) code_tag = "CODEBINARY";
      }

      s1 += indent + "<" + code_tag + ">";
      if (field.getRetrieveMarker().length() > 0) s1 += "fromMarker";
      else {
	      // Data comes from XPath only for a non-constant field with an XPath; otherwise the
	      // stored value is inserted as is.
	      if (!field.isConstant() && field.getXpath().length() != 0) {
	         String xp = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath,
	               null, false);
	         // Do not allow an empty XPath relative to the area
	         if (xp.equals("")) {
	            // An empty relative XPath means the field points at the area node itself, and this
	            // is rejected.
	            throw new RuntimeException("XPath for " + field.getName() +
	                  " is empty or is the same as the XPath of the area");
	         }
	         s1 += "<xsl:value-of select=\"" + xp + "\"></xsl:value-of>";
	      }
	      else s1 += field.getValue();
      }
      s1 += "</" + code_tag + ">\n";

      // Each property becomes a child element named by its upper-cased key; for example "barColor"
      // becomes BARCOLOR. Properties is a Hashtable, so the elements come out in hash order rather
      // than insertion order. A key set twice keeps only its last value.
      Properties p = new Properties();
      p.setProperty("rotate".toUpperCase(),field.getRotation() + "");
      p.setProperty("barColor".toUpperCase(),FOPUtil.colorToFOP(field.getForeColor()));
      p.setProperty("backColor".toUpperCase(),FOPUtil.colorToFOP(field.getBackColor()));

      String processTilda = "false";
      if (field.isProcessTilde()) processTilda = "true";
      p.setProperty("processTilde".toUpperCase(), processTilda);

      // TEXTFONT is always written: the font for 1D barcodes that show text, otherwise the literal
      // string "NULL".
      if (field.isAddText() && field instanceof Barcode1DComponent) {
         p.setProperty("textFont".toUpperCase(), FOPUtil.fontToFOPBarcode(((Barcode1DComponent) field).getTextFont(), field.getTtfFont()));
         p.setProperty("fontColor".toUpperCase(), FOPUtil.colorToFOP(field.getForeColor()));
      }
      else p.setProperty("textFont".toUpperCase(), "NULL");

      if (field instanceof Barcode1DComponent) {
    	  Barcode1DComponent f = (Barcode1DComponent) field;

    	  p.setProperty("X".toUpperCase(), f.getBarWidth() + "");
    	  p.setProperty("I".toUpperCase(), f.getI() + "");
    	  p.setProperty("H".toUpperCase(), f.getH() + "");
    	  p.setProperty("N".toUpperCase(), f.getN() + "");

    	  // Label tables are indexed by the component's stored option. An index outside the table
    	  // throws ArrayIndexOutOfBoundsException.
    	  p.setProperty("type".toUpperCase(), Barcode1DFieldAdapter.symbologyLabels[f.getBarType()]);
    	  p.setProperty("set".toUpperCase(), f.getCode128Set());
    	  p.setProperty("UPCESystem".toUpperCase(), f.getUPCESytem());

    	  p.setProperty("barHeight".toUpperCase(), f.getBarHeight() + "");
    	  p.setProperty("checksum".toUpperCase(), (f.isChecksum()) ? "true" :"false");

          // The single margin value is used for both the left and top margins.
          p.setProperty("leftMargin".toUpperCase(), f.getMargin() + "");
          p.setProperty("topMargin".toUpperCase(), f.getMargin()+ "");

          p.setProperty("textOnTop".toUpperCase(), (f.isTextOnTop()) ? "true" :"false");

       }

       if (field instanceof QRCodeComponent) {
    	   QRCodeComponent f = (QRCodeComponent) field;

          p.setProperty("ecLevel".toUpperCase(), QRCodeFieldAdapter.ecLabels[f.getErrorCorrectionLevel()]);
       	  p.setProperty("configuration".toUpperCase(), f.getPreferredVersion() + "");
          p.setProperty("fnc1mode".toUpperCase(), QRCodeFieldAdapter.fnc1Labels[f.getFnc1Mode()]);
          p.setProperty("encoding".toUpperCase(), QRCodeFieldAdapter.encodingLabels[f.getEncoding()]);

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
          p.setProperty("moduleSize".toUpperCase(), f.getModuleSize() + "");
       }

       if (field instanceof PDF417Component) {
    	   PDF417Component f = (PDF417Component) field;

          p.setProperty("compaction".toUpperCase(), PDF417FieldAdapter.modeLabels[f.getEncoding()]);
          p.setProperty("X".toUpperCase(), f.getBarWidth() + "");
          p.setProperty("H".toUpperCase(), f.getBarHeight() + "");
          p.setProperty("barHeight".toUpperCase(), f.getBarHeight() + "");
          p.setProperty("ecLevel".toUpperCase(), PDF417FieldAdapter.ecLevelLabels[f.getPDFECLevel()]);
      	  p.setProperty("rows".toUpperCase(), f.getPDFRows() + "");
      	  p.setProperty("maxRows".toUpperCase(), f.getPDFMaxRows() + "");
      	  p.setProperty("cols".toUpperCase(), f.getPDFColumns() + "");

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
       }

       if (field instanceof DatamatrixComponent) {
    	   DatamatrixComponent f = (DatamatrixComponent) field;

      	  p.setProperty("format".toUpperCase(), DatamatrixFieldAdapter.versionsLabels[f.getPreferredVersion()]);
          p.setProperty("encoding".toUpperCase(), DatamatrixFieldAdapter.encodingLabels[f.getEncoding()]);
          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
          p.setProperty("moduleSize".toUpperCase(), f.getModuleSize() + "");

       }

       // Maxicode service class, country and zip code are written straight into the markup ahead
       // of the property elements, each from an XPath relative to the area. An empty expression
       // omits its element, and an empty relative path throws.
       if (field instanceof MaxicodeComponent) {
    	   MaxicodeComponent f = (MaxicodeComponent) field;

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");

          // Mode
          p.setProperty("mode".toUpperCase(), MaxicodeFieldAdapter.modeLabels[f.getMode()] + "");

          // All XPath variables must be relative to the xpath of the area and not the report.

          // Service class
          if (f.getServiceExpression().length() > 0) {
             s1 += indent + "<serviceclass>";

             String xp = getRelativeXPath(f.getServiceExpression(), field.getXpathType(), parentAbsoluteXpath, null,
                   false);
             // Do not allow an empty XPath relative to the area
             if (xp.equals("")) {
                throw new RuntimeException(
                      "XPath for service class is empty or is the same as the XPath of the area");
             }

             s1 += "<xsl:value-of select=\"" +
                xp + "\"></xsl:value-of>";
             s1 += "</serviceclass>\n";
          }

          // Country
          if (f.getCountryExpression().length() > 0) {
             s1 += indent + "<country>";

             String xp = getRelativeXPath(f.getCountryExpression(), field.getXpathType(), parentAbsoluteXpath, null,
                   false);
             // Do not allow an empty XPath relative to the area
             if (xp.equals("")) {
                throw new RuntimeException(
                      "XPath for country is empty or is the same as the XPath of the area");
             }
             s1 += "<xsl:value-of select=\"" + xp + "\"></xsl:value-of>";
             s1 += "</country>\n";
          }

          // Zip
          if (f.getZipExpression().length() > 0) {
             s1 += indent + "<zipcode>";
             String xp = getRelativeXPath(f.getZipExpression(), field.getXpathType(), parentAbsoluteXpath, null,
                   false);
             // Do not allow an empty XPath relative to the area
             if (xp.equals("")) {
                throw new RuntimeException(
                      "XPath for zip code is empty or is the same as the XPath of the area");
             }

             s1 += "<xsl:value-of select=\"" +
                xp + "\"></xsl:value-of>";
             s1 += "</zipcode>\n";
          }

       }

       if (field instanceof AztecCodeComponent) {
    	   AztecCodeComponent f = (AztecCodeComponent) field;

          p.setProperty("encoding".toUpperCase(), AztecFieldAdapter.encodingLabels[f.getEncoding()]);
          p.setProperty("ecLevel".toUpperCase(), f.getErrorCorrectionLevel() + "");
       	  p.setProperty("configuration".toUpperCase(), f.getPreferredVersion() + "");
       	  p.setProperty("configurationType".toUpperCase(), f.getConfigurationType() + "");

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
          p.setProperty("moduleSize".toUpperCase(), f.getModuleSize() + "");
       }


      // create output string
      Enumeration e = p.keys();
      while (e.hasMoreElements()) {
    	  String k = (String) e.nextElement();

    	  // Text is not  generated as property
          if (!k.equalsIgnoreCase("VALUE") && !k.equalsIgnoreCase("CODE")) s1 += indent + "<" + k + ">" +
                p.getProperty(k) + "</" + k + ">\n";
      }

      // close tags
      s1 += "</" + type +">";

      s1 += "</j4lbarcode>";
      s1 += "</fo:instream-foreign-object>";

      s1 += indent + "      </fo:block>\n";

      return s1;
   }


   /**
    * Creates FOP markup for a chart that uses the rchart extensions
    */
   private String toFOP(ChartModel field, String parentAbsoluteXpath, double margin, double width,
		                double rowStartPos, AreaModel area, boolean absolutePos, 
                        String indent) throws SuiteLicenseException,ApexException {

      // check if server is compatible
      checkTargetServer("charts", "charts");
      // Check if license is enough
      checkSuiteLicense();


      fieldCounter += 1;
      String s1 = "";
      String cr = "\r";
      String lf = "\n";

      String type = field.getClass().getName();
      int i = type.indexOf(".RV");
      // The type is the part of the class name after ".RV"; for example "a.b.RVChart" gives
      // "Chart".
      type = type.substring(i + 3);

      // Start drawing of field
      String bgColor = "";
      // Background
      if (field.isBackOpaque()) {
         bgColor = "background-color=\"" + FOPUtil.colorToFOP(field.getBackColor()) + "\"";
      }
      String border = "";
      if (field.isBorder()) {
         border = " " + FOPUtil.borderFieldToFOP("border", field.getBorderStyle(), field.
               getBorderColor(), field.getBorderType(), field.getBorderWidth()) + " ";
      }

      s1 += (indent + "      " + getIdComment( field ) + "\n");

      // If it is a fixed chart, I need to include a block container
      String containerFixedFields = "";
      // All fixed fields
      if (area.isFixedFields()) {
         // For areas with fixed fields, the block is wrapped in an absolutely positioned
         // block-container, which is closed after the block.
         containerFixedFields = indent + "     <fo:block-container " +
               " absolute-position=\"absolute\" " + ">\n";

         s1 += (containerFixedFields);
      }


      s1 += indent + "      <fo:block " + border + " " + bgColor;
    	  s1 += " margin-left=\"" + roundDecs(noNeg(field.getLocationX()- margin)) + "cm\" ";  //margin-left
    	  s1 += " margin-top=\""  + roundDecs(noNeg(field.getLocationY() -  rowStartPos)) + "cm\" ";  //margin-top

      s1 += ">";

      // Start Image
      String sizeStr = "";
      if (field.isScaleToFit()) {
         sizeStr = " content-width=\"" + roundDecs(noNeg(field.getWidth())) + "cm\" content-height=\"" + roundDecs(noNeg(
               field.getHeight())) + "cm\" ";
      }

      s1 += "<fo:instream-foreign-object " + sizeStr + " >\n";
      s1 += indent + "\n";
      s1 += "<rchart xmlns=\"http://peltanor.com/rchart/fop\"  mode=\"inline\">";

      field.getDataFile();

      try {

         // CHART_WIDTH and CHART_HEIGHT are always written first, taken from the field's chart
         // size.
         s1 += "\n" + indent + "<param name=\"CHART_WIDTH\">" + field.getChartWidth() +
               "</param>";
         s1 += "\n" + indent + "<param name=\"CHART_HEIGHT\">" + field.getChartHeight() +
               "</param>";

         BufferedReader in = null;
            // get parameters from field
            Properties params = field.getParameters();
            // Parameters are written out as key=value lines ending in CR LF and read back line by
            // line. BufferedReader treats "\r\n" as a single line end, so each property yields
            // exactly one line.
            if (params.size() > 0) {
               String lines = "";
               Enumeration e = params.propertyNames();
               while (e.hasMoreElements()) {
                  String key = (String) e.nextElement();
                  String val = params.getProperty(key);

                  lines += key + "=" + val + cr + lf;
               }
               in = new BufferedReader(new InputStreamReader(new
                     ByteArrayInputStream(lines.getBytes("UTF-8")), "UTF-8"));

            }

         String inputLine = "";

         while ( (inputLine = in.readLine()) != null) {
            String name = "";
            String val = "";
            // Lines are split at the first '=' only, so the value may itself contain '='. For
            // example "TITLE=a=b" gives name TITLE and value "a=b".
            int p = inputLine.indexOf("=");
            // Only lines holding a name before the '=' are written as parameters
            if (p>0  && !name.equalsIgnoreCase("CHART_HEIGHT") && !name.equalsIgnoreCase("CHART_WIDTH")) {
               name = inputLine.substring(0, p);
               val = inputLine.substring(p + 1, inputLine.length());

            String[][] dynParams = field.getDynamicParamenters();


            // Replace by new dynamic value
            for (int j = 0; j < dynParams.length; j++) {

               // Dynamic parameters are [name, expression] pairs that replace the static value of
               // the parameter with the same name, matched ignoring case. If several pairs match,
               // the last one wins.
               if (dynParams[j][0].equalsIgnoreCase(name)) {
          		   val = dynParams[j][1];

          		   // This is not an XPATH expression, is an XPath constant expression
          		   if (isXPathConstant( val )) {
          			   // remove start quotation mark.
          			   val = val.trim();
          			   val = val.substring(1);
          			   // Remove end quotation mark.
          			   if (val.endsWith("\"")) val =  val.substring(0, val.length() - 1);
          		   }
          		   else {
                    // List parameters are wrapped in j4lext:listOfValues(...) before the
                    // xsl:value-of, so the XPath result is passed through that function.
                    if (isRChartListParam(name)) {
                    	val = "j4lext:listOfValues(" + val + ")";
                    }
                     // Create XPath to the value
                      val = "<xsl:value-of select=\"" + val + "\"></xsl:value-of>";

          		   }
               }
            }

               s1 += "\n" + indent + "<param name=\"" + name + "\">" + val + "</param>";

            }
         }
            in.close();

      }
      catch (Exception e) {
         // Any exception while writing parameters is printed and then discarded. The closing tags
         // below are still appended, so the markup stays closed even though some params may be
         // missing.
         e.printStackTrace();
      }

      // close tags
      s1 += "</rchart>";
      s1 += "</fo:instream-foreign-object>";
      s1 += "</fo:block>\n";


      // all fixed fields
      if (containerFixedFields.length() > 0) {
         s1 += indent + "      </fo:block-container>\n";
      }

      return s1;
   }

    // Whether the RChart parameter takes a list of values
   private boolean isRChartListParam(String s) {
	  // Series parameters match by prefix, ignoring case, so SERIE_DATA_1 matches; axis label
	  // parameters must match exactly.
	  if (s.toUpperCase().startsWith("SERIE_MAX_DATA_")) return true;
	  if (s.toUpperCase().startsWith("SERIE_MIN_DATA_") ) return true;
	  if (s.toUpperCase().startsWith("SERIE_CLOSE_DATA_") ) return true;

	  if (s.toUpperCase().startsWith("SERIE_DATA_")) return true;
	  if (s.toUpperCase().startsWith("SERIE_LABELS_")) return true;
	  if (s.toUpperCase().startsWith("SERIE_DATAX_")) return true;
	  // Labels are a list of label values for the axis
	  if (s.toUpperCase().equalsIgnoreCase("YAXIS_LABELS")) return true;
	  if (s.toUpperCase().equalsIgnoreCase("XAXIS_LABELS")) return true;

	  return false;
   }


   /**
    * Whether the XPAth expression is a constant, which means that it is quoted and therefore does not have to be used as an XPAth expression.
    */
   private boolean isXPathConstant(String s) {

	   // If it starts with double quotes, assume that the entire value is a constant
	   if(  s.startsWith("\"")) return true;
	   // Only a leading double quote marks a constant. Leading whitespace before the quote makes
	   // the value an XPath.
	   return false;
   }

   /**
    * Removes conditions, or predicates, from an XPath expression.
    */
   private String removeConditions(String xp) {
      // Each "[...]" is removed, from a '[' to the first ']' after it. For example
      // "a/b[@x=1]/c[2]" becomes "a/b/c". An unmatched '[' stops the loop and leaves the rest
      // unchanged.
      int p1 = -1;
      int p2 = -1;
      p1 = xp.indexOf("[");
      while (p1>-1) {
   	     p2 = xp.indexOf("]",p1);

   	     if (p2 >-1) xp = xp.substring(0, p1) + xp.substring(p2+1);
   	     else break;

   	     p1 = xp.indexOf("[");
      }

      return xp;
   }

}
