/*
 * AreaModel models one report area: an ordered list of child models, which may be fields, row and
 * column markers or nested areas, plus settings for grouping, sorting, code snippets, paging and a
 * background image. Children go in through addObject, which sets the child's area back-reference
 * before inserting, and removal and reordering each fire their own "Report.Child*" event so
 * listeners can follow the list. Some setters record the old value and fire a property change,
 * while others assign silently. sortRowMarkers and sortColsMarkers fill the cached marker lists
 * that the getSorted* accessors read, so they must run first. getSizeFigure needs a master to be
 * set.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.adapters.AreaAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;

public class AreaModel extends BaseModel {

	/**
	 * Raw list of BaseModel children, including nested AreaModel instances. It is serialized as
	 * "Object" elements inside an "Objects" wrapper. The constructor creates it empty, and the
	 * position lookups below compare entries by identity.
	 */
	ArrayList children;

	/**
	 * Header area that getVisibleChildreaAreas emits just before this area.
	 */
	AreaModel headerArea;

	/**
	 * Footer area that getVisibleChildreaAreas emits just after this area.
	 */
	AreaModel footerArea;

	/**
	 * This list is null until sortRowMarkers runs, so getSortedRowMarker and
	 * getSortedRowMarkerSize depend on that call.
	 */
	@XmlTransient
	ArrayList<RowMarkerModel> sortedRowMarkers;

	/**
	 * This list is null until sortColsMarkers runs, so getSortedColMarker depends on that call.
	 */
	@XmlTransient
	ArrayList<ColumnMarkerModel> sortedColMarkers;

	@XmlTransient
	MasterModel master;

	@XmlTransient
	AreaAdapter adapter;

	@XmlTransient
	RulerModel rulerV;

	@XmlTransient
	RulerModel rulerH;

	boolean xmlGroupByLocal = false;

	String xmlGroupBy = "";

	String xmlGroupBy2 = "";

	String xmlGroupBy3 = "";

	String xmlSort = "";

	int xmlSortOrder = 0;

	int xmlSortType = 0;

	int xmlNodeType = 0;

	String xmlNode = "";

	String distinctField = "";

	boolean fixedFields = false;

	int rowsPerPage = -1;

	String finrFFFishCode = "";

	Color altBackColor = ColorConstants.white;

	boolean actAltBackColor = false;

	String startCode = "";

	String preAreaCode = "";

	String postAreaCode = "";

	String finishCode = "";

	String marker1Name = "";

	String marker2Name = "";

	String marker1XPath = "";

	String marker2XPath = "";

	String superArea = "";

	boolean showColumns = false;

	String columnsHeaderArea = "";

	boolean setRowHeight = true;

	/**
	 * Excluded from XML at the field; it is read and written through getImageData and
	 * setImageData.
	 */
	@XmlTransient
	ImageDataModel backImageData = new ImageDataModel();

	int backVAlign = 0;

	int backHAlign = 0;

	boolean showBackImage = false;

	boolean scaleBackImage = false;

	boolean embedBackImage = false;

	String backImageServerDir = "";

	@XmlElementWrapper(name = "Objects")
	@XmlElement(name = "Object")
	public ArrayList getChildren() {
		return children;
	}

	public void setChildren(ArrayList l) {
		children = l;
	}

	/**
	 * Compares with == rather than equals, so only the exact instance matches. Returns its index,
	 * or -1 if it is absent.
	 */
	public int getFieldPosition(BaseModel o) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == o) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the child first, so newPos indexes the shortened list. Only the upper bound is
	 * clamped, and the return value is the old index. For example, moving A within [A,B,C] to 5
	 * leaves [B,C], clamps 5 to 2, gives [B,C,A] and returns 0.
	 */
	public int changeFieldPosition(BaseModel o, int newPos) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == o) {
				children.remove(i);
				if (newPos > children.size()) {
					newPos = children.size();
				}
				children.add(newPos, o);
				// The event carries the old and new indexes so listeners can reorder views to
				// match.
				this.firePropertyChange("Report.ChildBackorFront", i, newPos);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Identity search, the same as getFieldPosition, and it is not limited to AreaModel children.
	 */
	public int getAreaPosition(BaseModel o) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == o) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans forward from the slot after p for the next nested AreaModel. With children [field,
	 * area, field, area] and p=1, it returns 3; -1 means none follows.
	 */
	public int getNextAreaPosition(int p) {
		for (int i = p + 1; i < children.size(); i++) {
			if (children.get(i) instanceof AreaModel) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans backward from the slot before p. For [area, field, area] and p=2, it returns 0.
	 */
	public int getPreviousAreaPosition(int p) {
		for (int i = p - 1; i >= 0; i--) {
			if (children.get(i) instanceof AreaModel) {
				return i;
			}
		}
		return -1;
	}

	public void addObject(BaseModel o) {
		// The back-reference is set before the child is appended and the event fires.
		o.setArea(this);
		children.add(o);
		firePropertyChange("Report.ChildAdded", null, o);
	}

	/**
	 * Inserts at index; an index outside 0..size makes ArrayList.add throw before any event fires.
	 */
	public void addObject(BaseModel o, int index) {
		o.setArea(this);
		children.add(index, o);
		firePropertyChange("Report.ChildAdded", null, o);
	}

	public void removeObject(BaseModel o) {
		// ArrayList.remove(Object) matches by equals. The event fires even when nothing was
		// removed, and the child's area reference is left as it was.
		children.remove(o);
		firePropertyChange("Report.ChildRemoved", null, o);
	}

	public AreaModel getHeaderArea() {
		return headerArea;
	}

	public void setHeaderArea(AreaModel a) {
		headerArea = a;
	}

	public AreaModel getFooterArea() {
		return footerArea;
	}

	public void setFooterArea(AreaModel a) {
		footerArea = a;
	}

	public String toString() {
		return getName();
	}

	public String getXmlGroupBy() {
		return xmlGroupBy;
	}

	public void setXmlGroupBy(String xmlGroupBy) {
		Object old = this.xmlGroupBy;
		this.xmlGroupBy = xmlGroupBy;
		this.firePropertyChange("Area.XmlGroupBy", old, this.xmlGroupBy);
	}

	boolean newPage = false;

	boolean keepTogether = false;

	/**
	 * Starts with an empty child list, border type 0 and the detail area type, and binds a fresh
	 * AreaAdapter to this instance.
	 */
	public AreaModel() {
		children = new ArrayList();
		borderType = 0;
		areaType = AREA_DETAIL;
		adapter = new AreaAdapter(this);
	}

	public boolean isNewPage() {
		return newPage;
	}

	public void setNewPage(boolean newPage) {
		Object old = this.newPage;
		this.newPage = newPage;
		this.firePropertyChange("Area.NewPage", old, this.newPage);
	}

	/**
	 * Ignores the requested class and always returns this area's adapter.
	 */
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	public String getXmlSort() {
		return xmlSort;
	}

	public boolean isKeepTogether() {
		return keepTogether;
	}

	public void setXmlSort(String xmlSort) {
		this.xmlSort = xmlSort;
	}

	public void setKeepTogether(boolean keepTogether) {
		this.keepTogether = keepTogether;
	}

	public ImageDataModel getImageData() {
		return backImageData;
	}

	public void setImageData(ImageDataModel backImageData) {
		Object old = this.backImageData;
		this.backImageData = backImageData;
		this.firePropertyChange("Area.BackImage", old, backImageData);
	}

	public String getXmlNode() {
		return xmlNode;
	}

	public String getSuperArea() {
		return superArea;
	}

	public boolean isShowColumns() {
		return showColumns;
	}

	public int getBackVAlign() {
		return backVAlign;
	}

	public int getBackHAlign() {
		return backHAlign;
	}

	public void setXmlNode(String xmlNode) {
		this.xmlNode = xmlNode;
	}

	public void setSuperArea(String superArea) {
		this.superArea = superArea;
	}

	public void setShowColumns(boolean showColumns) {
		this.showColumns = showColumns;
	}

	public void setBackVAlign(int backVAlign) {
		Object old = this.backVAlign;
		this.backVAlign = backVAlign;
		firePropertyChange(AREA_BACK_V_ALIGN_PROP, old, this.backVAlign);
	}

	public void setBackHAlign(int backHAlign) {
		Object old = this.backHAlign;
		this.backHAlign = backHAlign;
		firePropertyChange(AREA_BACK_H_ALIGN_PROP, old, this.backHAlign);
	}

	public int getXmlSortOrder() {
		return xmlSortOrder;
	}

	public int getXmlSortType() {
		return xmlSortType;
	}

	public int getXmlNodeType() {
		return xmlNodeType;
	}

	public void setXmlSortOrder(int xmlSortOrder) {
		this.xmlSortOrder = xmlSortOrder;
	}

	public void setXmlSortType(int xmlSortType) {
		this.xmlSortType = xmlSortType;
	}

	public void setXmlNodeType(int xmlNodeType) {
		this.xmlNodeType = xmlNodeType;
	}

	public String getColumnsHeaderArea() {
		return columnsHeaderArea;
	}

	public void setColumnsHeaderArea(String columnsHeaderArea) {
		this.columnsHeaderArea = columnsHeaderArea;
	}

	public MasterModel getMaster() {
		return master;
	}

	/**
	 * Excluded from XML, so the master link has to be restored in code after loading.
	 */
	@XmlTransient
	public void setMaster(MasterModel master) {
		this.master = master;
		if (master == null) {
			master = null;
		}
	}

	boolean isVisible = true;

	int areaType = AREA_DETAIL;

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	/**
	 * An index at or past the end gives null, while a negative index reaches ArrayList.get and
	 * throws.
	 */
	public RowMarkerModel getSortedRowMarker(int i) {
		if (i >= sortedRowMarkers.size()) {
			return null;
		}
		return sortedRowMarkers.get(i);
	}

	public int getSortedRowMarkerSize() {
		return sortedRowMarkers.size();
	}

	public ColumnMarkerModel getSortedColMarker(int i) {
		if (i >= sortedColMarkers.size()) {
			return null;
		}
		return sortedColMarkers.get(i);
	}

	/**
	 * Rebuilds the cached row-marker list by insertion sort on Y and returns the Y positions in
	 * the same order. Because the comparison is strict (<), markers with equal Y keep their child
	 * order. For example, markers a(2.0), b(1.0) and c(2.0) give [b,a,c] and return [1.0,2.0,2.0].
	 */
	public double[] sortRowMarkers() {
		// For optimization, it should be sorted adding
		ArrayList<RowMarkerModel> markers = new ArrayList<RowMarkerModel>();
		ArrayList childrenInArea = getChildren();
		for (int i = 0; i < childrenInArea.size(); i++) {
			// Every child is cast to BaseModel, including those that are not markers.
			BaseModel c = (BaseModel) childrenInArea.get(i);
			if (c instanceof RowMarkerModel) {
				RowMarkerModel row = (RowMarkerModel) c;
				double y = row.getLocationY();
				if (markers.size() == 0) {
					markers.add(row);
				} else {
					int j = 0;
					for (j = 0; j < markers.size(); j++) {
						if (y < markers.get(j).getLocationY()) {
							markers.add(j, row);
							break;
						}
					}
					// If the loop finished without a break, no marker has a larger Y, so the new
					// one goes at the end.
					if (j == markers.size()) {
						markers.add(row);
					}
				}
			}
		}
		// This replaces the cache wholesale, so indexes from an earlier sort may no longer match.
		sortedRowMarkers = markers;

		double[] pos = new double[markers.size()];
		for (int i = 0; i < markers.size(); i++) {
			pos[i] = markers.get(i).getLocationY();
		}

		return pos;
	}

	/**
	 * Rebuilds the cached column-marker list the same way, ordered by X ascending, and returns the
	 * X positions. Equal X values keep their child order.
	 */
	public double[] sortColsMarkers() {
		// For optimization, it should be sorted adding
		ArrayList<ColumnMarkerModel> markers = new ArrayList<ColumnMarkerModel>();
		ArrayList childrenInArea = getChildren();
		for (int i = 0; i < childrenInArea.size(); i++) {
			BaseModel c = (BaseModel) childrenInArea.get(i);
			if (c instanceof ColumnMarkerModel) {
				ColumnMarkerModel col = (ColumnMarkerModel) c;
				double x = col.getLocationX();
				if (markers.size() == 0) {
					markers.add(col);
				} else {
					int j = 0;
					for (j = 0; j < markers.size(); j++) {
						if (x < markers.get(j).getLocationX()) {
							markers.add(j, col);
							break;
						}
					}
					if (j == markers.size()) {
						markers.add(col);
					}
				}
			}
		}
		sortedColMarkers = markers;

		double[] pos = new double[markers.size()];
		for (int i = 0; i < markers.size(); i++) {
			pos[i] = markers.get(i).getLocationX();
		}

		return pos;
	}

	@XmlTransient
	public RulerModel getRulerV() {
		return rulerV;
	}

	public void setRulerV(RulerModel ruler) {
		rulerV = ruler;
	}

	@XmlTransient
	public RulerModel getRulerH() {
		return rulerH;
	}

	public void setRulerH(RulerModel ruler) {
		rulerH = ruler;
	}

	/**
	 * Walks nested areas depth-first and appends each one's header, the area itself and then its
	 * footer, before recursing into that area's children. It does not check isVisible. Header and
	 * footer areas are added but their children are not walked. For example, area A with header H,
	 * footer F and nested area B yields H, A, F, B.
	 */
	public void getVisibleChildreaAreas(List<BaseModel> listWithHeader) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof AreaModel) {
				AreaModel a = (AreaModel) children.get(i);
				if (a.getHeaderArea() != null) {
					listWithHeader.add(a.getHeaderArea());
				}
				listWithHeader.add(a);
				if (a.getFooterArea() != null) {
					listWithHeader.add(a.getFooterArea());
				}
				a.getVisibleChildreaAreas(listWithHeader);
			}
		}
	}

	/**
	 * Converts a figure pixel value to model units with Util.convertToUnit before storing it.
	 */
	public void setLocationYFromFigure(int h) {
		setLocationY(Util.convertToUnit(h));
	}

	public void setLocationXFromFigure(int x) {
		setLocationX(Util.convertToUnit(x));
	}

	/**
	 * The width is converted to pixels and then the master's left and right margins are
	 * subtracted. For example, an 800 px width with margins of 50 and 30 gives 720. The height is
	 * converted without any margin.
	 */
	public Dimension getSizeFigure() {
		int left = master.getLeftMaringPixels();
		int right = master.getRightMaringPixels();
		Dimension s = new Dimension();
		int tmpWidth = Util.convertToPixels(width);
		s.setSize(new Dimension(tmpWidth - left - right, Util.convertToPixels(height)));
		return s;
	}

	public boolean isShowBackImage() {
		return showBackImage;
	}

	public void setShowBackImage(boolean showBackImage) {
		Object old = this.showBackImage;
		this.showBackImage = showBackImage;
		this.firePropertyChange("Area.ShowBackImage", old, this.showBackImage);
	}

	public String getBackImageServerDir() {
		return backImageServerDir;
	}

	public void setBackImageServerDir(String backImageServerDir) {
		this.backImageServerDir = backImageServerDir;
	}

	public String getDistinctField() {
		return distinctField;
	}

	public String getPreAreaCode() {
		return preAreaCode;
	}

	public String getPostAreaCode() {
		return postAreaCode;
	}

	public void setDistinctField(String distinctField) {
		Object old = this.distinctField;
		this.distinctField = distinctField;
		this.firePropertyChange("Area.DistinctField", old, this.distinctField);
	}

	public void setPreAreaCode(String preAreaCode) {
		Object old = this.preAreaCode;
		this.preAreaCode = preAreaCode;
		// Fires under "Area.PreLoopCode", not a name derived from the field, so listeners must key
		// on this exact string.
		this.firePropertyChange("Area.PreLoopCode", old, this.preAreaCode);
	}

	public void setPostAreaCode(String postAreaCode) {
		Object old = this.postAreaCode;
		this.postAreaCode = postAreaCode;
		// Fires under "Area.PostLoopCode".
		this.firePropertyChange("Area.PostLoopCode", old, this.postAreaCode);
	}

	public String getStartCode() {
		return startCode;
	}

	public String getFinishCode() {
		return finishCode;
	}

	public void setStartCode(String startCode) {
		Object old = this.startCode;
		this.startCode = startCode;
		this.firePropertyChange("Area.StartCode", old, this.startCode);
	}

	public void setFinishCode(String finishCode) {
		Object old = this.finishCode;
		this.finishCode = finishCode;
		// Listeners must match the property string exactly as written here.
		this.firePropertyChange("Area.FnishCode", old, this.finishCode);
	}

	public String getXmlGroupBy2() {
		return xmlGroupBy2;
	}

	public String getXmlGroupBy3() {
		return xmlGroupBy3;
	}

	public void setXmlGroupBy2(String xmlGroupBy2) {
		Object old = this.xmlGroupBy2;
		this.xmlGroupBy2 = xmlGroupBy2;
		this.firePropertyChange("Area.XmlGroupBy2", old, this.xmlGroupBy2);
	}

	public void setXmlGroupBy3(String xmlGroupBy3) {
		Object old = this.xmlGroupBy3;
		this.xmlGroupBy3 = xmlGroupBy3;
		this.firePropertyChange("Area.XmlGroupBy3", old, this.xmlGroupBy3);
	}

	public boolean isXmlGroupByLocal() {
		return xmlGroupByLocal;
	}

	public void setXmlGroupByLocal(boolean xmlGroupByLocal) {
		Object old = this.xmlGroupByLocal;
		this.xmlGroupByLocal = xmlGroupByLocal;
		this.firePropertyChange("Area.XmlGroupByLocal", old, this.xmlGroupByLocal);
	}

	public boolean isSetRowHeight() {
		return setRowHeight;
	}

	public void setSetRowHeight(boolean setRowHeight) {
		Object old = this.setRowHeight;
		this.setRowHeight = setRowHeight;
		this.firePropertyChange("Area.SetRowHeight", old, this.setRowHeight);
	}

	public boolean isFixedFields() {
		return fixedFields;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setFixedFields(boolean fixedFields) {
		this.fixedFields = fixedFields;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public boolean isScaleBackImage() {
		return scaleBackImage;
	}

	public boolean isEmbedBackImage() {
		return embedBackImage;
	}

	public void setScaleBackImage(boolean scaleBackImage) {
		Object old = this.scaleBackImage;
		this.scaleBackImage = scaleBackImage;
		this.firePropertyChange("Area.ScaleBackImage", old, this.scaleBackImage);
	}

	public void setEmbedBackImage(boolean embedBackImage) {
		Object old = this.embedBackImage;
		this.embedBackImage = embedBackImage;
		this.firePropertyChange("Area.EmbedBackImage", old, this.embedBackImage);
	}

	public String getMarker1Name() {
		return marker1Name;
	}

	public String getMarker2Name() {
		return marker2Name;
	}

	public String getMarker1XPath() {
		return marker1XPath;
	}

	public String getMarker2XPath() {
		return marker2XPath;
	}

	public void setMarker1Name(String marker1Name) {
		this.marker1Name = marker1Name;
	}

	public void setMarker2Name(String marker2Name) {
		this.marker2Name = marker2Name;
	}

	public void setMarker1XPath(String marker1xPath) {
		marker1XPath = marker1xPath;
	}

	public void setMarker2XPath(String marker2xPath) {
		marker2XPath = marker2xPath;
	}

	
	/**
	 * Heights below 0.25, including negative ones, become 0 before the superclass stores them. For
	 * example, 0.2 becomes 0, while 0.25 is kept.
	 */
	public void setHeight(double h) {
		if(h<0.25) h = 0; 
		super.setHeight(h);
	}
	
	
	/**
	 * The color is written to and read from XML through ColorAdapter.
	 */
	@XmlJavaTypeAdapter(type = Color.class, value = ColorAdapter.class)
	public Color getAltBackColor() {
		return altBackColor;
	}

	/**
	 * Assigns without firing an event; only the on/off flag below notifies listeners.
	 */
	public void setAltBackColor(Color altBackColor) {
		this.altBackColor = altBackColor;
	}

	
	public boolean isActAltBackColor() {
		return actAltBackColor;
	}

	public void setActAltBackColor(boolean actAltBackColor) {
		Object old = this.actAltBackColor;
		this.actAltBackColor = actAltBackColor;
		// The flag fires under "Object.AltBackColor", so the color itself changes without
		// notification.
		this.firePropertyChange("Object.AltBackColor", old, actAltBackColor);
	}
}
