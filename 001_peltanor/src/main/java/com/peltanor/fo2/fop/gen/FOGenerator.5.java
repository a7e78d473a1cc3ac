package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.MarkerModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.RowMarkerModel;
import java.util.ArrayList;
import java.util.Vector;

public class FOGenerator {

    /**
     * Emits one fo:table-row per horizontal band of the area, as XSLT text. Row markers split the
     * height into bands and column markers split the width into columns, so n markers give n+1
     * bands. colWidths needs at least cols.length+1 entries.
     */
    private String generateTableRows(AreaModel area, MasterModel master, String parentXPath,  String parentAbsoluteXpath,
    		 double[] colWidths, String indent, String counterName)
            throws   SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {

        String s = "";
        // Usable width is the page width minus the left and right margins. It is used when the
        // area has no column markers.
        double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();


        // Landscape orientation: the usable width comes from the page height
        if (master.getActiveOrientation() == 1) {
            w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();
        }

        // A null marker list is treated as no markers.
        double rows[] = area.sortRowMarkers();
        if (rows == null)
            rows = new double[0];

        double cols[] = area.sortColsMarkers();
        if (cols == null)
            cols = new double[0];

        // rowStartpos
        double rowStartpos[] = new double[rows.length + 1];
        double rowHeight[] = new double[rows.length + 1];
        // Fixed fields ignore all markers, so every child lands in one cell covering the whole
        // area height.
        if (area.isFixedFields() == true) {
            rowStartpos = new double[1];
            rowHeight = new double[1];
            rows = new double[0];
            rowStartpos[0] = 0;
            rowHeight[0] = area.getHeight();
            cols = new double[0];
        }

        CellInfo[][] cells = new CellInfo[rows.length + 1][cols.length + 1];

        // Compute row positions and heights
        for (int line = 0; line <= rows.length; line++) {
            rowHeight[line] = 0;

            if (rows.length == 0) {
                rowHeight[line] = area.getHeight();
            } else if (line == 0) {
                rowHeight[line] = rows[line];
            } else if (line < rows.length) {
                rowHeight[line] = rows[line] - rows[line - 1];
            } else {
                rowHeight[line] = area.getHeight() - rows[line - 1];
            }

            rowStartpos[line] = 0;
            if (line > 0) {
                rowStartpos[line] = rows[line - 1];
            }
        }

        // Create cells
        for (int line = 0; line <= rows.length; line++) {

            double startRow = rowStartpos[line];
            double endRow = rowStartpos[line] + rowHeight[line];

            ArrayList v = area.getChildren();
            Vector vLine = new Vector<BaseModel>();
            for (int i = 0; i < v.size(); i++) {
                BaseModel obj = (BaseModel) v.get(i);

                if (obj instanceof MarkerModel) {
                    continue;
                }

                // An object belongs to a band by its top edge only, in the range [start, end). A
                // top edge lying exactly on a marker goes to the lower band.
                if (compareDouble(obj.getLocationY(), startRow) >= 0 && compareDouble(obj.getLocationY(), endRow) < 0) {
                    vLine.add(obj);
                }
            }

            // Area with rows but no cols
            if (cols.length == 0) {
                // Without column markers there is one cell spanning the full width w.
                cells[0][0] = new CellInfo(vLine, 0, w, 1, 1);
                continue;
            }

            int colSpan[] = new int[cols.length + 1];
            Vector[] colObjects = new Vector[colSpan.length];
            for (int j = 0; j < colSpan.length; j++) {
                colSpan[j] = 1;
            }

            for (int j = 0; j < colObjects.length; j++) {
                colObjects[j] = new Vector<BaseModel>();
            }

            // Put objects into its cell
            for (int h = 0; h < vLine.size(); h++) {

                BaseModel obj = (BaseModel) vLine.elementAt(h);

                // The start column is the first marker lying right of the object's X, or the last
                // column if there is none. With markers {3,7}, x=5 gives 1 and x=7 gives 2.
                int startCol = cols.length;
                for (int g = 0; g < cols.length; g++) {
                    if (compareDouble(obj.getLocationX(), cols[g]) < 0) {
                        startCol = g;
                        break;
                    }
                }

                colObjects[startCol].add(obj);

                // compute colspan
                double endPos = obj.getLocationX() + obj.getWidth();
                // The end column is the first marker at or past the right edge. An edge exactly on
                // a marker stays left of it, so x=1, width=6 ends at 7 and spans columns 0 to 1.
                int endCol = cols.length;

                for (int g = 0; g < cols.length; g++) {
                    if (compareDouble(endPos, cols[g]) <= 0) {
                        endCol = g;
                        break;
                    }
                }

                int span = endCol - startCol + 1;
                // Boxes and floating tables always occupy a single column.
                if (obj instanceof BoxFieldModel) {
                    span = 1;
                }
                if (obj instanceof FloatingTableModel) {
                    span = 1;
                }

                // A column keeps the widest span among the objects starting in it.
                if (colSpan[startCol] < span) {
                    colSpan[startCol] = span;
                }
            }

            double cellWidth = 0;

            int maxSpan;

            // Create cells and apply colspan
            for (int h = 0; h < colSpan.length; h = maxSpan) {

                // The group starting at h may widen when a column inside it has its own span. The
                // inner loop bound is re-read on every pass, so the widened range is scanned too.
                // With colSpan {2,3,1,1}, maxSpan grows from 2 to 3 and columns 0 to 2 merge.
                maxSpan = h + colSpan[h];

                // Because colspan is computed only for first cell, maxSpan of the others is not. So in this for we compute maxSpan
                for (int j = h; j < maxSpan; j++) {
                    if (j + colSpan[j] - 1 > maxSpan) {
                        maxSpan = j + colSpan[j] - 1;
                    }
                }

                cellWidth = 0;
                Vector cellObjects = new Vector<BaseModel>();
                for (int j = h; j < maxSpan; j++) {
                    cellWidth += colWidths[j];

                    for (int k = 0; k < colObjects[j].size(); k++) {
                        cellObjects.add(colObjects[j].elementAt(k));
                    }
                }

                // The margin is the X of the marker on the group's left edge.
                double margin;
                if (h == 0) {
                    margin = 0;
                } else {
                    margin = cols[h - 1];
                }

                cells[line][h] = new CellInfo(cellObjects, margin, cellWidth, maxSpan - h, 1);

                // Covered columns get placeholder cells, which the output loop skips because they
                // are not TYPE_NORMAL.
                for (int j = 1; j < maxSpan - h; j++) {
                    cells[line][h + j] = CellInfo.createColSpanCell();
                }
            }
        }


        // Do rowspan
        for (int line = 0; line <= rows.length; line++) {
            for (int col = 0; col < cols.length + 1; col++) {
                if (cells[line][col] == null) {
                    continue;
                }

                Vector v = cells[line][col].getObjects();
                for (int i = 0; i < v.size(); i++) {
                    BaseModel o = (BaseModel) v.elementAt(i);

                    boolean skip = false;

                    // Boxes have already rowspan generation
                    if (o instanceof BoxFieldModel) {
                        skip = true;
                    }

                    if (o instanceof FloatingTableModel) {
                        skip = true;
                    }

                    if (skip) {
                        continue;
                    }

                    // Bands are counted while the object's bottom lies below the band's bottom.
                    // With bands ending at 2,5,8, an object from y=1 with height 3 ends at 4 and
                    // spans 2 rows. An object reaching past the last band overshoots by one, which
                    // the clamp below corrects.
                    double objectEnd = o.getLocationY() + o.getHeight();
                    int span = 1;

                    for (int j = line; j <= rows.length; j++) {
                        if (compareDouble(objectEnd, rowStartpos[j] + rowHeight[j]) > 0) {
                            span++;
                        } else {
                            break;
                        }
                    }

                    if (span > cells[line][col].getRowSpan()) {
                        cells[line][col].setRowSpan(span);
                    }
                }
            }
        }

        // Mark the cells covered by a row span
        for (int line = 0; line <= rows.length; line++) {
            for (int col = 0; col < cols.length + 1; col++) {
                if (cells[line][col] == null || cells[line][col].getRowSpan() <= 1) {
                    continue;
                }

                int span = cells[line][col].getRowSpan();
                int colSpan = cells[line][col].getColSpan();

                // Limit the span to the rows of the table
                if (span + line > cells.length) {
                    span = cells.length - line;
                    cells[line][col].setRowSpan(span);
                }

                // Process all cells belonging to each span
                for (int i = 2; i <= span; i++) {
                    boolean doBreak = false;

                    // Process Cols
                    for (int j = 0; j < colSpan; j++) {

                        // Check if cell is already occupied. If so, reduce span and break;
                        if (cells[line + i - 1][col + j] != null && cells[line + i - 1][col + j].getObjects().size() > 0) {
                            // Decrement rowspan
                            cells[line][col].setRowSpan(i - 1);
                            doBreak = true;
                            break;
                        }

                        // Create a cell for each column
                        cells[line + i - 1][col + j] = CellInfo.createSpanCell();
                    }
                    if (doBreak) {
                        break;
                    }
                }
            }
        }


        // Finally create fo file
        for (int line = 0; line <= rows.length; line++) {

            incrementFormLevelCounter();

            String borderDef = "";

            // Initialize strings which depend on the cell
            if (area.getBorderType() == 2) {
                borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(), area.getBorderWidth());
            } else {
                RowMarkerModel separator = area.getSortedRowMarker(line);

                if (separator != null && separator.isBorder()) {
                    borderDef = FOPUtil.borderFieldToFOP("border-bottom", separator.getBorderStyle(), separator.getBorderColor(), separator.getBorderType(), separator.getBorderWidth());
                }
            }


            String pageBreak = "";

            String keepTogetherStr = "";
            // Every row but the last is kept with the next, so the whole area stays on one page.
            if (rows.length > 0 && line < rows.length && area.isKeepTogether()) {
                keepTogetherStr = "keep-with-next=\"always\" ";
            }
            if (area.isKeepTogether()) {
                keepTogetherStr += " keep-together.within-page=\"always\" ";
            }

            String backColor = "";

            if (area.isBackOpaque()) {
                backColor = " background-color=\"" + FOPUtil.colorToFOP(area.getBackColor()) + "\" ";
            }

            String rowsAtt = "";
            String cellStr = "";
            String rowStartStr = "";


            // Create cells
            if (cols.length != 0) {
                for (int col = 0; col < cols.length + 1; col++) {
                    if (cells[line][col] == null) {
                        continue;
                    }

                    CellInfo cell = cells[line][col];
                    if (cell.getType() != CellInfo.TYPE_NORMAL) {
                        continue;
                    }

                    cellStr += generateCellContent(area, cell.getObjects(), parentXPath,
                            cell.getMargin(), cell.getWidth(), cell.getColSpan(), col, cols.length + 1,
                            rowStartpos[line], cell.getRowSpan(), indent);

                    rowsAtt += getFree(cell.getObjectList(), 2);
                    rowStartStr += getFree(cell.getObjectList(), 6);
                }
            } else {
                cellStr += generateCellContent(area, cells[0][0].getObjects(), parentXPath,
                        0, w, 1, 1, 1, rowStartpos[line],
                        1, indent);
                rowsAtt += getFree(cells[0][0].getObjectList(), 2);
                rowStartStr += getFree(cells[0][0].getObjectList(), 6);
            }

            String outputHeight = "";
            if (area.isSetRowHeight()) {
                outputHeight = " height=\"" + roundDecs(rowHeight[line]) + "cm\" ";
            }

            String conditionalRowStr = "";
            // A band after the first is emitted only if the marker on its top edge has a non-empty
            // XPath test. The matching close follows the row.
            if (line > 0 && area.getSortedRowMarkerSize() >= line) {
                RowMarkerModel rm = area.getSortedRowMarker(line - 1);
                String cond = rm.getXpath();

                if (cond.length() > 0) {
                    int condType = rm.getXpathType();
                    cond = getRelativeXPath(cond, condType, parentXPath, null, false);
                    conditionalRowStr = getIdComment(rm) + "\n";
                    conditionalRowStr += indent + "<xsl:if test=\"" + cond + "\">\n";
                }
            }

            s += conditionalRowStr;

            // Odd position() values get the back colour and even ones the alternate colour. This
            // replaces the opaque background.
            if (area.isActAltBackColor()) {
                s += indent + " \t<xsl:variable name=\"bgclr\"> \n" + indent +
                        "\t<xsl:choose> \n" + indent +
                        "    \t<xsl:when test=\"position() mod 2\">" + FOPUtil.colorToFOP(area.getBackColor()) + "</xsl:when> \n" + indent +
                        "\t<xsl:otherwise>" + FOPUtil.colorToFOP(area.getAltBackColor()) + "</xsl:otherwise>\n " + indent +
                        " </xsl:choose> \n" + indent +
                        " </xsl:variable> \n";
                backColor = " background-color=\"{$bgclr}\" ";
            }

            s += indent + "    <fo:table-row " + rowsAtt + " " + pageBreak + " " + keepTogetherStr + borderDef + backColor + outputHeight + " >\n";
            // pageBreak is always empty here, so only rowsPerPage decides the break. xsl:attribute
            // must come before any child content of fo:table-row, so it is written before the
            // cells.
            if (pageBreak.length() == 0 && area.getRowsPerPage() > 0) {
                s += indent + "<xsl:if test=\"( $" + counterName + " mod " + area.getRowsPerPage() + " = 0)\">\n";
                s += indent + "<xsl:attribute name=\"break-before\">page</xsl:attribute>\n";
                s += indent + "</xsl:if>\n";
            }

            s += rowStartStr;
            s += cellStr;

            s += indent + "    </fo:table-row>\n";
            if (conditionalRowStr.length() > 0) {
                s += indent + "    </xsl:if>\n";
            }


        }

        return s;
    }



}
