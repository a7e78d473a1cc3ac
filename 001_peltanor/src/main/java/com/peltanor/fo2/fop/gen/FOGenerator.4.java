package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.MasterModel;
import java.util.ArrayList;
import java.util.Vector;

public class FOGenerator {
	private boolean createPDFInDesigner = false;


	private String generateReportHeaderContent(AreaModel area, MasterModel master, String parentXPath, boolean addLoop, AreaModel parentArea, String parentAbsoluteXpath, String indent) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String s = "";

		String areaXPath = area.getXmlNode();
		if (master.isNewPageSequenceForHeader()) areaXPath = "";

		double rows[] = area.sortRowMarkers();
		if (rows == null) rows = new double[0];

		// Usable width is the page width minus the left and right margins. For example, 21 - 2 - 2
		// gives 17cm.
		double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();
		// Orientation 1 measures across the page height instead. For example, 29.7 - 2 - 2 gives
		// 25.7cm.
		if (master.getActiveOrientation() == 1) {
			w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();
		}

		double cols[] = area.sortColsMarkers();
		if (cols == null) cols = new double[0];

		// With fixed fields, column markers are ignored and the table gets one column spanning the
		// full width.
		if (area.isFixedFields()) cols = new double[0];

		double[] colWidths = new double[cols.length + 1];

		String borderDef = "";

		if (area.getBorderType() != 0) {
			borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(), area.getBorderWidth());
		}

		// Without a node path there is nothing to iterate, so no for-each is opened here or closed
		// at the end.
		if (areaXPath.trim().length() == 0) addLoop = false;

		String areaAbsXpath = getAbsoluteXPath(areaXPath, area.getXmlNodeType(), parentAbsoluteXpath);

		if (area.getStartCode().length() > 0) {
			s += indent + "  " + area.getStartCode() + "\n";
		}

		if (addLoop) {
			s += indent + "  <xsl:for-each select=\"" + getRelativeXPath(areaXPath, area.getXmlNodeType(), parentAbsoluteXpath, null, false) + "\">\n";
			s += getAreaSort(area, areaAbsXpath, indent);
		}

		if (area.getPreAreaCode().length() > 0) {
			s += indent + area.getPreAreaCode() + "\n";
		}

		s += indent + getAreaRepetitionComment(area);

		if (area.isNewPage()) {
			s += indent + "<fo:block break-before=\"page\"></fo:block>\n";
		}

		// Top Free
		s += getFree(area.getChildren(), 4);

		String tableAtt = getFree(area.getChildren(), 3);

		String backImage = "";

		if (area.getImageData() != null && area.getImageData().getImageFilename().length() > 0) {
			String imageLoc = "file:///" + area.getImageData().getUrlLocation();

			// The server directory replaces the local file URL, except when building a PDF inside
			// the designer.
			if (!createPDFInDesigner && area.getBackImageServerDir().length() > 0) {
				imageLoc = area.getBackImageServerDir() + area.getImageData().getImageFilename();
			}

			// An embedded image overrides either location with a base64 data URL.
			if (area.isEmbedBackImage()) {
				String tmp = "url('data:image/" + area.getImageData().getImageType() + ";base64,";
				imageLoc = tmp + area.getImageData().getBase64Image() + "')";
			}

			backImage = " background-image=\"" + imageLoc + "\" background-repeat=\"no-repeat\" background-position-vertical=\"" + imageAlignToStringV(area.getBackVAlign()) + "\" background-position-horizontal=\"" + imageAlignToStringH(area.getBackHAlign()) + "\" ";

			if (area.isScaleBackImage()) {
				backImage += "  fox:background-image-width=\"" + roundDecs(w) + "cm\" ";
				backImage += "  fox:background-image-height=\"" + roundDecs(area.getHeight()) + "cm\" ";
			}
		}

		s += indent + getIdComment(area) + "\n";
		s += indent + "<fo:table table-layout=\"fixed\" " + tableAtt + " width=\"" + roundDecs(w) + "cm\" " + borderDef + backImage + " >\n";

		double lastColumn = 0;

		// Each width is the gap from the previous marker, and the extra last column takes what is
		// left of w. For example, w=17 with markers {5,12} gives 5, 7 and 5cm.
		for (int i = 0; i <= cols.length; i++) {
			double colWidth = 0;

			if (i == cols.length) {
				colWidth = w - lastColumn;
			} else {
				colWidth = cols[i] - lastColumn;
			}

			colWidths[i] = colWidth;

			s += indent + "  <fo:table-column column-width=\"" + roundDecs(colWidth) + "cm\"/>\n";

			if (i < cols.length) lastColumn = cols[i];
		}

		s += indent + "  <fo:table-body>\n";

		if (cols.length == 0 && !area.isFixedFields()) {
			s += generateTableRowsNoCols(area, master, parentXPath, parentAbsoluteXpath, indent, "");
		} else {
			s += generateTableRows(area, master, parentXPath, parentAbsoluteXpath, colWidths, indent, "");
		}

		String cOut = "";

		cOut = generateDependentAreas(master, area, parentArea, parentAbsoluteXpath, colWidths.length, "", indent + " ", true);

		s += cOut;

		// Footer area in one row spanning all columns
		s += indent + "<fo:table-row>\n";
		// The footer cell spans every column so it covers the full table width.
		s += indent + "<fo:table-cell number-columns-spanned=\"" + colWidths.length + "\">\n";
		s += indent + "<fo:block>\n";
		s += generateAreaOutput(master, master.getFooterArea(), area, areaAbsXpath, "", indent);
		s += indent + "</fo:block>\n";
		s += indent + "</fo:table-cell>\n";
		s += indent + "</fo:table-row>\n";

		s += indent + "  </fo:table-body>\n";
		s += indent + "</fo:table>\n";

		// Bottom Free
		s += getFree(area.getChildren(), 5);

		if (area.getPostAreaCode().length() > 0) {
			s += indent + area.getPostAreaCode() + "\n";
		}

		s += indent + getAreaMarkers(area, parentAbsoluteXpath, false);

		// This closes the for-each opened above, which depends on addLoop being unchanged since
		// then.
		if (addLoop) {
			s += indent + "  </xsl:for-each>\n";
		}

		s += indent + area.getFinishCode() + "\n";

		return s;
	}


	/**
	 * A marker is emitted only when both its name and its XPath are non-empty. If neither
	 * qualifies, the result is an empty string.
	 */
	public String getAreaMarkers(AreaModel a, String parentAbsoluteXpath, boolean inTable) throws ApexException {
		String s = "";

		if (a.getMarker1Name().length() > 0 && a.getMarker1XPath().length() > 0) {
			String nodeStr = getRelativeXPath(a.getMarker1XPath(), 0, parentAbsoluteXpath, null, false);
			String marker = "<fo:marker marker-class-name=\"" + a.getMarker1Name() + "\">";
			marker += "<xsl:value-of select=\"" + nodeStr + "\"/>";
			marker += "</fo:marker>";
			s += marker;
		}

		if (a.getMarker2Name().length() > 0 && a.getMarker2XPath().length() > 0) {
			String nodeStr = getRelativeXPath(a.getMarker2XPath(), 0, parentAbsoluteXpath, null, false);
			String marker = "<fo:marker marker-class-name=\"" + a.getMarker2Name() + "\">";
			marker += "<xsl:value-of select=\"" + nodeStr + "\"/>";
			marker += "</fo:marker>";
			s += marker;
		}

		if (s.length() > 0) {
			s = "<fo:block>" + s;

			// Inside a table body, the markers need a row and cell of their own, so they get a
			// zero-height, borderless row. The row is prepended last so it ends up outermost.
			if (inTable) {
				s = "<fo:table-cell  border-style=\"none\">" + s;
				s = "<fo:table-row  max-height=\"0mm\"  height=\"0mm\" border-collapse=\"separate\" border-style=\"none\">" + s;
			}

			s += "</fo:block>";

			if (inTable) {
				s += "</fo:table-cell>";
				s += " </fo:table-row>";
			}

			s = "\n" + getIdMarkerComment(a) + s + "\n";
		}

		return s;
	}


	/**
	 * Builds the sorted, distinct Y positions of simple children, skipping nested areas, floating
	 * tables and box fields.
	 */
	private double[] calculateRows(AreaModel area) {
		ArrayList v = area.getChildren();
		Vector rows = new Vector();

		for (int i = 0; i < v.size(); i++) {
			BaseModel obj = (BaseModel) v.get(i);

			if ((obj instanceof AreaModel) || (obj instanceof FloatingTableModel) || (obj instanceof BoxFieldModel)) {
				continue;
			}

			double y = obj.getLocationY();
			int j = 0;

			// keep the row positions sorted and free of duplicates
			for (j = 0; j < rows.size(); j++) {
				double d = ((Double) rows.elementAt(j)).doubleValue();

				if (compareDouble(y, d) == 0) {
					break;
				}

				if (compareDouble(y, d) < 0) {
					rows.insertElementAt(new Double(y), j);

					break;
				}
			}

			if (j >= rows.size()) {
				rows.add(new Double(y));
			}
		}

		// A position at 0 is dropped because the first row already starts at the top. For example,
		// Y values 3, 0, 1.5, 3 give [1.5, 3].
		if (rows.size() > 0) {
			if (compareDouble(((Double) rows.elementAt(0)).doubleValue(), 0) == 0) {
				rows.removeElementAt(0);
			}
		}

		double[] result = new double[rows.size()];

		for (int i = 0; i < rows.size(); i++) {
			result[i] = ((Double) rows.elementAt(i)).doubleValue();
		}

		return result;
	}


	/**
	 * Builds the sorted, distinct X positions, skipping only box fields and floating tables. A
	 * position at 0 is dropped.
	 */
	private double[] calculateCols(Vector v) {
		Vector cols = new Vector();

		for (int i = 0; i < v.size(); i++) {
			BaseModel obj = (BaseModel) v.elementAt(i);

			boolean skip = false;

			if (obj instanceof BoxFieldModel) skip = true;
			if (obj instanceof FloatingTableModel) skip = true;

			if (skip) continue;

			double x = obj.getLocationX();

			int j = 0;

			// keep the column positions sorted and free of duplicates
			for (j = 0; j < cols.size(); j++) {
				double d = ((Double) cols.elementAt(j)).doubleValue();

				if (compareDouble(x, d) == 0) {
					break;
				}

				if (compareDouble(x, d) < 0) {
					cols.insertElementAt(new Double(x), j);

					break;
				}
			}

			if (j >= cols.size()) {
				cols.add(new Double(x));
			}
		}

		if (cols.size() > 0) {
			if (compareDouble(((Double) cols.elementAt(0)).doubleValue(), 0) == 0) {
				cols.removeElementAt(0);
			}
		}

		double[] result = new double[cols.size()];

		for (int i = 0; i < cols.size(); i++) {
			result[i] = ((Double) cols.elementAt(i)).doubleValue();
		}

		return result;
	}


}
