package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MarkerModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import java.util.ArrayList;
import java.util.Vector;

public class FOGenerator {
	private boolean createPDFInDesigner = false;    
	public boolean apexEncoding = false;

	private String generateTableRowsNoCols(AreaModel area, MasterModel master, String parentXPath, String parentAbsoluteXpath, String indent, String counterName) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();
		boolean skip;
		double startRow, endRow;

		// When the orientation is 1, the page height is used as the usable width.
		if (master.getActiveOrientation() == 1) w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();

		area.sortColsMarkers();
		double rows[] = area.sortRowMarkers();
		
		
		// A null marker list is treated as empty. Only when it is empty are the rows derived from
		// the children through calculateRows.
		if (rows == null) rows = new double[0];
		if (rows.length == 0) rows = calculateRows(area);

		// Each row marker ends one band, so n markers give n+1 bands. With markers {2, 5} and an
		// area height of 8, the heights are 2, 3, 3 and the starts are 0, 2, 5.
		double rowStartpos[] = new double[rows.length + 1];
		double rowHeight[] = new double[rows.length + 1];

		String s = "";
		for (int line = 0; line <= rows.length; line++) {
			rowHeight[line] = 0;
			// With no markers at all, a single band covers the whole area height.
			if ( rows.length == 0) rowHeight[line] = area.getHeight();
			else if (line == 0) rowHeight[line] = rows[0];
			else if (line < rows.length) rowHeight[line] = rows[line] - rows[line - 1];
			else rowHeight[line] = area.getHeight() - rows[line - 1];

			rowStartpos[line] = 0;
			if (line > 0) rowStartpos[line] = rows[line - 1];
		}

		// Table rows
		for (int line = 0; line <= rows.length; line++) {
			startRow = rowStartpos[line];
			endRow = rowStartpos[line] + rowHeight[line];

			ArrayList v = area.getChildren();
			Vector vLine = new Vector();
			for (int i = 0; i < v.size(); i++) {
				BaseModel obj = (BaseModel) v.get(i);

				skip = false;
				if (obj instanceof MarkerModel) skip = true;

				// Bands are half-open, [startRow, endRow). An object lying exactly on a marker
				// falls into the lower band. Markers themselves are never placed.
				if (!skip && compareDouble(obj.getLocationY() , startRow) >= 0) if (compareDouble(obj.getLocationY() , endRow) < 0) vLine.add(obj);
			}
			String subtableCols = "";

			// Calculate columns
			double cols[] = calculateCols(vLine);

			// Calculate column widths
			double colWidths[] = new double[cols.length + 1];
			double cellWidth;
			double lastColumn = 0;

			for (int i = 0; i <= cols.length; i++) {
				// Calculate current column width
				cellWidth = 0;
				// The last column takes the remaining usable width. With boundaries {3, 7} and w =
				// 18, the widths are 3, 4 and 11.
				if (i == cols.length) cellWidth = w - lastColumn;
				else cellWidth = cols[i] - lastColumn;

				// Store width
				colWidths[i] = cellWidth;

				// Column representation
				subtableCols += "      <fo:table-column column-width=\"" + roundDecs(cellWidth) + "cm\"/>\n";

				// Remember where the current column ends
				if (i < cols.length) lastColumn = cols[i];
			}

			// Create table (cells with objects)
			CellInfo cells[][] = new CellInfo[rows.length + 1][cols.length + 1];

			// Create vectors for each columns' objects (to store components horizontally aligned)
			Vector colObjects[] = new Vector[cols.length + 1];
			for (int j = 0; j < colObjects.length; j++)
				colObjects[j] = new Vector();

			// Assign objects of the row to the corresponding column vector
			for (int h = 0; h < vLine.size(); h++) {
				BaseModel obj = (BaseModel) vLine.elementAt(h);

				// determine destination column
				int startCol = cols.length;
				// An object goes to the first column whose boundary lies to the right of its x. An
				// x equal to a boundary goes to the next column, and anything past the last
				// boundary goes to the extra last column.
				for (int g = 0; g < cols.length; g++) {
					if (compareDouble(obj.getLocationX(), cols[g]) < 0) {
						startCol = g;
						break;
					}
				}

				// Add component to appropriate column vector
				colObjects[startCol].add(obj);

			}

			for (int col = 0; col <= cols.length; col++) {
				double margin = 0;
				if (col > 0) margin = cols[col - 1];

				cells[line][col] = new CellInfo(colObjects[col], margin, colWidths[col], 1, 1);
			}

			String borderDef = "";
			// Area border
			if (area.getBorderType() == 2) {
				borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(), area.getBorderWidth());
			} else { // Row border
				RowMarkerModel separator = area.getSortedRowMarker(line);
				if (separator != null && separator.isBorder()) borderDef = FOPUtil.borderFieldToFOP("border-bottom", separator.getBorderStyle(), separator.getBorderColor(), separator.getBorderType(), separator.getBorderWidth());
			}

			// No explicit page break before the row
			String pageBreak = "";

			// Check if a special type of break has been defined (keep with next sibling)
			String keepTogetherStr = "";
			// Keep-with-next is set on every band except the last, so the last band can still
			// break from what follows.
			if (rows.length > 0 && line < rows.length) if (area.isKeepTogether()) keepTogetherStr = "keep-with-next=\"always\" ";
			if (area.isKeepTogether()) keepTogetherStr += " keep-together.within-page=\"always\" ";

			String backColor = "";
			if (area.isBackOpaque()) backColor = " background-color=\"" + FOPUtil.colorToFOP(area.getBackColor()) + "\" ";

			String outputHeight = "";
			if (area.isSetRowHeight()) outputHeight = " height=\"" + roundDecs(rowHeight[line]) + "cm\"" ;

			// start code to handle field linked row markers
			String conditionalRowStr = "";
			// Band line > 0 is conditioned on the marker at its top, index line-1. The size check
			// ensures that marker exists.
			if (line > 0 && area.getSortedRowMarkerSize() >= line)
			{
										
				RowMarkerModel rm = area.getSortedRowMarker(line-1);
				String cond = rm.getXpath();
												
				// A marker with an empty xpath leaves the row unconditional.
				if(cond.length() > 0)
				{
					int condType = rm.getXpathType();
					cond = getRelativeXPath(cond, condType, parentXPath, null, false);
				
				
					conditionalRowStr = getIdComment(rm) + "\n";
					conditionalRowStr += indent + "<xsl:if test=\"" + cond + "\">\n";	
				}
			}
			// end code to handle field linked row markers
			s += conditionalRowStr;
			

			// The variable is declared before each row. Odd positions get the back color and even
			// ones the alternate color, and this replaces any opaque background.
			if(area.isActAltBackColor()){
				// Alternate the background color of odd and even rows
				s += indent +" \t<xsl:variable name=\"bgclr\"> \n" 
				+ indent + "\t<xsl:choose> \n" 
				+ indent + "    \t<xsl:when test=\"position() mod 2\">" +  FOPUtil.colorToFOP(area.getBackColor()) + "</xsl:when> \n" 
				+ indent + "\t<xsl:otherwise>" + FOPUtil.colorToFOP(area.getAltBackColor()) +"</xsl:otherwise>\n "
				+ indent + " </xsl:choose> \n"
				+ indent + " </xsl:variable> \n";
				
				backColor = " background-color=\"{$bgclr}\" " ;
			}
			
			s += indent + "    <fo:table-row " + pageBreak + " " + keepTogetherStr + borderDef + backColor + outputHeight + ">\n";
			incrementFormLevelCounter();


			// The xsl:attribute must directly follow the opening fo:table-row, before any child,
			// so this check sits ahead of the cell. With 10 rows per page, a break is set when the
			// counter is 10, 20 and so on.
			if (pageBreak.length() == 0) {
				if (area.getRowsPerPage() > 0) {
					s += indent + "<xsl:if test=\"( $" + counterName + " mod " + area.getRowsPerPage() + " = 0)\">\n";
					s += indent + "<xsl:attribute name=\"break-before\">page</xsl:attribute>\n";
					s += indent + "</xsl:if>\n";
				}
			}
			
			

			s += indent + "      <fo:table-cell>\n";
			String width = "100%";
			// The width is encoded only for apex output outside the designer.
			if(apexEncoding && !this.createPDFInDesigner) width = encodeURL(width);
			s += indent + "      <fo:table  table-layout=\"fixed\" width=\"" + width + "\">\n";
			s += indent + subtableCols;
			s += indent + "      <fo:table-body>\n";

			// Add the columns cells to the XSL
			String rowsAtt = "";
			String cellsStr = "";
			String rowStartStr = "";
			// All cells are rendered first so that the row attributes gathered from them can go
			// into the inner row's opening tag, which is written before the cells.
			for (int col = 0; col < cols.length + 1; col++) {
				if (cells[line][col] != null) {
					CellInfo cell = cells[line][col];
					if (cell.getType() == CellInfo.TYPE_NORMAL) {
						cellsStr += generateCellContent(area, cell.getObjects(), parentXPath, cell.getMargin(), cell.getWidth(), cell.getColSpan(), col, cols.length + 1, rowStartpos[line], cell.getRowSpan(), indent);

						rowsAtt += getFree(cell.getObjectList(), 2);
						rowStartStr += getFree(cell.getObjectList(), 6);
					}
				}
			} // end for columns
			
			// Calculate row height
			outputHeight = "";
			if (area.isSetRowHeight()) outputHeight = " height=\"" + roundDecs(rowHeight[line]) + "cm\" " ;
			
			// Create row
			s += indent + "      <fo:table-row " + rowsAtt + " " + borderDef + backColor + outputHeight + " >\n";

			// Append row start support cells
			s += indent + rowStartStr;

			// Add cells with components
			s += indent + cellsStr;

			// Add end of row
			s += indent + "    </fo:table-row>\n";

			s += indent + "    </fo:table-body>\n";
			s += indent + "    </fo:table>\n";
			s += indent + "    </fo:table-cell>\n";
			s += indent + "    </fo:table-row>\n";
		
			// close the condition of field linked row markers
			if(conditionalRowStr.length() > 0)
				s +=indent +  "   </xsl:if>\n";	
		}

		return s;
	}
	
	/**
	 * Lays out each drawable child absolutely at its location plus the page margins. For example,
	 * y = 2.5 with a top margin of 1 gives top = 3.5cm. Every child gets zero margin and the full
	 * page width.
	 */
	private String generateFixedContent(AreaModel area, MasterModel master, String parentXPath, String indent)	throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		ArrayList inObjects = area.getChildren();
		String celloutput = indent + this.getIdComment(area) + "\n";
		double margin = 0.0;
		double width = master.getActiveWidth();

		// check back image
		String backImage = "";
		if (area.getImageData() != null && area.getImageData().getImageFilename().length() > 0) {
			String imageLoc = "file:///" + area.getImageData().getUrlLocation();
			// Outside the designer, a server directory replaces the local file URL.
			if (!createPDFInDesigner && (area.getBackImageServerDir().length() > 0)) {
				imageLoc = area.getBackImageServerDir() + area.getImageData().getImageFilename();
			}
			backImage = " background-image=\"" + imageLoc + "\" background-position-vertical=\"" + imageAlignToStringV(area.getBackVAlign()) + "\" background-position-horizontal=\""
					+ imageAlignToStringH(area.getBackHAlign()) + "\" ";
			celloutput += indent + "<fo:block-container " + backImage + "><fo:block>\n";
			celloutput += indent + "</fo:block></fo:block-container>\n";
		}

		for (int i = 0; i < inObjects.size(); i++) {
			BaseModel obj = (BaseModel) inObjects.get(i);

			// Other children, such as markers, produce no output.
			if (obj instanceof FieldModel || obj instanceof ChartModel || obj instanceof BaseBarcodeComponent || obj instanceof ImageFieldModel || obj instanceof LineFieldModel || obj instanceof ComboFieldModel
					|| obj instanceof LinkFieldModel || obj instanceof BoxFieldModel || obj instanceof FloatingTableModel || obj instanceof FreeFieldModel || obj instanceof MemoModel) {
				// Top level block
				celloutput += indent + "<fo:block-container absolute-position=\"fixed\" top=\"" + roundDecs(obj.getLocationY() + master.getActiveMarginTop()) + "cm\" left=\""
						+ roundDecs(obj.getLocationX() + master.getActiveMarginLeft()) + "cm\"" + ">";

				if (obj instanceof FieldModel) celloutput += toFOPFlavours((FieldModel) obj, parentXPath, margin, width, 0.0, area, true, false, indent);
				if (obj instanceof BoxFieldModel) celloutput += toFOP((BoxFieldModel) obj, margin, width, 0.0, indent, true);
				if (obj instanceof FloatingTableModel) celloutput += toFOP((FloatingTableModel) obj, margin, width, 0.0, indent, true);
				if (obj instanceof ChartModel) celloutput += toFOP((ChartModel) obj, parentXPath, margin, width, 0.0, area, true, indent);
				if (obj instanceof MemoModel) celloutput += toFOP((MemoModel) obj, parentXPath, margin, width, 0.0, area, true, indent);

				if (obj instanceof BaseBarcodeComponent) celloutput += toFOP((BaseBarcodeComponent) obj, parentXPath, margin, width, 0.0, true, indent);

				if (obj instanceof LineFieldModel) celloutput += toFOP((LineFieldModel) obj, parentXPath, margin, width, 0.0, area, true, false, indent);
				if (obj instanceof ComboFieldModel) celloutput += toFOPFlavours((ComboFieldModel) obj, parentXPath, margin, width, 0.0, area, true, false, indent);
				if (obj instanceof LinkFieldModel) celloutput += toFOP((LinkFieldModel) obj, parentXPath, margin, width, 0.0, area, true, indent);
				if (obj instanceof FreeFieldModel) celloutput += toFOP((FreeFieldModel) obj, parentXPath, margin, width, 0.0, area, true, indent);
				if (obj instanceof ImageFieldModel) celloutput += toFOP((ImageFieldModel) obj, parentXPath, margin, width, 0.0, area, true, indent);

				celloutput += "</fo:block-container>";

			}
		}

		return celloutput;
	}
}
