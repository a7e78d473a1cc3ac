package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RArea;
import com.peltanor.legacy.xreport.RImageFile;
import com.peltanor.legacy.xreport.RObject;

import java.awt.Color;
import java.util.UUID;
import java.util.Vector;

/**
 * Designer side of a report area. Most properties live in the runtime RArea. Related areas (super,
 * header, group header and footer) are kept only as names and looked up through report.findArea.
 */
public class RVAreaPanel {
    boolean resizing = false;

    int resizingY = 0;

    String SQLTable = "";

    String table = "";

    static String[] listOfTables = {};

    private String superArea = "";

    private String headerArea = "";

    private String groupBy = "";

    private String groupHeaderArea = "";

    private String groupFooterArea = "";

    private Vector<ColumnMarker> columnButtons = new Vector<>();

    private Vector<RowMarker> rowButtons = new Vector<>();

    private static int ROW_PANEL_WIDTH = 8;

    public RVArea area;

    private boolean visible = true;

    private boolean showColumnsHeaderArea = true;

    private String id = "";


    int height = 0;

    int width = 0;

    public RVAreaPanel() {
        area = new RVArea(this);

        // Random 32-character id without dashes. importLine replaces it with a non-blank ID read
        // from the report.
        id = UUID.randomUUID().toString().replaceAll("-", "");

    }

    public String getId() {
        return id;
    }

    // Intentionally empty: the size of the area is not changed here.
    public void setSize(int w, int h) {

    }

    // Return the separator for column i
    public RVSeparator getColSeparator(int i) {

        // An index past the last marker gives null instead of an exception.
        if (i >= columnButtons.size()) {
            return null;
        }

        ColumnMarker marker = columnButtons.elementAt(i);
        return marker.getProperties();

    }

    // RETURN THE Separator for row w
    public RVSeparator getRowSeparator(int i) {

        if (i >= rowButtons.size()) {
            return null;
        }

        RowMarker marker = rowButtons.elementAt(i);
        return marker.getProperties();

    }

    // Set the properties for the  separator of column i
    public void assignSeparatorToColumn(int col, RVSeparator sep) {

        // Indexes past the last marker are ignored without error.
        if (col < columnButtons.size()) {
            ColumnMarker m = columnButtons.elementAt(col);
            m.setProperties(sep);
        }

    }

    // Set the properties for the  separator of row i
    public void assignSeparatorToRow(int row, RVSeparator sep) {

        if (row < rowButtons.size()) {
            RowMarker m = rowButtons.elementAt(row);
            m.setProperties(sep);
        }

    }

    // Getter and Setter for the name of the area
    public String getPropName() {
        return area.runtimeArea.getName();
    }

    public void setPropName(String n) {
        // References are updated only on a real rename, that is, when an existing non-empty name
        // changes. The call happens while the old name is still set. The first naming skips it.
        if (area.runtimeArea.getName() != null &&
                area.runtimeArea.getName().length() > 0 &&
                area.runtimeArea.getName().compareTo(n) != 0) {
            area.report.changeReferences(this, n);
        }

        area.runtimeArea.setName(n);
    }


    // Getter and Setter for the keep_together property of the area
    public boolean getPropKeep_together() {
        return area.runtimeArea.keepTogether;
    }

    public void setPropKeep_together(boolean n) {
        area.runtimeArea.keepTogether = n;
    }

    // Setter and Getter for the property  of the area called XML_node
    // This property tells the report what is the XML hierarchy location of this area
    public String getPropXML_node() {
        return area.runtimeArea.xmlNode;
    }

    // Setter and Getter for the property  of the area called XML_node
    // This property tells the report what is the XML hierarchy location of this area
    public void setPropXML_node(String n) {
        area.runtimeArea.xmlNode = n;
    }


    /**
     * An area is a group detail area when its super area has a non-empty XML group-by. It is false
     * when no super area name is set.
     */
    public boolean isGroupDetailArea() {

        RVAreaPanel superArea = this.getSuperAreaPanel();
        if (superArea == null) {
            return false;
        }

        if (superArea.getPropXML_Group_by().length() > 0) {
            return true;
        }

        return false;

    }


    private RVAreaPanel getSuperAreaPanel() {

        // An empty or null super area name gives null. Otherwise the result is whatever findArea
        // returns for that name.
        if (this.getPropSuper_area() != null && this.getPropSuper_area().length() > 0) {
            return this.area.report.findArea(this.getPropSuper_area());
        }

        return null;
    }

    // Setter and Getter for the property XML_node_type. See also the getListXML_node_type()
    public String getPropXML_node_type() {
        return area.runtimeArea.xmlNodeType;
    }

    public void setPropXML_node_type(String n) {
        area.runtimeArea.xmlNodeType = n;
    }

    // Returns the list of possible values to select in the properties list for the property XML_node_type
    public String[] getListXML_node_type() {
        return new String[]{RArea.XMLNODE_ABSOLUTE, RArea.XMLNODE_RELATIVE};
    }

    // Setter and getter for the XML_sort property. It specifies a list of fields to sort the XML.
    public String getPropXML_Sort() {
        return area.runtimeArea.xmlSort;
    }

    // Setter and getter for the XML_sort property. It specifies a list of fields to sort the XML.
    public void setPropXML_Sort(String n) {
        area.runtimeArea.xmlSort = n;
    }

    // Getter and Setter of the XML_Group_by property of RVAreaPanel  a group by value.
    // Selects a field to group the report (for example all invoices by client).
    public String getPropXML_Group_by() {
        return area.runtimeArea.xmlGroupBy;
    }

    // Getter and Setter of the XML_Group_by property of RVAreaPanel  a group by value.
    // Selects a field to group the report (for example all invoices by client).
    public void setPropXML_Group_by(String n) {
        area.runtimeArea.xmlGroupBy = n;
    }

    // Getter and Setter of the XML_sort_dir of RVAreaPanel. It is the sort direction,
    // if sorting is activated. It can be ASCENDING or DESCENDING.
    //  RELATED TO: XML_sort property.
    public int getPropXML_Sort_dir() {
        return area.runtimeArea.xmlSortDirection;
    }

    // Getter and Setter of the XML_sort_dir of RVAreaPanel. It is the sort direction,
    // if sorting is activated. It can be ASCENDING or DESCENDING.
    // RELATD TO: XML_sort property.
    public void setPropXML_Sort_dir(int n) {
        area.runtimeArea.xmlSortDirection = n;
    }

    // Returns the list of values to choose as XMLSort_dir
    public String[] getListXML_Sort_dir() {
        return new String[]{"ASCENDING", "DESCENDING"};
    }

    // Getter and Setter of the XML_sort_type of RVAreaPanel. This is the sort type,
    // if sorting is activated. It can be NUMERIC or TEXT.
    public int getPropXML_Sort_type() {
        return area.runtimeArea.xmlSortType;
    }

    // Getter and Setter of the XML_sort_type of RVAreaPanel. This is the sort type,
    // if sorting is activated. It can be NUMERIC or TEXT.
    public void setPropXML_Sort_type(int n) {
        area.runtimeArea.xmlSortType = n;
    }

    // Returns the list of possible values as XMLSort_type
    public String[] getListXML_Sort_type() {
        return new String[]{"NUMERIC", "TEXT"};
    }

    // Getter and Setter of the super Area assigned to this components, by name.
    public String getPropSuper_area() {
        return superArea;
    }

    // Returns the group header area name
    public String getPropGroup_header() {
        return groupHeaderArea;
    }

    // Retyrns the group footer area name.
    public String getPropGroup_footer() {
        return groupFooterArea;
    }

    // Return the list of possible super areas
    public String[] getListSuper_area() {
        // Offers every area name except this area's own, so an area cannot be its own super area.
        return removeAreFromList(area.report.getAreaNames(true, true));
    }

    // When selecting the super area we only want to be able to select other areas, not ourselves.
    private String[] removeAreFromList(String[] list) {
        // Example: ["A","B","C"] with own name "B" gives ["A","C"]. When the own name is absent,
        // the j guard keeps the copy in bounds and the original list is returned.
        int j = 0;
        boolean areaInlist = false;
        String[] array = new String[list.length - 1];
        for (int i = 0; i < list.length; i++) {
            if (!getPropName().equals(list[i])) {
                if (j < array.length) {
                    array[j++] = list[i];
                }
            } else {
                areaInlist = true;
            }
        }

        return areaInlist ? array : list;

    }

    // Getter and setter for the header area name (not the area object).
    public String getPropHeader_area() {
        return headerArea;
    }

    public void setPropHeader_area(String s) {
        headerArea = s;
    }

    public void setPropSuper_area(String n) {
        superArea = n;
    }

    // Set the group footer area name (not the area object).
    public void setPropGroup_footer(String n) {
        groupFooterArea = n;
    }

    public void setPropGroup_header(String n) {
        groupHeaderArea = n;
    }

    public void setPropGroup_by(String n) {
        groupBy = n;
    }

    public String getPropGroup_by() {
        return groupBy;
    }

    // Get the height of the component
    public double getPropHeight() {
        return area.runtimeArea.height;
    }

    // Get the width of the component
    public double getPropWidth() {
        return area.runtimeArea.width;
    }

    // Set the height of the component
    public void setPropHeight(double h) {
        // Height and layout height are always set together.
        area.runtimeArea.height = h;
        area.runtimeArea.layoutHeight = h;

    }

    // Set the width of the component
    public void setPropWidth(double w) {
        area.runtimeArea.width = w;

    }

    // Imports a single property of this component from its serialized form, a tag and its value.
    // For example, NAME=HEADER1 results in a call of this method with "NAME" and "HEADER1".
    public void importLine(String key, String val) {

        // The runtime area sees every key first. The panel then handles the keys it keeps itself.
        // Keys match case-sensitively.
        area.runtimeArea.importLine(key, val);

        // A blank ID keeps the generated one.
        if(key.compareTo("ID")==0 && val.trim().length()>0) {
                this.id=val;

        }

        if (key.compareTo("NAME") == 0 && val.trim().length() > 0) {
            // Goes through setPropName so that renaming an already named area updates references
            // in the report.
            setPropName(val);
        }

        if (key.compareTo("HEIGHT") == 0) {
            // A non-numeric value throws NumberFormatException to the caller.
            setPropHeight(new Double(val).doubleValue());
        }

        if (key.compareTo("WIDTH") == 0) {
            setPropWidth(new Double(val).doubleValue());
        }

        if (key.compareTo("SUPAREA") == 0) {
            setPropSuper_area(val);
        }

        if (key.compareTo("HDRAREA") == 0) {
            setPropHeader_area(val);
        }

        if (key.compareTo("XMLNODE") == 0) {
            setPropXML_node(val);
        }

        if (key.compareTo("KEEPTOG") == 0) {
            // Only the exact value "1" means true.
            setPropKeep_together(val.equals("1") ? true : false);
        }

        if (key.compareTo("GROUPBY") == 0) {
            setPropGroup_by(val);
        }

        if (key.compareTo("GROUPHDR") == 0) {
            setPropGroup_header(val);
        }

        if (key.compareTo("GROUPFOO") == 0) {
            setPropGroup_footer(val);
        }

        if (key.compareTo("COLS") == 0) {
            setPropColumns(val);
        }

        if (key.compareTo("ROWS") == 0) {
            setPropRows(val);
        }

        if (key.compareTo("SHOWHEAD") == 0) {
            // Compared ignoring case.
            setPropShow_columns_header(val.equalsIgnoreCase("1"));
        }

    }

    // Get the Frame value. Frame is the set of lines that delimit the area.
    // The possible values are listed by getListFrame().
    public int getPropFrame() {
        return area.runtimeArea.getFrameType();
    }

    // Return the list of possible values for this property
    public String[] getListFrame() {
        String[] a = {
                "NONE",
                "AREA BORDER",
                "ONLY ROWS",
                "ONLY COLUMNS",
                "GRID"
        };
        return a;
    }

    // Set the Frame value. Frame is the set of lines that delimit the area.
    // The possible values are listed by getListFrame().
    public void setPropFrame(int i) {
        area.runtimeArea.setFrameType(i);
    }

    // Get the color to draw the frame.
    public Color getPropFrame_Color() {
        return area.runtimeArea.getFrameStyle().getColor();
    }

    // Activate this attribute to print the area in a new page.
    public void setPropNew_Page(boolean b) {
        area.runtimeArea.newPage = b;
    }

    // If true the area is printed at the start of a new page.
    public boolean getPropNew_Page() {
        return area.runtimeArea.newPage;
    }

    // If true the header is shown for this area if it has columns. By default the header is shown.
    public boolean getPropShow_columns_header() {
        return showColumnsHeaderArea;
    }

    // If true the header is shown for this area if it has columns. By default the header is shown.
    public void setPropShow_columns_header(boolean b) {
        showColumnsHeaderArea = b;
    }

    // Set the color to draw the frame
    public void setPropFrame_Color(Color c) {
        area.runtimeArea.getFrameStyle().setColor(c);
    }

    // Returns the style for the frame line. The possible values are listed by getListFrame_Style().
    public int getPropFrame_Style() {
        return area.runtimeArea.getFrameStyle().getType();
    }

    // Set the style for the frame line
    public void setPropFrame_Style(int c) {
        area.runtimeArea.getFrameStyle().setType(c);
    }

    // returns the list of possible values for this property
    public String[] getListFrame_Style() {
        String[] a = {
                "NONE",
                "SOLID",
                "DASHED",
                "DOTS",
                "DOUBLE",
                "GROOVE",
                "RIDGE",
                "INSET",
                "OUTSET"
        };
        return a;
    }

    // Get the width of the frame line.
    public double getPropFrame_Width() {
        return area.runtimeArea.getFrameStyle().getWidth();
    }

    // Get the list of possible values to select for this property
    public String[] getListFrame_Width() {
        String[] a = {
                "THIN",
                "MEDIUM",
                "THICK"
        };

        return a;
    }

    // Set the width of the frame line.
    public void setPropFrame_Width(double d) {
        // The width is stored as a float, so precision beyond float is lost.
        area.runtimeArea.getFrameStyle().setWidth((float) d);
    }

    // Returns the columns definition for for the area. As an array of double.
    public double[] getPropColumnsGrid() {
        return area.runtimeArea.getColumns();
    }

    // Returns the rows definition for for the area. As an array of double.
    public double[] getPropRowsGrid() {
        return area.runtimeArea.getRows();
    }

    // returns the columns as string,separated by vertical bars
    public String getPropColumns() {
        // Example: {1.5, 3.0} gives "1.5|3.0". No columns gives "".
        double[] grid = area.runtimeArea.getColumns();

        if (grid == null) {
            return "";
        }

        String tmp = "";
        for (int i = 0; i < grid.length; i++) {
            if (i > 0) {
                tmp += "|";
            }
            tmp += grid[i];
        }
        return tmp;
    }

    // Set the columns. As a set of list separated by vertical bar ("|").
    public void setPropColumns(String i) {
        // A blank string clears the columns. Otherwise the value is parsed by
        // RObject.convertDoubleList.
        if (i.trim().length() == 0) {
            area.runtimeArea.setColumns(null);
        } else {
            area.runtimeArea.setColumns(RObject.convertDoubleList(i));
        }

        // The header area receives the same column string, keeping its columns in line with this
        // area.
        RVAreaPanel header = this.getHeaderArea();
        if (header != null) {
            header.setPropColumns(i);
        }
    }

    // Finds the header if it exists and returns its Panel
    public RVAreaPanel getHeaderArea() {
        // An empty header name gives null. Otherwise findArea decides, and may also return null.
        if (this.getPropHeader_area().length() > 0) {
            return this.area.report.findArea(this.getPropHeader_area());
        }
        return null;
    }

    // Finds the group header if it exists and returns its Panel
    public RVAreaPanel getGroupHeaderArea() {
        if (this.getPropGroup_header().length() > 0) {
            return this.area.report.findArea(this.getPropGroup_header());
        }
        return null;
    }

    // Finds the group foter if it exists and returns its Panel
    public RVAreaPanel getGroupFooterArea() {
        if (this.getPropGroup_footer().length() > 0) {
            return this.area.report.findArea(this.getPropGroup_footer());
        }
        return null;
    }

    // shows the list of rows as a list of double values separated by vertical bars
    public String getPropRows() {
        double[] grid = area.runtimeArea.getRows();

        if (grid == null) {
            return "";
        }

        String tmp = "";
        for (int i = 0; i < grid.length; i++) {
            if (i > 0) {
                tmp += "|";
            }
            tmp += grid[i];
        }
        return tmp;
    }

    // receives a string with a list of double values separated by vertical bars and converts it to an array of doubles
    public void setPropRows(String i) {
        // Unlike columns, rows are not passed on to the header area.
        if (i.trim().length() == 0) {
            area.runtimeArea.setRows(null);
        } else {
            area.runtimeArea.setRows(RObject.convertDoubleList(i));
        }
    }

    // return the list of possible styles for the columns
    public String[] getListColumn_Style() {
        String[] a = {
                "NONE",
                "NORMAL",
                "DASHED",
                "DOTS",
                "DOUBLE",
                "GROOVE",
                "RIDGE",
                "INSET",
                "OUTSET"
        };
        return a;
    }

    // returns the background image for the area
    public RImageFile getPropBackgroundImage() {
        return area.runtimeArea.backImage;
    }

    // sets the background image for the area
    public void setPropBackgroundImage(RImageFile i) {

        // An image with neither name nor URL is ignored and the current image is kept.
        if (i.getName().length() == 0 && i.getUrlLocation().length() == 0) {
            return;
        }

        // Loaded before being stored, so the area only ever holds a loaded image.
        if (!i.getLoaded()) {
            i.loadImage();
        }

        area.runtimeArea.backImage = i;
    }

    // Get the alignment of the back horizontal aligment
    public int getPropBackgroundImageX() {
        return area.runtimeArea.backImageAlignX;
    }

    // Set the alignment of the back horizontal aligment
    public void setPropBackgroundImageX(int s) {
        area.runtimeArea.backImageAlignX = s;
    }

    // return the possible values for the back images alignment
    public String[] getListBackgroundImageX() {
        String[] a = {
                "LEFT", "CENTER", "RIGHT"
        };
        return a;
    }

    // get the vertical alignment for the back image
    public int getPropBackgroundImageY() {
        return area.runtimeArea.backImageAlignY;
    }

    // set the vertical alignment for the back image
    public void setPropBackgroundImageY(int s) {
        area.runtimeArea.backImageAlignY = s;
    }

    // return the list of possible values for the back alignment y property
    public String[] getListBackgroundImageY() {
        String[] a = {
                "TOP", "CENTER", "BOTTOM"
        };
        return a;
    }

    // get the background color for the area
    public Color getPropBack() {
        return area.runtimeArea.getBackground();
    }

    // set the background color for the area
    public void setPropBack(Color c) {
        area.runtimeArea.setBackground(c);
    }

    // if true we will fill the area with the back_color
    public void setPropBack_opaque(boolean b) {
        area.runtimeArea.setBackColorOpaque(b);
    }

    // if true we will fill the area with the back_color
    public boolean getPropBack_opaque() {
        return area.runtimeArea.isBackColorOpaque();
    }

    // Returns true if the area will be visible
    public boolean isVisibleArea() {
        return visible;
    }

    // Sets visible area or not.
    public void setVisibleArea(boolean visible) {
        this.visible = visible;
    }

    public RVArea getArea() {
        return area;
    }


}
