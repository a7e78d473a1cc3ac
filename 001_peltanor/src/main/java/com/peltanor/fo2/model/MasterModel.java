/*
 * Models one master page layout of a report: five fixed layout areas (page header, header, footer,
 * page footer, back), an ordered list of content areas, an XPath condition, margins, orientation
 * and page size. A ReportModel must be attached with setReport before the active getters are used.
 * When diffFormat is off, every effective margin, orientation, width and height is read from that
 * report rather than from this object's own fields. Width and orientation changes are pushed down
 * to each area and its horizontal ruler. Additions to and removals from the child list are
 * announced through property change events.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.adapters.MasterAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Master Model class
 *
 */
public class MasterModel extends BaseModel {

	boolean masterActive = false;
	String masterName = "";
	String xpathCond = "";
	boolean newPageSequenceForHeader=false;
	/**
	 * Kept out of XML binding and set only through setReport; when diffFormat is off it supplies
	 * the page format.
	 */
	@XmlTransient ReportModel report = null;
	@XmlTransient MasterAdapter adapter = null;
	
	/**
	 * Counter behind getNextAreaIndex; it starts at 0, so the first index handed out is 1.
	 */
	int currentAreaIndex = 0;
	
	/**
	 * Read by getActiveHeight only when diffFormat is on.
	 */
	double masterHeight = 0;
	
	// Areas within master layout
	AreaModel headerArea;
	AreaModel footerArea;
	AreaModel pageHeaderArea;
	AreaModel pageFooterArea;
	AreaModel backArea;

	
	// Areas within master content
	ArrayList<BaseModel> children = new ArrayList<BaseModel>();
	
	// Master margins (difference format)
	double marginTop = 2;
	double marginBottom = 2;
	double marginLeft = 2;
	double marginRight = 2;
	
	// Master page orientation and size (difference format)
	int masterOrientation = 0;
	int masterPageSize = 0;
	
	/**
	 * Switch read by every getActive* and get*MaringPixels method and by setRuntimeOrientation:
	 * false lets the report's values win, true uses this master's own fields.
	 */
	boolean diffFormat = false;
	/**
	 * Serialized as an Areas element wrapping one Area element per child, in list order. The live
	 * list is returned, so callers that modify it bypass the events fired by addObject and
	 * removeObject.
	 */
	@XmlElementWrapper(name="Areas")
	@XmlElement(name="Area")
	public ArrayList getChildren() {
		return children;
	}

	/**
	 * Each master owns one adapter, created here and returned by getAdapter.
	 */
	public MasterModel() {
		adapter = new MasterAdapter(this);
	}
	
	/**
	 * Replaces the list wholesale, without firing events or linking the new areas to this master.
	 */
	public void setChildren(ArrayList l) {
		children = l;
	}
	
	/**
	 * The requested class is ignored; the same adapter comes back for any argument.
	 */
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}

	/**
	 * Pre-increments, so on a fresh master successive calls return 1, 2, 3; setCurrentAreaIndex
	 * can move the sequence.
	 */
	public int getNextAreaIndex() {
		currentAreaIndex++;
		return currentAreaIndex;
	}

	/**
	 * Casts to AreaModel and links the area back to this master before appending. A non-area
	 * argument throws ClassCastException and leaves the list unchanged. Listeners receive the new
	 * child as the new value of Report.ChildAdded.
	 */
	public void addObject(BaseModel o) {
		((AreaModel) o).setMaster(this);
		children.add(o);
		firePropertyChange("Report.ChildAdded", null, o);

	}

	/**
	 * Same as addObject but inserts at position i, shifting later children; i must lie between 0
	 * and the current size.
	 */
	public void addObject(BaseModel o, int i) {
		((AreaModel) o).setMaster(this);
		children.add(i,o);
		firePropertyChange("Report.ChildAdded", null, o);

	}

	/**
	 * Removes the first equal element; Report.ChildRemoved fires even when the object was not in
	 * the list.
	 */
	public void removeObject(BaseModel o) {
		children.remove(o);
		firePropertyChange("Report.ChildRemoved", null, o);
	}

	public String toString() {
		return getName();
	}

	
	@XmlTransient
	public ReportModel getReport() {
		return report;
	}

	/**
	 * Report being used. This is necessary to get the margins, page format, etc 
	 * @param report
	 */
	public void setReport(ReportModel report) {
		this.report = report;
	}

	/**
	 * Unlike the setters below, these report getters do not check for a missing report, so
	 * setReport must have been called first.
	 */
	@XmlTransient	
	public String getReportName() {
		return report.getReportName();
	}

	@XmlTransient	
	public String getDateFormat() {
		return report.getDateFormat();
	}

	@XmlTransient	
	public String getUserFunctionsClass() {
		return report.getUserFunctionsClass();
	}

	/**
	 * Silently ignored while no report is attached; setDateFormat and setUserFunctionsClass behave
	 * the same way.
	 */
	public void setReportName(String reportName) {
		if ( report ==null) return;
		report.setReportName(reportName);
	}

	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}

	public void setMarginBottom(double marginBottom) {
		this.marginBottom = marginBottom;
	}

	public void setMarginLeft(double marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}

	/**
	 * Null rulers are skipped, so areas without a horizontal ruler are tolerated.
	 */
	private void cascadeOToRuler(RulerModel r, int w) {	
		if ( r!=null) r.setOrientation(w);
	}

	/**
	 * Gets the orientation to be used. The source would be either the report or the object, depending if diff format.
	 * @return
	 */
	public int getActiveOrientation() {
		if ( isDiffFormat() ) return masterOrientation;
		else return getReport().getOrientation();
	}

	/**
	 * Sets the orientation on the rulers of all areas, given the desired target (report or master).
	 * With diff format the master orientation is used instead of the given one.
	 * @param w
	 */
	public void setRuntimeOrientation(int w) {
		
		// Diff format overrides the caller's value, so the argument only matters when the master
		// shares the report's format.
		if ( isDiffFormat() ) {
			w = masterOrientation;
		} 
		
		if ( headerArea!=null) {
			cascadeOToRuler(headerArea.getRulerH(), w);
		}

		if ( footerArea!=null) {
			cascadeOToRuler(footerArea.getRulerH(), w);
		}

		if ( pageHeaderArea!=null) {
			cascadeOToRuler(pageHeaderArea.getRulerH(), w);
		}

		if ( pageFooterArea!=null) {
			cascadeOToRuler(pageFooterArea.getRulerH(), w);
		}

		if ( backArea!=null) {
			cascadeOToRuler(backArea.getRulerH(), w);
		}

		// Non-area children are skipped. Each content area passes the orientation to its own ruler
		// and to its header and footer rulers; this loop goes no deeper.
		for ( int i = 0;i<children.size();i++) {
			if ( children.get(i) instanceof AreaModel) {
				AreaModel a = (AreaModel) children.get(i);
				cascadeOToRuler(a.getRulerH(), w);
				if ( a.getHeaderArea()!=null) cascadeOToRuler(a.getHeaderArea().getRulerH(), w);
				if ( a.getFooterArea()!=null) cascadeOToRuler(a.getFooterArea().getRulerH(), w);				
			}			
		}
	}


	public void setDateFormat(String dateFormat) {
		if ( report ==null) return;
		
		report.setDateFormat(dateFormat);
	}

	public void setUserFunctionsClass(String userFunctionsClass) {
		if ( report ==null) return;
		
		report.setUserFunctionsClass(userFunctionsClass);
	}

	
	public boolean isMasterActive() {
		return masterActive;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterActive(boolean masterActive) {
		this.masterActive = masterActive;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public AreaModel getPageHeaderArea() {
		return pageHeaderArea;
	}

	public void setPageHeaderArea(AreaModel a) {
		this.pageHeaderArea = a;
	}

	public AreaModel getPageFooterArea() {
		return pageFooterArea;
	}

	public void setPageFooterArea(AreaModel a) {
		this.pageFooterArea = a;
	}

	public AreaModel getHeaderArea() {
		return headerArea;
	}

	public void setHeaderArea(AreaModel a) {
		this.headerArea = a;
	}

	public AreaModel getFooterArea() {
		return footerArea;
	}

	public void setFooterArea(AreaModel a) {
		this.footerArea = a;
	}

	public AreaModel getBackArea() {
		return backArea;
	}

	public void setBackArea(AreaModel a) {
		this.backArea = a;
	}

	/**
	 * Builds the top-to-bottom display order: page header, header, then for each content area its
	 * header, itself, its footer and whatever getVisibleChildreaAreas appends, then footer, page
	 * footer and back. Unset fixed areas are added as null entries that callers must skip. Every
	 * child is cast to AreaModel without a check.
	 */
	public List<BaseModel> getVisibleAreas() {
		List<BaseModel> listWithHeader = new ArrayList<BaseModel>();
		listWithHeader.add(getPageHeaderArea());
		listWithHeader.add(getHeaderArea());
		for ( int i = 0;i<children.size();i++) {
			AreaModel a = (AreaModel)children.get(i);
			if ( a.getHeaderArea()!=null) listWithHeader.add(a.getHeaderArea());
			listWithHeader.add(a);
			if ( a.getFooterArea()!=null) listWithHeader.add(a.getFooterArea());
			a.getVisibleChildreaAreas(listWithHeader);
		}
		listWithHeader.add(getFooterArea());
		listWithHeader.add(getPageFooterArea());
		listWithHeader.add(getBackArea());

		return listWithHeader;
	}
	
	
	/**
	 * Writes only when the width differs, leaving a ruler that already matches untouched.
	 */
	private void cascadeWToRuler(RulerModel r, double w) {	
		if ( r!=null && w!=r.getWidth() ) r.setWidth(w);
	}

	/**
	 * Applies the width to each fixed area and each content area with its header and footer, each
	 * followed by its horizontal ruler. Only after that is the width stored on this master through
	 * the base class.
	 */
	public void setWidth(double w) {
		
		if ( headerArea!=null) {
			headerArea.setWidth(w);
			cascadeWToRuler(headerArea.getRulerH(), w);
		}

		if ( footerArea!=null) {
			footerArea.setWidth(w);
			cascadeWToRuler(footerArea.getRulerH(), w);
		}

		if ( pageHeaderArea!=null) {
			pageHeaderArea.setWidth(w);
			cascadeWToRuler(pageHeaderArea.getRulerH(), w);
		}

		if ( pageFooterArea!=null) {
			pageFooterArea.setWidth(w);
			cascadeWToRuler(pageFooterArea.getRulerH(), w);
		}

		if ( backArea!=null) {
			backArea.setWidth(w);
			cascadeWToRuler(backArea.getRulerH(), w);
		}

		for ( int i = 0;i<children.size();i++) {
			if ( children.get(i) instanceof AreaModel) {
				AreaModel a = (AreaModel) children.get(i);
				a.setWidth(w);
				cascadeWToRuler(a.getRulerH(), w);
				if ( a.getHeaderArea()!=null) {
					a.getHeaderArea().setWidth(w);
					cascadeWToRuler(a.getHeaderArea().getRulerH(), w);
				}
				if ( a.getFooterArea()!=null) {
					a.getFooterArea().setWidth(w);
					cascadeWToRuler(a.getFooterArea().getRulerH(), w);
				}

			}			
		}

		super.setWidth(w);
	}

	public int getCurrentAreaIndex() {
		return currentAreaIndex;
	}

	public void setCurrentAreaIndex(int currentAreaIndex) {
		this.currentAreaIndex = currentAreaIndex;
	}

	/**
	 * The event carries no old or new value; listeners must re-read the areas themselves.
	 */
	public void childAreaRefresh() {
		 firePropertyChange("Report.ChildAreaRefresh", null, null);
	}

	public void setHeight(double h) {
		super.setHeight(h);
	}
	
	/**
	 * Calculates the display area height, based on the areas it will show
	 * @return
	 */
	public int calculateDisplayHeight() {
		// Each non-null area adds its figure height plus one top ruler height. For example, areas
		// of 100, 60 and 40 pixels with a ruler of 20 pixels give 200 + 3 × 20 = 260. Null entries
		// from getVisibleAreas are neither summed nor counted.
		List<BaseModel> areas = getVisibleAreas();
		int height = 0;
		int count = 0;
		for ( int i = 0;i<areas.size();i++) {
			AreaModel a = (AreaModel)areas.get(i);
			if ( a==null) continue;
			height += a.getSizeFigure().height;			
			count++;
		}
		height += count*Util.convertToPixels(Util.getTopRulerHeight());
		return height;
	} 

	/**
	 * Compares by identity rather than equals, returning the first matching index, or -1.
	 */
	public int getAreaPosition(BaseModel o) {
		for ( int i = 0;i<children.size();i++) 
			if ( children.get(i)==o) return i;
		return -1;
	}

	/**
	 * Condition, if any, that will be used to determine we are in this master. It is realted to the pattern
	 * (pattern/xpath)
	 * @return the xpathCond
	 */
	public String getXpathCond() {
		return xpathCond;
	}

	/**
	 * @param xpath the xpathCond to set
	 */
	public void setXpathCond(String xpath) {
		this.xpathCond = xpath;
	}

	/**
	 * Wether o set to use different page format between master layout objects (header, footer, etc) and the complete report.
	 * @return the diffFormat
	 */
	public boolean isDiffFormat() {
		return diffFormat;
	}

	/**
	 * @param diffFormat the diffFormat to set
	 */
	public void setDiffFormat(boolean diffFormat) {
		this.diffFormat = diffFormat;
	}

	/**
	 * Fires Master.Orientation with the old and new values; setMasterPageSize below fires nothing.
	 */
	public void setMasterOrientation(int o) {
		int old = masterOrientation;
		masterOrientation = o;
		firePropertyChange("Master.Orientation", old, o);
	}

	public void setMasterPageSize(int s) {
		masterPageSize = s;
	}
	public int getMasterOrientation() {
		return masterOrientation;
	}

	public int getMasterPageSize() {
		return masterPageSize;
	}

	/**
	 * masterPageSize indexes BaseModel.standardSizes, whose column 0 holds the width. An index at
	 * or beyond the table length yields 0.
	 */
	public double getWidthForPageSize() {
		if ( masterPageSize>=BaseModel.standardSizes.length) return 0;
		else return BaseModel.standardSizes[masterPageSize][0];
	}

	/**
	 * Same lookup as getWidthForPageSize, reading column 1, the height.
	 */
	public double getHeightForPageSize() {
		if ( masterPageSize>=BaseModel.standardSizes.length) return 0;
		else return BaseModel.standardSizes[masterPageSize][1];
	}

	public double getMasterHeight() {
		return masterHeight;
	}

	public void setMasterHeight(double masterHeight) {
		this.masterHeight = masterHeight;
	}

	/**
	 * Takes the report's margin when diffFormat is off and this master's own margin when it is on,
	 * then converts it to pixels; the other three pixel getters follow the same rule.
	 */
	public int getLeftMaringPixels() {
		if ( !isDiffFormat() ) return Util.convertToPixels(getReport().getMarginLeft());
		else return Util.convertToPixels(marginLeft);
	}

	public int getRightMaringPixels() {
		if ( !isDiffFormat() ) return Util.convertToPixels(getReport().getMarginRight());
		else return Util.convertToPixels(marginRight);
	}

	public int getTopMaringPixels() {
		if ( !isDiffFormat() ) return Util.convertToPixels(getReport().getMarginTop());
		else return Util.convertToPixels(marginTop);
	}

	public int getBottomMaringPixels() {
		if ( !isDiffFormat() ) return Util.convertToPixels(getReport().getMarginBottom());
		else return Util.convertToPixels(marginBottom);
	}

	/**
	 * Raw stored margins, returned regardless of diffFormat; the getActive* variants give the
	 * effective value.
	 */
	public double getMarginTop() {
		return marginTop;
	}

	public double getMarginBottom() {
		return marginBottom;
	}

	public double getMarginLeft() {
		return marginLeft;
	}

	public double getMarginRight() {
		return marginRight;
	}

	public double getActiveMarginTop() {
		if ( !isDiffFormat() ) return getReport().getMarginTop();
		else return marginTop;
	}

	public double getActiveMarginBottom() {
		if ( !isDiffFormat() ) return getReport().getMarginBottom();
		else return marginBottom;
	}

	public double getActiveMarginLeft() {
		if ( !isDiffFormat() ) return getReport().getMarginLeft();
		else return marginLeft;
	}

	public double getActiveMarginRight() {
		if ( !isDiffFormat() ) return getReport().getMarginRight();
		else return marginRight;
	}

	
	/**
	 * With diffFormat on, the height comes from masterHeight, while the width comes from the
	 * inherited width field set by setWidth.
	 */
	public double getActiveHeight() {
		if ( !isDiffFormat() ) return getReport().getHeight();
		else return masterHeight;
	}
	
	public double getActiveWidth() {
		if ( !isDiffFormat() ) return getReport().getWidth();
		else return width;
	}

	/**
	 * @return the newPageSequenceForHeader
	 */
	public boolean isNewPageSequenceForHeader() {
		return newPageSequenceForHeader;
	}

	/**
	 * @param newPageSequenceForHeader the newPageSequenceForHeader to set
	 */
	public void setNewPageSequenceForHeader(boolean newPageSequenceForHeader) {
		this.newPageSequenceForHeader = newPageSequenceForHeader;
	}
	
	
	
}
