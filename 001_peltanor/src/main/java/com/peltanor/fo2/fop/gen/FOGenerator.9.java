package com.peltanor.fo2.fop.gen;
import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.IModelVariables;
import com.peltanor.fo2.model.ImageFieldModel;

/**
 * Generates all the XSL:FO code for each type of items
 * 
 * 
 */
public class FOGenerator {

	/**
	 * Incremented once per free or picture field converted, including free fields that produce no
	 * output.
	 */
	int fieldCounter = 0;
	
		
	// Used to indicate this is a preview process in designer and therefore image storage is external to the document
	private boolean createPDFInDesigner = false;

	// When set, constant image data is URL encoded (except during preview in designer)
	public boolean apexEncoding = false;
	
	// Used in FOGenerator.replaceVars function to indicate if the internal function string-replace-all has to
	// be added to the xsl:fo code. This function will only be added if it is used in the document.
	boolean addReplaseStr = false;

	private String replaceVars(boolean constant, String indent, IModelVariables varsField, String parentAbsoluteXpath, String data, String escaping) throws ApexException {

		boolean addvars = false;

		// A constant only needs the replacement chain when its text holds a "$" placeholder and a
		// first variable is set.
		if (data.indexOf("$") > -1 && constant && varsField.getXpathVar1().length() > 0)
			addvars = true;
		// Non-constant data is an XPath whose value is unknown here, so the chain is built
		// whenever the first variable is set.
		if (!constant && (varsField.getXpathVar1().length() > 0))
			addvars = true;

		if (addvars) {
			// Records that string-replace-all is used, so the template is added to the document
			// only when some field needs it.
			addReplaseStr = true;

			// Save var values
			String param1 = getRelativeXPath(varsField.getXpathVar1(), varsField.getXpathType1(), parentAbsoluteXpath, null, false);
			// Each variable feeds the next: var1 replaces "$1" in the data, var2 replaces "$2" in
			// var1, and so on. Only the last one built is printed.
			String xml = indent + "\n<xsl:variable name=\"var1\" >\n";
			xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
			xml += indent + "<xsl:with-param name=\"text\" select=\"" + data + "\" />\n";
			xml += indent + "<xsl:with-param name=\"replace\" select=\"'$1'\" />\n";
			xml += indent + "<xsl:with-param name=\"by\" select=\"" + param1 + "\" />\n";
			xml += indent + "</xsl:call-template>\n";
			xml += indent + "</xsl:variable>\n";

			// add iteration if var2
			if (varsField.getXpathVar2().length() > 0) {
				// Variables are only looked at in order: if var2 is empty, var3 to var5 are
				// ignored even when set.
				String param2 = getRelativeXPath(varsField.getXpathVar2(), varsField.getXpathType2(), parentAbsoluteXpath, null, false);
				xml += indent + "<xsl:variable name=\"var2\" >\n";
				xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
				xml += indent + "<xsl:with-param name=\"text\" select=\"$var1\" />\n";
				xml += indent + "<xsl:with-param name=\"replace\" select=\"'$2'\" />\n";
				xml += indent + "<xsl:with-param name=\"by\" select=\"" + param2 + "\" />\n";
				xml += indent + "</xsl:call-template>\n";
				xml += indent + "</xsl:variable>\n";

				// add iteration if var3
				if (varsField.getXpathVar3().length() > 0) {
					String param3 = getRelativeXPath(varsField.getXpathVar3(), varsField.getXpathType3(), parentAbsoluteXpath, null, false);
					xml += indent + "<xsl:variable name=\"var3\" >\n";
					xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
					xml += indent + "<xsl:with-param name=\"text\" select=\"$var2\" />\n";
					xml += indent + "<xsl:with-param name=\"replace\" select=\"'$3'\" />\n";
					xml += indent + "<xsl:with-param name=\"by\" select=\"" + param3 + "\" />\n";
					xml += indent + "</xsl:call-template>\n";
					xml += indent + "</xsl:variable>\n";

					// add iteration if var4
					if (varsField.getXpathVar4().length() > 0) {
						String param4 = getRelativeXPath(varsField.getXpathVar4(), varsField.getXpathType4(), parentAbsoluteXpath, null, false);
						xml += indent + "<xsl:variable name=\"var4\" >\n";
						xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
						xml += indent + "<xsl:with-param name=\"text\" select=\"$var3\" />\n";
						xml += indent + "<xsl:with-param name=\"replace\" select=\"'$4'\" />\n";
						xml += indent + "<xsl:with-param name=\"by\" select=\"" + param4 + "\" />\n";
						xml += indent + "</xsl:call-template>\n";
						xml += indent + "</xsl:variable>\n";

						// add iteration if var5
						if (varsField.getXpathVar5().length() > 0) {
							String param5 = getRelativeXPath(varsField.getXpathVar5(), varsField.getXpathType5(), parentAbsoluteXpath, null, false);
							xml += indent + "<xsl:variable name=\"var5\" >\n";
							xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
							xml += indent + "<xsl:with-param name=\"text\" select=\"$var4\" />\n";
							xml += indent + "<xsl:with-param name=\"replace\" select=\"'$5'\" />\n";
							xml += indent + "<xsl:with-param name=\"by\" select=\"" + param5 + "\" />\n";
							xml += indent + "</xsl:call-template>\n";
							xml += indent + "</xsl:variable>\n";

							// print var5 here because of the 5 variables
							xml += indent + "<xsl:value-of select=\"$var5\"  " + escaping + " ></xsl:value-of>\n";
						} else {
							// print var4 here because of the 4 variables
							xml += indent + "<xsl:value-of select=\"$var4\"  " + escaping + " ></xsl:value-of>\n";
						}
					} else {
						// print var3 here because of the 3 variables
						xml += indent + "<xsl:value-of select=\"$var3\"  " + escaping + " ></xsl:value-of>\n";
					}

				} else {
					// print var2 here because of the 2 variables
					xml += indent + "<xsl:value-of select=\"$var2\"  " + escaping + " ></xsl:value-of>\n";
				}
			} else {
				// print var1 here because of the unique variable
				xml += indent + "<xsl:value-of select=\"$var1\"  " + escaping + " ></xsl:value-of>\n";
			}

			// The chained output is indented and spread over lines, while the plain branch below
			// is one line with no indent.
			return xml;
		} else {
			// no variables to replace
			return "<xsl:value-of select=\"" + data + "\"  " + escaping + " ></xsl:value-of>";
		}

	}

	/*
	 * Implementation using j4l java extension function
	 */
	private String replaceVarsJ4L(IModelVariables varsField, String parentAbsoluteXpath, String data) throws ApexException {

		// Without a "$" in the data or a first variable, the data is returned as it came, not
		// wrapped in xsl:value-of.
		if (data.indexOf("$") > -1 && varsField.getXpathVar1().length() > 0) {
			checkTargetServer("j4lext", "Variables replacement function");
			String xpath1 = getRelativeXPath(varsField.getXpathVar1(), varsField.getXpathType1(), parentAbsoluteXpath, null, false);
			// Unset variables are passed as the empty XPath string '' so applyVars always gets
			// five arguments.
			String xpath2 = "''";
			if (varsField.getXpathVar2().length() > 0)
				xpath2 = getRelativeXPath(varsField.getXpathVar2(), varsField.getXpathType2(), parentAbsoluteXpath, null, false);

			String xpath3 = "''";
			if (varsField.getXpathVar3().length() > 0)
				xpath3 = getRelativeXPath(varsField.getXpathVar3(), varsField.getXpathType3(), parentAbsoluteXpath, null, false);

			String xpath4 = "''";
			if (varsField.getXpathVar4().length() > 0)
				xpath4 = getRelativeXPath(varsField.getXpathVar4(), varsField.getXpathType4(), parentAbsoluteXpath, null, false);

			String xpath5 = "''";
			if (varsField.getXpathVar5().length() > 0)
				xpath5 = getRelativeXPath(varsField.getXpathVar5(), varsField.getXpathType5(), parentAbsoluteXpath, null, false);

			// The data is placed in a single-quoted XPath literal; only the variable values are
			// evaluated as XPath.
			data = "j4lext:applyVars('" + data + "'," + xpath1 + "," + xpath2 + "," + xpath3 + "," + xpath4 + "," + xpath5 + ")";
			data = "<xsl:value-of select=\"" + data + "\"></xsl:value-of>";
		}
		return data;

	}

	/**
	 * Converts a free field
	 * 
	 * @param parentAbsoluteXpath
	 *            The xpath from the parent section. Previous to any scrolling
	 * @return String with the free field in XSL:FO format
	 * @throws SuiteLicenseException 
	 */
	private String toFOP(FreeFieldModel free, String parentAbsoluteXpath, double startPosition, double pageWidth, double rowStartPos, AreaModel area, boolean absolutePos, String indent) throws SuiteLicenseException {
		fieldCounter++;
		String s = "";

		// Only a free location of 0 produces output; any other value yields an empty string.
		if (free.getFreeLocation() == 0) {
			s = indent + "      " + getIdComment(free) + "\n";

			String containerFixedFields = "";
			// Absolute fixed position container
			if (area.isFixedFields()) {
				containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";
				s += containerFixedFields;
			}

			s += "\n" + indent + getIdComment(free) + "\n";
			s += indent + free.getFreeXSLFO();

			// The fixed-fields container is closed only if it was opened above.
			if (containerFixedFields.length() > 0)
				s += indent + "      </fo:block-container>\n";

		}

		return s;

	}

	/**
	 * Converts a picture field to FO
	 * 
	 * @param parentAbsoluteXpath
	 *            Xpath of the parent section (previous to any scrolling)
	 * @return String with the picture field in XSL:FO format
	 * @throws ApexException 
	 */
	private String toFOP(ImageFieldModel picture, String parentAbsoluteXpath, double startPosition, double pageWidth, double rowStartPos, AreaModel area, boolean absolute, String indent) throws ApexException {

		fieldCounter++;

		String border = "";
		if (picture.isBorder()) {
			border = " " + FOPUtil.borderFieldToFOP("border", picture.getBorderStyle(), picture.getBorderColor(), picture.getBorderType(), picture.getBorderWidth()) + " ";
		}

		String background = "";
		if (picture.isBackOpaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(picture.getBackColor()) + "\"";
		}

		String alignStr = "";
		// A value of 3 leaves text-align out of alignStr.
		if (picture.getAlign() != 3)
			alignStr += " text-align=\"" + FOPUtil.alignToFOP(picture.getAlign()) + "\" ";

		// Print Image
		String s = indent + "      " + getIdComment(picture) + "\n";

		String containerFixedField = "";
		// Absolute fixed position container
		if (area.isFixedFields()) {
			containerFixedField = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";
			s += containerFixedField;
		}

		String containerS = "";
		String blockS = "";
		// With a fixed height, the block-container carries size, margins, border and background,
		// and the inner block gets zero margins.
		if (picture.isFixedHeight()) {
			containerS = indent + "     <fo:block-container ";
			containerS += " height=\"" + picture.getHeight() + "cm\"" + " width=\"" + picture.getWidth() + "cm\"";
			
			if (!absolute)
				containerS += " margin-left=\"" + roundDecs(noNeg(picture.getLocationX() - startPosition)) + "cm\"" + " margin-top=\"" + roundDecs(noNeg(picture.getLocationY() - rowStartPos)) + "cm\" ";
			
			containerS += " " + border + " " + background;
			// A vertical align of 3 leaves display-align out, so the default applies.
			if (picture.getVAlign() != 3)
				containerS += " display-align=\"" + FOPUtil.valignToFOP(picture.getVAlign()) + "\" ";
			containerS += ">";
		}

		blockS = indent + "      <fo:block  " + picture.getFoAttributes() + " ";
		// Add font attributes
		blockS += FOPUtil.fontToFOP(picture.getFont(), picture.getTtfFont(), picture.isFontUnderlined()) + " color=\"" + FOPUtil.colorToFOP(picture.getFontColor()) + "\" ";
		blockS += "  text-align=\"" + FOPUtil.alignToFOP(picture.getAlign()) + "\" ";
		if (!absolute) {
			if (picture.isFixedHeight())
				blockS += " margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
			else {
				// Margins place the image relative to the section start. Example: pageWidth 19,
				// locationX 5, startPosition 1, width 4 gives margin-left 4 and margin-right 19 -
				// 4 - 4 = 11. noNeg keeps each margin from going below zero.
				blockS += " margin-left=\"" + roundDecs(noNeg(picture.getLocationX() - startPosition)) + "cm\"" + " margin-right=\"" + roundDecs(noNeg(pageWidth - (picture.getLocationX() - startPosition) - picture.getWidth())) + "cm\" "
						+ " margin-top=\"" + roundDecs(noNeg(picture.getLocationY() - rowStartPos)) + "cm\" ";
				blockS += " " + border + " " + background;
			}
			blockS += ">";
			s += containerS + blockS;
		} else {
			// Absolute position
			blockS += " " + border + " " + background;
			blockS += ">";
			s += containerS + blockS;
		}

		String sizeStr = "";

		if (picture.isImageScaleToFit()) {
			sizeStr = "content-width=\"scale-to-fit\" " + "content-height=\"scale-to-fit\" width=\"" + roundDecs(picture.getWidth()) + "cm\"" + "  height=\"" + roundDecs(picture.getHeight()) + "cm\" ";
			// An image scaling of 1 lets width and height scale separately.
			if (picture.getImageScaling() == 1)
				sizeStr += "scaling=\"non-uniform\"";
		}

		String imageUrl = "";

		s += "<fo:external-graphic " + sizeStr + " " + picture.getFoAttributes() + " " + " >";

		// If constant image is used, the base64 values of the image are sent, so that the target FOP server does not need to resolve any
		// URLs
		// During preview generation the url must be the local one (at this time) and not the one in the server
		if (picture.getImageConstant() == 1) {
			// Line breaks are removed so the base64 data fits in a single url() value.
			String imageStr = removeCRLF(picture.getImageData().getBase64Image());

			if (apexEncoding && !createPDFInDesigner)
				imageStr = encodeURL(imageStr);

			// Inline data is used only when there is image data and the field asks for it to be
			// loaded into the XSL:FO; otherwise the image is referenced by URL.
			if (imageStr.length() != 0 && picture.isLoadImageInXSLFO()) {
				imageUrl = "url('data:image/" + picture.getImageData().getImageType() + ";base64," + imageStr + "') ";
			}
			else {
				imageUrl = picture.getLocalImageURL();
				
				if (! imageUrl.toUpperCase().startsWith("HTTP:"))
					imageUrl = "file:///" + imageUrl;

				// If document is being sent to an apex report server, the url must be substituted with the server url
				if (picture.getServerImageURL() != null && !createPDFInDesigner && picture.getServerImageURL().length() > 0)
					imageUrl = picture.getServerImageURL();
			}

		} else if (picture.getImageConstant() == 0) { // Url is in the attribute, no need to encode
			imageUrl = getRelativeXPath(picture.getXpath(), picture.getXpathType(), parentAbsoluteXpath, area, true);
			imageUrl = "<xsl:value-of select=\"" + imageUrl + "\"></xsl:value-of>";
		} else {
			// Blob type. Image is in XML
			imageUrl = getRelativeXPath(picture.getXpath(), picture.getXpathType(), parentAbsoluteXpath, area, true);
			// Blob data is base64 text read from the XML and wrapped at transform time into a data
			// URL of the stored image type.
			imageUrl = "<xsl:value-of select=\"concat('url(data:image/" + picture.getImageData().getImageType() + ";base64,'," + imageUrl + ",')')\"/>";
			
		}

		// src is set through xsl:attribute so it can hold the XSLT expressions built above.
		s += "<xsl:attribute name=\"src\">";
		s += imageUrl;
		s += "</xsl:attribute>";

		s += indent + "</fo:external-graphic>\n";

		// Closing order is the reverse of opening: block, then the fixed-height container, then
		// the fixed-fields container.
		s += indent + "</fo:block>\n";
		if (containerS.length() > 0)
			s += indent + "      </fo:block-container>\n";

		if (containerFixedField.length() > 0)
			s += indent + "      </fo:block-container>\n";

		return s;
	}

	private String removeCRLF(String s) {
		// Removes every CR and LF wherever it occurs, not only at line ends.
		s = s.replaceAll("(\\r|\\n)", "");
		return s;

	}

}
