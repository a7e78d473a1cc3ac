package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FlavourFieldModel;
import java.util.ArrayList;
import java.util.Vector;

public class FOGenerator {
	int fieldCounter = 0;
	// Format of the dates received on input fields
	String inputDateFormat = "";
	private boolean createPDFInDesigner = false;

	// Has it been encoded to be used in apex?
	public boolean apexEncoding = false;

	public boolean htmlModeUsed = false;

	boolean addSplitStr = false;

	boolean overrideNumberFormatting = false;

	/**
	 * Creates the FOP code of a field and all its flavours. If any flavour has a condition, an xsl:choose is
	 * created with a test for each flavour that has a condition.
	 * @param field
	 * @param parentAbsoluteXpath
	 * @param margin
	 * @param width
	 * @param rowStartPos
	 * @param area
	 * @param absolutePos
	 * @param doInLine
	 * @param indent
	 * @return
	 * @throws SuiteLicenseException
	 * @throws ApexException
	 * @throws LanguageLabelMissingException
	 */
	private String toFOPFlavours(FlavourFieldModel field, String parentAbsoluteXpath, double margin, double width,
			double rowStartPos, AreaModel area, boolean absolutePos, boolean doInLine, String indent)
			throws SuiteLicenseException, ApexException, LanguageLabelMissingException {

		int defaultIndex = -1;
		int conditionCount = 0;
		// Create list of all flavours (the main one and all children)
		ArrayList children = field.getChildren();
		Vector flavours = new Vector();
		flavours.add(field);
		for (int i = 0; i < children.size(); i++) {
			flavours.add(children.get(i));
		}
		for (int i = 0; i < flavours.size(); i++) {
			FlavourFieldModel obj = (FlavourFieldModel) flavours.elementAt(i);
			// Keep track of the default flavour
			if (defaultIndex == -1 && obj.getFlavourCondition().trim().length() == 0) {
				defaultIndex = i;
			}
			// Keep track of the number of flavours with condition, to check if we need to add a test or not.
			if (obj.getFlavourCondition().trim().length() > 0) {
				conditionCount++;
			}
		}
		// No flavour has a condition, do the normal printing
		if (conditionCount == 0) {
			return toFOPFlavour(field, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine,
					indent);
		}
		// There is no flavour without condition, so the first one is used as default
		if (defaultIndex == -1 && conditionCount > 1) {
			defaultIndex = 0;
		}
		String s = indent + "<xsl:choose>\n";
		// We are going to add a test for all flavours with condition (except for the default if exists)
		for (int i = 0; i < flavours.size(); i++) {
			FlavourFieldModel obj = (FlavourFieldModel) flavours.elementAt(i);
			if (obj.getFlavourCondition().trim().length() > 0 && defaultIndex != i) {
				// Every flavour condition is resolved with the main field's XPath type.
				String xml = getRelativeXPath(obj.getFlavourCondition(), field.getXpathType(), parentAbsoluteXpath, area, true);

				// The condition is escaped because it is placed inside a quoted attribute.
				s += indent + "<xsl:when test=\"" + escapeConstant(xml) + "\">\n";
				s += toFOPFlavour(obj, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine, indent);
				s += indent + "</xsl:when>\n";

			}

		}

		s += indent + "<xsl:otherwise>\n";
		if (defaultIndex == -1) { // There is no default flavour. FOP complains if empty
			s += indent + "<fo:block></fo:block>";
		} else {
			FlavourFieldModel defaultFlavour = (FlavourFieldModel) flavours.elementAt(defaultIndex);
			s += toFOPFlavour(defaultFlavour, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine,
					indent);
		}
		s += indent + "</xsl:otherwise>\n";
		s += indent + "</xsl:choose>\n";

		return s;

	}

	/**
	 * Creates the FOP code of a single flavour, depending on its model type.
	 * @param field
	 * @param parentAbsoluteXpath
	 * @param margin
	 * @param width
	 * @param rowStartPos
	 * @param area
	 * @param absolutePos
	 * @param doInLine
	 * @param indent
	 * @return
	 * @throws SuiteLicenseException
	 * @throws ApexException
	 * @throws LanguageLabelMissingException
	 */
	private String toFOPFlavour(BaseModel field, String parentAbsoluteXpath, double margin, double width,
			double rowStartPos, AreaModel area, boolean absolutePos, boolean doInLine, String indent)
			throws SuiteLicenseException, ApexException, LanguageLabelMissingException {
		if (field instanceof FieldModel)
			return toFOP((FieldModel) field, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine,
					indent);

		if (field instanceof ComboFieldModel)
			return toFOP((ComboFieldModel) field, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos,
					doInLine, indent);
		else
			return "";

	}

	private boolean isTemplateCall(String s) {
		if (s.toLowerCase().indexOf("<xsl:call-template") > -1)
			return true;
		else
			return false;
	}

	private String toFOP(FieldModel field, String parentAbsoluteXpath, double margin, double width, double rowStartPos,
			AreaModel area, boolean absolutePos, boolean doInLine, String indent)
			throws SuiteLicenseException, ApexException, LanguageLabelMissingException {
		// Note that we have written one more field
		this.fieldCounter++;

		// We call input field function here, it is a bit cleaner
		if (field.isFormInputField()) {
			return toFOPInputField(field, parentAbsoluteXpath, margin, width, rowStartPos, area, indent);
		}

		// This is a normal field, print it by default

		String background = "";
		if (field.isBackOpaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(field.getBackColor()) + "\"";
		}

		String border = "";
		if (field.isBorder()) {
			border = " " + FOPUtil.borderFieldToFOP("border", field.getBorderStyle(), field.getBorderColor(),
					field.getBorderType(), field.getBorderWidth()) + " ";
		}

		// If line feed must be preserved, must print linefeed-treatment=\"preserve\"
		String preservelf = "";
		// Splitting also forces linefeeds to be preserved.
		if (field.isPreserveLF() || field.getSplitAt() > 0)
			preservelf = " linefeed-treatment=\"preserve\" ";

		String preservesp = "";
		if (field.isPreserveSpaces())
			preservesp = " white-space=\"pre\" ";

		String wrapOption = "";
		// Code 2 gives no-wrap; any other non-zero code gives wrap.
		if (field.getWrapOption() != 0) {
			String wtext = "wrap";
			if (field.getWrapOption() == 2)
				wtext = "no-wrap";
			wrapOption = " wrap-option=\"" + wtext + "\" ";
		}

		// This optione may only be applied to countainers.
		String overflowOption = "";
		// Code 1 gives visible, 2 hidden, 4 scroll, and any other non-zero code gives auto.
		if (field.getOverflowOption() != 0) {
			String wtext = "auto";
			if (field.getOverflowOption() == 2)
				wtext = "hidden";
			if (field.getOverflowOption() == 4)
				wtext = "scroll";
			if (field.getOverflowOption() == 1)
				wtext = "visible";
			overflowOption = " overflow=\"" + wtext + "\" ";
		}

		String s = "";

		// If we indicated that we should supress empty fields, use an if
		boolean addCondition = false;
		// There are two nested tests: the node must exist and its text must be non-empty. Both are
		// closed together at the end of the method.
		if (field.isSkipFieldIfMissing()) {
			addCondition = true;
			String testXml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath, area, true);
			s += indent + "      <xsl:if test=\"" + testXml + "\">\n";

			s += indent + "      <xsl:if test=\"string-length(" + testXml + ")  &gt; 0\">\n";
		}

		// If we are using a row with multiple, we should print all nodes
		boolean addLoop = false;
		// Only a plain, non-empty, non-constant path that is not a template call is looped over.
		if (field.isMultiple() && !isTemplateCall(field.getXpath()) && !field.isConstant() && field.getXpath().length() > 0) {
			addLoop = true;
			String xml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath, area, true);

			// If no node matches, an empty block is still written for the field.
			s += indent + "      <xsl:if test=\"count(" + xml + ") = 0\"><fo:block/></xsl:if>\n";
			s += indent + "      <xsl:for-each select=\"" + xml + "\">\n";
		}

		// In line fields are written as fo:inline instead of fo:block
		String type = "block";
		if (doInLine)
			type = "inline";

		// Add a comment to facilitate debugging
		s += indent + "      " + getIdComment(field) + "\n";

		String containerS = "";
		String blockS = "";
		// Extra top margin for rotated blocks
		double rotationTopMargin = 0;

		// We we are using a container for the fields, we should add container.
		String containerFixedFields = "";
		if (area.isFixedFields()) {
			containerFixedFields = indent + "     <fo:block-container absolute-position=\"absolute\" >\n";
			s += containerFixedFields;
		}
		// A block-container is needed for fixed height, rotation or overflow, but never for inline
		// fields.
		if ((field.isFixedHeight() || field.getRotation() != 0 || overflowOption.length() > 0) && !doInLine) {
			containerS = indent + "     <fo:block-container " + overflowOption;
			if (field.getRotation() != 0) {
				// Code 1 gives 90 degrees, 2 gives 180, and any other non-zero code gives 270.
				int r = 270;
				if (field.getRotation() == 2)
					r = 180;
				if (field.getRotation() == 1)
					r = 90;
				containerS += " reference-orientation=\"" + r + "\" ";
			}
			if (field.isFixedHeight()) {
				// Codes 1 and 3 are quarter turns, so the model height is written as the width and
				// the model width as the height.
				if (field.getRotation() == 1 || field.getRotation() == 3) {
					containerS += " width=\"" + field.getMainFlavourModel().getHeight() + "cm\"" + " height=\""
							+ field.getMainFlavourModel().getWidth() + "cm\"";
				} else {
					containerS += " height=\"" + field.getMainFlavourModel().getHeight() + "cm\"" + " width=\""
							+ field.getMainFlavourModel().getWidth() + "cm\"";
				}
			}
			// Now we set the margins
			if (!absolutePos) {
				// Margins are relative to the row and clamped at zero. For example, x 3.5, margin
				// 1.0, row width 18 and field width 5 give margin-left 2.5cm and margin-right
				// 10.5cm.
				containerS += " margin-left=\""
						+ roundDecs(noNeg(field.getMainFlavourModel().getLocationX() - margin)) + "cm\"" + " margin-top=\""
						+ roundDecs(noNeg(field.getMainFlavourModel().getLocationY() - rowStartPos
								+ rotationTopMargin)) + "cm\" ";
				// We only need to set the right margin if the size of the box is not fixed.
				if (!field.isFixedHeight()) {
					// A fixed-height box already carries an explicit width, so a right margin
					// would over-constrain it.
					containerS += " margin-right=\""
							+ roundDecs(noNeg(width - (field.getMainFlavourModel().getLocationX() - margin)
									- field.getMainFlavourModel().getWidth())) + "cm\" ";
				}
			} else {
				// With absolute positioning, we should also set the rotationTopMargin...
				containerS += " margin-top=\"" + rotationTopMargin + "cm\" ";
			}

			containerS += " " + border + " " + background;
			// If the row has height but the field is smaller, we shoud do display-align
			if (field.getVAlign() != 3) {
				containerS += " display-align=\"" + FOPUtil.valignToFOP(field.getVAlign()) + "\" ";
			}

			containerS += ">";
		}

		blockS = indent + "      <fo:" + type + " " + field.getFoAttributes() + " " + preservelf + preservesp
				+ wrapOption;

		blockS += FOPUtil.fontToFOP(field.getFont(), field.getTtfFont(), field.isFontUnderlined()) + " color=\""
				+ FOPUtil.colorToFOP(field.getFontColor()) + "\" ";

		// Set the alignment
		blockS += "  text-align=\"" + FOPUtil.alignToFOP(field.getAlign()) + "\" ";

		if (!absolutePos) {

			if (field.isFixedHeight()) {
				if (area.isFixedFields()) {
					blockS += " margin-right=\"0cm\" " +
					// If fixedFields is true, we need to put a negAtive margin so th ebox starts where it
					// shoudl.
					"margin-left=\"-" + roundDecs(noNeg(field.getMainFlavourModel().getLocationX() - margin))
							+ "cm\"  " + "margin-top=\"" + rotationTopMargin + "cm\" ";
				} else
					blockS += " margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"" + rotationTopMargin + "cm\" ";
			}

			// The box will handle margis, in this case we do not want to change the margin, otherwise, it may be
			// inherited twice
			else if (containerS.length() == 0) {
				blockS += " margin-left=\"" + roundDecs(noNeg(field.getMainFlavourModel().getLocationX() - margin))
						+ "cm\"" + " margin-right=\""
						+ roundDecs(noNeg(width - (field.getMainFlavourModel().getLocationX() - margin)
								- field.getMainFlavourModel().getWidth())) + "cm\" " + " margin-top=\"" + roundDecs(noNeg(
								field.getMainFlavourModel().getLocationY() - rowStartPos + rotationTopMargin)) + "cm\" ";
			}
			// Fixed-height fields carry their border and background on the container, written
			// above, and not again on the block.
			if (!field.isFixedHeight())
				blockS += " " + border + " " + background;

			blockS += ">";

			s += containerS + blockS;
		} else {

			blockS += " " + border + " " + background;
			blockS += ">";

			s += containerS + blockS;
		}

		// If the field is the result of a constant, we should print teh constant
		String value = "";
		// Xml without any possible format, we will use this if we want to use it in markers.
		String xmlNoFormat = "";
		// A retrieve marker replaces any XPath or constant value. Position 1 takes the last marker
		// on the page; any other position takes the first.
		if (field.getRetrieveMarker().length() > 0) {
			String retrieveMarker = "<fo:retrieve-marker retrieve-class-name=\"" + field.getRetrieveMarker() + "\"";
			retrieveMarker += " retrieve-boundary=\"page\"";
			if (field.getRetrieveMarkerPosition() == 1)
				retrieveMarker += " retrieve-position=\"last-starting-within-page\"/>";
			else
				retrieveMarker += " retrieve-position=\"first-starting-within-page\"/>";
			value = retrieveMarker;
		} else {
			// A subtotal reference takes this branch even when the field is a constant.
			if ((!field.isConstant() && field.getXpath().length() != 0) || field.getSubtotalRef().length() != 0) {
				String xml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath, area, true);
				// Inside the for-each of a multiple field, the current node is the value
				if (addLoop) {
					// Inside the for-each, the current node is the value.
					xml = ".";
				}
				// An empty relative path is only accepted when a subtotal reference supplies the
				// value.
				if (xml.equals("") && field.getSubtotalRef().length() == 0)
					throw new RuntimeException(
							"XPath for " + field.getMainFlavourModel().getName() + " is empty or is the same as the XPath of the area");

				// The raw path is kept before the unescape and format wrappers, so the subtotal
				// marker can still sum plain numbers.
				xmlNoFormat = xml;
				if (field.isUnescape() && !isTemplateCall(xml)) {
					checkTargetServer("j4lext", "Unescape function");
					xml = "j4lext:unescape(" + xml + ")";
				}
				// HTML fields are never formatted; their value is converted instead.
				if (field.getFormat().length() > 0 && !isTemplateCall(xml) && !field.isInputHtml()) {
					// If the format contains at least one letter, we will apply date
					String format = field.getFormat().toLowerCase();
					// Any letter in the pattern selects date formatting. For example, "dd/MM/yyyy"
					// is a date and "#,##0.00" is a number.
					if (format.matches(".*[a-zA-Z].*")) {
						checkTargetServer("j4lext", "date formating in fields");
						// This is a date
						if (inputDateFormat.length() > 0) {
							// The three-argument form also passes the pattern the input dates are
							// written in.
							xml = "j4lext:formatDate(" + xml + ",'" + escapeConstant(inputDateFormat) + "','"
									+ field.getFormat() + "')";
						} else
							xml = "j4lext:formatDate(" + xml + ",'" + field.getFormat() + "')";
					} else {
						// If the override of number formatting is set, we will use the 'j4lnumber' decimal format
						if (overrideNumberFormatting) {
							// The third argument of format-number names the decimal format to use.
							xml = "format-number(" + xml + ",'" + field.getFormat() + "'  , 'j4lnumber' )";
						} else
							xml = "format-number(" + xml + ",'" + field.getFormat() + "')";
					}
				}
				// The retrieve class "marker" plus the subtotal reference matches the
				// marker-class-name written for the referenced field. Last-starting-within-page
				// gives the running total reached on that page, and the computed XPath is not
				// printed here.
				if (field.getSubtotalRef().length() > 0) {
					// We create a retrieve object to retrieve the subtotal
					String retrieveMarker = "<fo:retrieve-marker retrieve-class-name=\"marker"
							+ field.getSubtotalRef() + "\"";
					retrieveMarker += " retrieve-boundary=\"page\"";
					retrieveMarker += " retrieve-position=\"last-starting-within-page\"/>";
					value = retrieveMarker;
				} else {
					// If it has been setup to print HTML, convert it to XSL-FO
					if (field.isInputHtml() && !isTemplateCall(xml)) {
						checkTargetServer("j4lext", "HTML conversion function");

						xml = "j4lext:htmlToXslFo(" + xml + ")";
						htmlModeUsed = true;
					}
					// If we print HTML, we must use the output escaping option
					String escaping = "";
					if (field.isInputHtml()) {
						// Output escaping is disabled so the converted FO markup is copied as
						// markup instead of as escaped text.
						escaping = "disable-output-escaping=\"yes\"";
					}
					// We have some variables to replace, we will need to use a more complex output
					if (field.getXpathVar1().length() > 0) {
						value = replaceVars(false, indent, field, parentAbsoluteXpath, xml, escaping);
					} else if (isTemplateCall(xml)) {
						value = xml;
					} else {
						value = "<xsl:value-of select=\"" + xml + "\" " + escaping + " ></xsl:value-of>";
						// If we use split
						if (field.getSplitAt() > 0) {
							String splitCall = indent + "\n<xsl:call-template name=\"split-string\">\n";
							splitCall += indent + "<xsl:with-param name=\"text\">\n";
							splitCall += indent + value + "\n";
							splitCall += "</xsl:with-param>\n";
							// The template receives the split width plus one, so splitAt 40 gives
							// w 41.
							splitCall += indent + "<xsl:with-param name=\"w\" select=\"" + (field.getSplitAt() + 1)
									+ "\" />\n";
							splitCall += indent + "</xsl:call-template>\n";

							value = splitCall;
							// This records that the generated code calls the split-string
							// template.
							this.addSplitStr = true;
						}
					}
				}
			}
			// Constant text
			else {
				value = this.getLanguageLabelLabel(field);
				// Encode it if it will be printed in a non designer mode
				if (apexEncoding && !createPDFInDesigner)
					value = encodeURL(value);
				value = escapeConstant(value);
			}
		}

		// If we need to add a marker, we should be sure to define it.
		String marker = "";
		if (field.isUseForSubtotal()) {
			marker = "<fo:marker marker-class-name=\"marker" + field.getMainFlavourModel().getName() + "\">";

			if (xmlNoFormat.length() > 0) {
				// If we want to calculate the sum...
				if (field.getSubtotalType() == 1) {
					String plus = "+";
					if (apexEncoding && !createPDFInDesigner)
						plus = encodeURL(plus);
					if (field.getFormat().length() > 0) {
						// Use xmlNoFormat since with format we are not able to calculate the sum
						marker += "<xsl:value-of select=\"format-number(" + xmlNoFormat + " " + plus + " sum(preceding::"
								+ xmlNoFormat + "),'" + field.getFormat() + "')\"/>";
					} else
						marker += "<xsl:value-of select=\"" + xmlNoFormat + " " + plus + " sum(preceding::" + xmlNoFormat
								+ ")\"/>";
				}

				if (field.getSubtotalType() == 0) {
					marker += "<xsl:value-of select=\"" + xmlNoFormat + "\"/>";
				}

			}

			// Type 2 prints fixed text: the last-page value at the last position and the normal
			// value elsewhere. It does not need an XPath.
			if (field.getSubtotalType() == 2) {
				marker += "<xsl:choose>";
				marker += "<xsl:when test=\"position()=last()\">";
				marker += "<xsl:text>" + field.getSubtotalLastPageValue() + "</xsl:text>";
				marker += "</xsl:when>";
				marker += "<xsl:otherwise>";
				marker += "<xsl:text>" + field.getSubtotalValue() + "</xsl:text>";
				marker += "</xsl:otherwise>";
				marker += "</xsl:choose>";
			}

			marker += "</fo:marker>";
		}

		// The fo:marker is written before the value because XSL-FO only allows markers as the
		// first children of the block.
		s += indent + marker + value + "\n";
		s += indent + "      </fo:" + type + ">\n";

		// Elements are closed in the reverse order they were opened: block, field container,
		// fixed-fields container, loop, then both tests.
		if (containerS.length() > 0) {
			s += indent + "      </fo:block-container>\n";
		}

		if (containerFixedFields.length() > 0) {
			s += indent + "      </fo:block-container>\n";
		}

		if (addLoop) {
			s += indent + "</xsl:for-each>\n";
		}
		// Close the condition if it was set
		if (addCondition) {
			s += indent + "</xsl:if>\n" + indent + "</xsl:if>\n";
		}

		return s;

	}

}
