package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.SLineModel;
import com.peltanor.fo2.model.SRangeModel;
import com.peltanor.fo2.model.STextModel;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

public class FOGenerator {
	private boolean createPDFInDesigner = false;

	public boolean apexEncoding = false;

	private boolean escapeXML = true;

	/*
	 * GENERAL UTILS SECTION
	 */
	private double compareDouble(double a, double b) {
		// Values closer than 0.2 count as equal.
		if (Math.abs(a - b) < 0.2) {
			return 0;
		}
		return a - b;
	}

	public double noNeg(double a) {
		if (a < 0) {
			return 0;
		}
		return a;
	}

	/**
	 * Rounds to two decimals, so 2.456 becomes 2.46.
	 */
	public double roundDecs(double d) {
		double tmp = d * 100.0;
		tmp = Math.round(tmp);
		double d1 = tmp / 100.0;
		return d1;
	}

	private String encodeURL(String s) {
		String output = "";
		// Text carrying page-number markup is returned unchanged so the FO element survives
		// unescaped.
		if (s.indexOf("<fo:page-number") >= 0)
		{
			return s;
		}
		if (s.indexOf("<fo:page-number-citation") >= 0)
		{
			return s;
		}
		
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String cs = s.substring(i, i + 1);

			boolean encode = false;

			boolean escape = false;
			// Characters outside 32..125 are always hex-encoded. Inside that range only the listed
			// ones are.
			if (c >= 32 && c <= 125) {
				if (c == '%') {
					encode = true;
				} else if (c == '^') {
					encode = true;
				} else if (c == '#') {
					encode = true;
				} else if (c == '|') {
					encode = true;
				} else if (c == '~') {
					encode = true;
				} else if (c == '+') {
					encode = true;
				}
			} else {
				encode = true;
			}

			String tmp = "";
			// XML-special characters become "%26" (the percent form of '&') plus the entity name.
			// This check wins over the encode flag.
			if (c == '&') {
				escape = true;
				tmp = "%26amp;";
			} else if (c == '<') {
				escape = true;
				tmp = "%26lt;";
			} else if (c == '>') {
				escape = true;
				tmp = "%26gt;";
			} else if (c == '"') {
				escape = true;
				tmp = "%26quot;";
			} else if (c == '\'') {
				escape = true;
				tmp = "%26apos;";
			}

			if (escape) {
				output += tmp;
			} else if (encode) {
				output += getHex(cs);
			} else {
				output += cs;
			}
		}
		return output;
	}

	private String getHex(String s) {
		String s1 = "";
		try {
			byte[] b = s.getBytes("UTF-8");
			for (int i = 0; i < b.length; i++) {
				// Java bytes are signed. Multibyte UTF-8 bytes come out negative and are shifted
				// into 0..255, so -1 becomes 255, written "%ff".
				int j = b[i];
				if (j < 0)
					j = 256 + j;
				String hs = Integer.toHexString(j);
				// Pads to two hex digits, so 10 gives "a" and then "%0a".
				if (hs.length() == 1)
					hs = "0" + hs;
				s1 += "%" + hs;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return s1;
	}

	private String escapeConstant(String s) {
		if (s.indexOf("<fo:page-number") >= 0)
		{
			return s;
		}
		if (s.indexOf("<fo:page-number-citation") >= 0)
		{
			return s;
		}
		
		// With escapeXML off, text passes through raw and must already be well-formed.
		if (!escapeXML) {
			return s;
		}

		String sout = "";
		String tmp = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			tmp = "" + c;
			if (c == '&') {
				tmp = "&amp;";
			} else if (c == '<') {
				tmp = "&lt;";
			} else if (c == '>') {
				tmp = "&gt;";
			} else if (c == '"') {
				tmp = "&quot;";
			} else if (c == '\'') {
				tmp = "&apos;";
			}
			sout += tmp;
		}
		return sout;
	}

	/*
	 * GENERATION SECTION
	 */
	/**
	 * Returns the free XSLFO code of the first free field placed at the given
	 * location, or an empty string if there is none
	 */
	private String getFree(ArrayList objects, int location) {
		for (int i = 0; i < objects.size(); i++) {
			BaseModel obj = (BaseModel) objects.get(i);
			if (obj instanceof FreeFieldModel
					&& (((FreeFieldModel) obj).getFreeLocation() == location)) {
				String s = "";
				// Only locations 4, 5 and 6 get the ID comment before the free code.
				if (location == 4 || location == 5 || location == 6) {
					s = "\n" + getIdComment((FreeFieldModel) obj) + "\n";
				}
				s = s + ((FreeFieldModel) obj).getFreeXSLFO();
				return s;
			}
		}
		return "";
	}

	/**
	 * Builds the XSLFO code for this box
	 * 
	 * @param margin
	 *            deduct page margin
	 * @param width
	 *            deduct page width
	 * @param rowStartPos
	 *            the position where thing start
	 * @param indent
	 *            The indentation in spaces matters
	 */
	private String toFOP(BoxFieldModel field, double margin, double width,
			double rowStartPos, String indent, boolean fixed) {
		String celloutput = "" + indent + getIdComment(field) + "\n";

		BoxFieldModel box = (BoxFieldModel) field;
		// The outer container is absolutely positioned. The inner element carries the size, border
		// and margins.
		celloutput += indent
				+ "<fo:block-container  absolute-position=\"absolute\" "
				+ ">\n";
		String border = FOPUtil.boxToFop(box);
		if (box.isRoundCorners()) {
			border += " fox:border-radius=\"10pt\" ";
		}
		celloutput += indent + "<fo:block-container " + border + "  height=\""
				+ box.getHeight() + "cm\"" + " width=\"" + box.getWidth()
				+ "cm\"";

		// Unfixed elements are placed relative to the page margin and row start, clamped at 0 and
		// rounded. For example, x 3.456 with margin 1 gives 2.46cm. Fixed elements sit at 0.
		if (!fixed) {
			celloutput += " margin-left=\""
					+ roundDecs(noNeg(box.getLocationX() - margin)) + "cm\"";
			celloutput += " margin-top=\""
					+ (roundDecs(noNeg(box.getLocationY() - rowStartPos)))
					+ "cm\" ";
		} else {
			celloutput += " margin-left=\"0cm\"";
			celloutput += " margin-top=\"0cm\" ";
		}
		celloutput += ">\n";
		celloutput += indent + "<fo:block>";
		celloutput += indent + "</fo:block>";
		celloutput += indent + "</fo:block-container>\n";

		celloutput += indent + "</fo:block-container>\n";

		return celloutput;
	}

	/**
	 * Builds the XSLFO code for this floating table
	 * 
	 * @param margin
	 *            deduct page margin
	 * @param width
	 *            deduct page width
	 * @param rowStartPos
	 *            the position where thing start
	 * @param indent
	 *            The indentation in spaces matters
	 */
	private String toFOP(FloatingTableModel field, double margin, double width,
			double rowStartPos, String indent, boolean fixed)
			throws InvalidTableException {
		String celloutput = "" + indent + getIdComment(field) + "\n";
		FloatingTableModel table = field;
		celloutput += indent
				+ "<fo:block-container  absolute-position=\"absolute\" "
				+ ">\n";
		String backColor = "";
		if (table.isBackOpaque()) {
			backColor = " background-color=\""
					+ FOPUtil.colorToFOP(table.getBackColor()) + "\" ";
		}
		String border = FOPUtil.tableToFop(table);
		if (table.isRoundCorners()) {
			border += " border-collapse=\"separate\" fox:border-radius=\"10pt\" ";
		}
		celloutput += indent + "<fo:table z-index=\"0\" " + backColor + " "
				+ border + "  height=\"" + table.getHeight() + "cm\""
				+ " width=\"" + table.getWidth() + "cm\"";

		if (!fixed) {
			celloutput += " margin-left=\""
					+ roundDecs(noNeg(table.getLocationX() - margin)) + "cm\"";
			celloutput += " margin-top=\""
					+ (roundDecs(noNeg(table.getLocationY() - rowStartPos)))
					+ "cm\" ";
		} else {
			celloutput += " margin-left=\"0cm\"";
			celloutput += " margin-top=\"0cm\" ";
		}
		celloutput += ">\n";
		for (int i = 0; i < table.getColumns().size(); i++) {
			celloutput += indent
					+ "<fo:table-column column-width=\""
					+ table.getColWidthCM(i) + "cm\"/>\n";
		}
		celloutput += indent + "<fo:table-body>\n";
		for (int i = 0; i < table.getRows().size(); i++) {
			celloutput += indent + "<fo:table-row height=\""
					+ table.getRowHeighCM(i) + "cm\"> \n";
			int numberOfCells = 0;
			for (int j = 0; j < table.getColumns().size(); j++) {

				FloatingTableCellModel cell = (FloatingTableCellModel) table
						.getCell(i, j);
				// Cells joined from the left or above are covered by another cell's span and emit
				// nothing.
				if (cell.isJoinedCellFromLeft()
						|| cell.isJoinedCellFromAbove()) {
					continue;
				}
				String spanCol = "";
				if (cell.getExpandCol() > 1) {
					spanCol = "number-columns-spanned=\""
							+ cell.getExpandCol() + "\"";
				}
				String spanRow = "";
				if (cell.getExpandRow() > 1) {
					spanRow = "number-rows-spanned=\"" + cell.getExpandRow()
							+ "\"";
				}
				boolean bottomCell = false;
				// A cell reaching the last row or column drops its bottom or right border. With 3
				// rows, a cell in row 1 spanning 2 rows counts as bottom, since 1+2 >= 3.
				if (i + cell.getExpandRow() >= table.getRows().size()) {
					bottomCell = true;
				}

				boolean rightCell = false;
				if (j + cell.getExpandCol() >= table.getColumns().size()) {
					rightCell = true;
				}

				backColor = "";
				if (cell.isBackOpaque()) {
					backColor = " background-color=\""
							+ FOPUtil.colorToFOP(cell.getBackColor()) + "\" ";
				}
				border = FOPUtil.cellToFop(cell);
				String border1 = "border-bottom" + border;
				String border2 = "border-right" + border;
				if (bottomCell) {
					border1 = "";
				}
				if (rightCell) {
					border2 = "";
				}

				celloutput += indent + "<fo:table-cell " + backColor + " "
						+ border1 + " " + border2 + " " + spanRow + " "
						+ spanCol + "  >\n";
				celloutput += indent + "<fo:block>\n";
				celloutput += indent + "</fo:block>\n";
				celloutput += indent + "</fo:table-cell>\n";
				numberOfCells++;
			}
			// A row whose cells are all joined would leave an empty fo:table-row, which XSL-FO
			// does not allow, so the table is rejected.
			if (numberOfCells == 0) {
				throw (new InvalidTableException(
						"Each floating table row must have at least one visible cell"));
			}

			celloutput += indent + "</fo:table-row>\n";
		}
		celloutput += indent + "</fo:table-body>\n";
		celloutput += indent + "</fo:table>\n";

		celloutput += indent + "</fo:block-container>\n";

		return celloutput;
	}

	/*
	 * UTILITY FUNCTIONS
	 */
	public String getIdComment(BaseModel o) {
		return "<xsl:comment> ID " + o.getName() + " " + o.getId()
				+ "</xsl:comment>";
	}

	public String getIdComment(AreaModel a) {
		return "<xsl:comment> ID " + a.getName() + " " + a.getId()
				+ "</xsl:comment>";
	}

	public String getIdMarkerComment(AreaModel a) {
		return "<xsl:comment> ID " + a.getMarker1Name() + " " + a.getId()
				+ "</xsl:comment>";
	}

	public String getAreaRepetitionComment(AreaModel a) {
		return "<xsl:comment> repetition of " + a.getName()
				+ "</xsl:comment>\n";
	}

	/*
	 * MEMO FO GENERATION CODE
	 */
	/**
	 * Converts STexts into XSLFO. Each line in a MEMO is converted to a fo:block
	 * Each line can be ranged, so each SRange is converted to a fo:inline tag.
	 * 
	 * The STextModel is what comes out of the designer. It is formatted text with
	 * SRanges
	 */
	private String convertToFO(MemoModel memo, STextModel text,
			String parentAbsoluteXpath, String indent) throws ApexException {
		List<SLineModel> lines = (List<SLineModel>) text.getLines();
		List<SRangeModel> ranges = (List<SRangeModel>) text.getRanges();

		String lineHeight = "";
		if (text.getSpacing() > 0) {
			// Spacing is added to a 12pt base, so spacing 3 gives 15pt. Spacing 0 or below leaves
			// line-height unset.
			lineHeight = "line-height=\"" + (text.getSpacing() + 12) + "pt\"";
		}

		String container = indent + "<fo:block-container>\n";

		boolean listOpen = false;
		boolean startItemInList = false;
		int bulletCounter = -1;

		for (int i = 0; i < lines.size(); i++) {
			SLineModel line = (SLineModel) lines.get(i);
			String outputFo = "";

			// The first bullet line after a non-bullet line opens a new list and restarts
			// numbering at 1. A non-bullet line closes any open list.
			if (line.getBullet() != 0) {
				StyleRange sr = new StyleRange();
				if (bulletCounter == -1) {
					bulletCounter = 1;
					listOpen = true;
					startItemInList = true;
				} else {
					bulletCounter++;
				}
			} else {
				if (listOpen) {
					outputFo += indent + "</fo:list-block>\n";
					listOpen = false;
				}
				bulletCounter = -1;
			}
			if (startItemInList) {
				outputFo += indent + "<fo:list-block>\n";
			}
			if (bulletCounter > -1) {
				outputFo += indent + "<fo:list-item>\n";
				outputFo += indent
						+ "<fo:list-item-label end-indent=\"label-end()\">\n";
				// Bullet type 1 draws a bullet glyph. Any other nonzero type draws the running
				// number, as in "2. ".
				if (line.getBullet() == 1) {
					outputFo += indent + "<fo:block>&#x2022; </fo:block>\n";
				} else {
					outputFo += indent + "<fo:block>" + bulletCounter
							+ ". </fo:block>\n";

				}
				outputFo += indent + "</fo:list-item-label>\n";
				outputFo += indent
						+ "<fo:list-item-body  start-indent=\"body-start()\">\n";
			}
			outputFo += indent + "<fo:block " + lineHeight;
			if (memo.isPreserveSpaces()) {
				outputFo += " white-space=\"pre\" ";
			}
			outputFo += " wrap-option=\"wrap\" ";
			String align = "left";
			if (line.getAligment() == SWT.RIGHT) {
				align = "right";
			}
			if (line.getAligment() == SWT.CENTER) {
				align = "center";
			}
			// Justify overrides right or center alignment. Left is the default.
			if (line.isJustify()) {
				align = "justify";
			}
			outputFo += " text-align=\"" + align + "\"";

			outputFo += ">\n";

			List<SRangeModel> lineRanges = getRangesForLine(ranges, (int) line
					.getStart(), (int) line.getLength());

			int start = 0;
			int rangeCount = 0;
			// Ranges are consumed in list order, each one continuing where the previous ended.
			// start is an offset inside the line, and lineStart is the same point in whole-text
			// offsets.
			while (start < line.getLength() && rangeCount < lineRanges.size()) {
				SRangeModel r = (SRangeModel) lineRanges.get(rangeCount);

				int rangeStart = r.getStart();
				int lineStart = start + (int) line.getStart();
				int rangeLen = r.getLength();
				// A range that began before this line is trimmed to the part inside it. For
				// example, with the line at 10 and a range at 6 of length 8, 4 characters remain
				// for this line.
				if (lineStart > rangeStart) {
					rangeLen -= (lineStart - rangeStart);
				}

				int end = start + (int) rangeLen;

				// Clamps the slice so a range running past the line's text cannot overflow
				// substring.
				if (end > line.getData().length()) {
					end = line.getData().length();
				}
				String s = line.getData().substring((int) start, (int) end);
				outputFo += createFOInline(indent, s, r, line,
						parentAbsoluteXpath, memo);
				start = end;
				rangeCount++;
			}
			outputFo += "\n" + indent + "</fo:block>\n";

			if (bulletCounter > -1) {
				outputFo += indent + "</fo:list-item-body>\n";
				outputFo += indent + "</fo:list-item>\n";
			}
			// Only the first item of a run opens the fo:list-block.
			startItemInList = false;
			container += outputFo;
		}
		// A memo ending on a bullet line still has its list open at this point.
		if (listOpen) { // close the list
			container += indent + "</fo:list-block>\n";
		}
		container += indent + "</fo:block-container>\n";
		return container;

	}

	/**
	 * Creates the css formatted <fo:inline> tag that represents a portion of a line in a memo
	 * 
	 * This function replaces vars if it sees a $ symbol in the string.
	 */
	private String createFOInline(String indent, String s, SRangeModel r, SLineModel line, String parentAbsoluteXpath,
			MemoModel memo) throws ApexException {
		String out = "<fo:inline";
		out += " background-color=\"" + FOPUtil.colorToFOP(r.getBackColor())
				+ "\"";
		out += " color=\"" + FOPUtil.colorToFOP(r.getFontColor()) + "\"";
		out += FOPUtil.fontToFOP(r.getFont(), "", false);
		if (r.isFontUnderlined()) {
			out += " text-decoration=\"underline\" ";
		}

		out += ">";
		boolean vars = false;
		if (s.indexOf("$") > -1) {
			// Text containing '$' is wrapped in quotes before encoding, so the added quotes go
			// through encodeURL and escapeConstant like the rest of the text.
			s = "\"" + s + "\"";
			vars = true;
		}
		String eurlData = s;
		if (apexEncoding && !this.createPDFInDesigner) {
			eurlData = encodeURL(s);
		}
		// encodeURL runs first. Its output ("%26amp;", "%xx") holds none of &<>"' so
		// escapeConstant leaves it unchanged and nothing is escaped twice.
		eurlData = escapeConstant(eurlData);
		if (vars) {
			eurlData = this.replaceVars(true, indent, memo,
					parentAbsoluteXpath, eurlData, "");
		}
		out += eurlData;
		out += "</fo:inline>";
		return out;
	}

	/**
	 * Takes a list of ranges and returns the sub set of ranges that match the row
	 * defined by linestart and len
	 */
	private List<SRangeModel> getRangesForLine(List<SRangeModel> ranges,
			int linestart, int len) {
		int lineend = (int) (linestart + len);

		List<SRangeModel> out = new ArrayList<SRangeModel>();
		for (int i = 0; i < ranges.size(); i++) {
			SRangeModel r = (SRangeModel) ranges.get(i);
			int rangeend = (int) (r.getStart() + r.getLength());
			// There are three ways a range is kept: it starts inside the line, it ends inside the
			// line, or it covers the whole line. Bounds are inclusive, so with a line at 10 of
			// length 5 a range starting at 15 is still returned.
			if (r.getStart() >= linestart && r.getStart() <= lineend) {
				out.add(r);

			} else if (rangeend > linestart && rangeend <= lineend) {
				out.add(r);
			} else if (r.getStart() < linestart && rangeend >= lineend) {
				out.add(r);
			}

		}
		return out;
	}

}
