/*
 * Holds one report master for the designer: a runtime report that owns page size, margins,
 * resolution and orientation, plus the designer area panels laid out against it. init builds a
 * default layout, while importMaster rebuilds the same state from a text stream of KEY=value lines
 * and marker lines. Header, footer, page header, page footer and background panels live in their
 * own fields with visibility flags, and the ordered areas vector holds the panels placed through
 * addArea. Panel pixel sizes are derived from the report's page size, margins and resolution, so
 * those need to be set before panels are sized.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.RReport;
import com.peltanor.legacy.xreport.RReportImp;

import java.io.BufferedReader;
import java.util.Vector;

public class RVReportMaster {
	/**
	 * Runtime report that carries page size, margins, resolution and orientation; every pixel size
	 * computed here reads it.
	 */
	private RReport report=null;
	/**
	 * Restored from ACOUNTER during import; the shown code only stores and returns it.
	 */
	private int areaNameCounter=1;

	private RVAreaPanel hdrArea;
	private RVAreaPanel footerArea;
	private RVAreaPanel hdrPageArea;
	private RVAreaPanel footerPageArea;
	private RVAreaPanel backArea;

	/**
	 * Visibility flags are set from each AREA line during import; init leaves them all false.
	 */
	private boolean backAreaVisible=false;
	private boolean hdrAreaVisible=false;
	private boolean footerAreaVisible=false;
	private boolean hdrPageAreaVisible=false;
	private boolean footerPageAreaVisible=false;
	private boolean active=true;

	private String name="";

	private RVReport rvreport;
	/**
	 * Ordered body areas; addArea inserts into it and getAreasVector hands out this same list
	 * rather than a copy.
	 */
	private Vector areas;

	public RVReportMaster(RVReport rv){
		areas=new Vector();
		this.areaNameCounter=1;
		rvreport=rv;
		report=new RReportImp();
	}

	/**
	 * Builds a default layout: five panels kept only in their own fields, then a column header and
	 * a detail area appended to areas in that order. The detail names Header as its super area and
	 * the column header as its header area, so the column header's name must be set before it is
	 * read. Each call appends two more areas.
	 */
	public void init(){
		hdrArea=createNewArea(1.5);
		hdrArea.setPropName("Header");
		hdrArea.area.runtimeArea.setAreaType(32);

		hdrPageArea=createNewArea(1.5);
		hdrPageArea.setPropName("Page Header");
		hdrPageArea.area.runtimeArea.setAreaType(2);

		footerArea=createNewArea(1.5);
		footerArea.setPropName("Footer");
		footerArea.area.runtimeArea.setAreaType(16);

		footerPageArea=createNewArea(1.5);
		footerPageArea.setPropName("Page Footer");
		footerPageArea.area.runtimeArea.setAreaType(1);

		backArea=createNewArea(10.0);
		backArea.setPropName("Background");
		backArea.area.runtimeArea.setAreaType(256);
		
		RVAreaPanel detailColHeader=createNewArea(2.0);
		detailColHeader.setPropName("Detail columns header");
		detailColHeader.setPropSuper_area("");
		detailColHeader.area.runtimeArea.setAreaType(512);

		RVAreaPanel detail=createNewArea(4.0);
		detail.setPropName("Detail");
		detail.setPropSuper_area("Header");
		detail.setPropHeader_area(detailColHeader.getPropName());
		detail.area.runtimeArea.setAreaType(128);

		// addArea sizes both panels again, this time adding the extra pixels that createNewArea
		// leaves out.
		addArea(detailColHeader,null,detailColHeader.getPropHeight());
		addArea(detail,null,detail.getPropHeight());

	}

	public int getAreaNameCounter() {
		return areaNameCounter;
	}

	public void setAreaNameCounter(int areaNameCounter) {
		this.areaNameCounter = areaNameCounter;
	}

	public Vector getAreasVector(){
		return areas;
	}

	/**
	 * Copies the vector into a new array in the same order, casting each element.
	 */
	public RVAreaPanel[] getAreas(){
		RVAreaPanel[] a=new RVAreaPanel[areas.size()];
		for(int i=0;i<areas.size();i++){
			a[i]=(RVAreaPanel)areas.elementAt(i);
		}
		return a;
	}

	/**
	 * Returns selectable area names with an empty string first; footer, page footer and background
	 * panels are left out, while the report and page headers are included only when asked.
	 * Example: areas holding the default column header and detail give {"", "Detail columns
	 * header", "Detail"}.
	 */
	public String[] getAreaNames(boolean includeReportHeader, boolean includePageHeader){
		String[] s=new String[100];
		int count=0;
		for(int i=0;i<areas.size();i++){
			RVAreaPanel area = (RVAreaPanel)areas.elementAt(i);
			if(!(area==hdrPageArea && !includePageHeader) && area!=footerPageArea && area!=footerArea && area!=backArea && !(area==hdrArea && !includeReportHeader)){
				s[count++]=area.getPropName();
			}
		}
		String[] s2=new String[count+1];
		s2[0]="";
		for(int j=0;j<count;j++){
			s2[j+1]=s[j];
		}
		return s2;
	}

	public RVAreaPanel gethdrArea() {
		return hdrArea;
	}

	public RVAreaPanel getfooterArea() {
		return footerArea;
	}

	public RVAreaPanel gethdrPageArea() {
		return hdrPageArea;
	}

	public RVAreaPanel getfooterPageArea() {
		return footerPageArea;
	}

	public RVAreaPanel getbackArea() {
		return backArea;
	}

	/**
	 * Width is the printable page width in pixels and height is h times the resolution, e.g. h=1.5
	 * at resolution 40 gives 60 pixels. The width property is stored back in report units by
	 * dividing by the resolution.
	 */
	private RVAreaPanel createNewArea(double h){
		RVAreaPanel rap=new RVAreaPanel();
		rap.area.report=rvreport;
		int tmpw=getReportWidthPixels();
		int tmph=(int)(h*report.getResolution());
		rap.setSize(tmpw,tmph);
		rap.setPropHeight(h);
		rap.setPropWidth((double)getReportWidthPixels()/report.getResolution());
		return rap;	
	}

	/**
	 * Page width in pixels minus both side margins scaled by the resolution; e.g. 800 pixels,
	 * margins 1.0 and 1.0 at resolution 40 gives 800-80 = 720. The cast drops any fraction.
	 */
	public int getReportWidthPixels(){
		double w=getReport().getPageWidthPixels();
		int r=getReport().getResolution();
		return (int)(w-(getReport().marginLeft+getReport().marginRight)*r);
	}

	/**
	 * Same calculation as the width, using the top and bottom margins.
	 */
	public int getReportHeightPixels(){
		double h=getReport().getPageHeightPixels();
		int r=getReport().getResolution();
		return (int)(h-(getReport().marginTop+getReport().marginBottom)*r);
	}

	/**
	 * Sets the panel's report, height and pixel size, then places it: appended when before is
	 * null, otherwise inserted at before's index so it comes just ahead of it. Matching is by
	 * reference.
	 */
	public void addArea(RVAreaPanel rap,RVAreaPanel before,double height){
		rap.area.report=rvreport;
		rap.setPropHeight(height);
		// every area panel gets a fixed number of extra pixels on top of its content height
		rap.setSize(getReportWidthPixels(),(int)(36.0+height*(double)report.getResolution()));
		if(before!=null){
			for(int i=0;i<areas.size();i++){
				if(areas.elementAt(i)==before){
					areas.insertElementAt(rap,i);
					return;
				}
			}
		}else{
			areas.addElement(rap);
		}
	}

	protected RReport getReport(){ return report;}

	public double getPropWidth(){ return report.mPageWidthCM;}
	public double getPropHeight(){ return report.mPageHeightCM;}
	public double getPropMargin_Top(){ return report.marginTop;}
	public double getPropMargin_Bottom(){ return report.marginBottom;}
	public double getPropMargin_Left(){ return report.marginLeft;}
	public double getPropMargin_Right(){ return report.marginRight;}

	public void setPropMargin_Top(double margin){ report.marginTop=margin;}
	public void setPropMargin_Bottom(double margin){ report.marginBottom=margin;}
	public void setPropMargin_Left(double margin){ report.marginLeft=margin;}
	public void setPropMargin_Right(double margin){ report.marginRight=margin;}


	/**
	 * Page size changes go through setDefaultPageSize with the other dimension kept; margins are
	 * written straight to the report fields.
	 */
	public void setPropWidth(double w){ report.setDefaultPageSize(w,report.mPageHeightCM);}
	public void setPropHeight(double h){ report.setDefaultPageSize(report.mPageWidthCM,h);}

	public int getPropOrientation(){ 
		return report.getOrientation();
	}

	public void setPropOrientation(int orientation){ 
		report.setOrientation(orientation);
	}

	/**
	 * Index 1 here lines up with the value 1 that import sets for HORIZONTAL.
	 */
	public String[] getListOrientation(){
		String[] a={"Vertical","Horizontal"};
		return a;
	}

	/**
	 * Reads one line at a time: a line with '=' after its first character splits into a trimmed
	 * key and an untrimmed value, and any other line keeps the whole line as key with an empty
	 * value. Returns true on the END MASTER line and false if the stream ends first. areas is
	 * cleared at the start, but the header, footer and background fields keep their old panels
	 * until an AREA line replaces them.
	 */
	public boolean importMaster(BufferedReader reader) throws Exception{
		String l="";
		String k="";
		String v="";
		char cr=13;
		char lf=10;
		RVAreaPanel area=null;
		RVObject obj=null;
		String currentObjectType="";
		RObject currentMainFlavour=null;
		RObject currentFlavour=null;

		// Count the vertical and horizontal separators in the current area so each goes to the
		// next column or row index; both restart at END AREA.
		int colMarkerCount=0;
		int rowMarkerCount=0;

		areas.removeAllElements();

		boolean inArea=false;
		boolean inObject=false;
		// HEIGHT, WIDTH and the margin keys are honoured only until the first AREA line; later
		// lines with those keys reach only areas and objects.
		boolean masterHeaderEnd=false;
		l=reader.readLine();

		while(l!=null){
			k=l;
			if(k.indexOf("=")>0){
				k=k.substring(0,k.indexOf("=")).trim();
				v=l.substring(l.indexOf("=")+1,l.length());
			}else{
				v="";
			}
			if(k.compareTo("ACOUNTER")==0){   	 				
				setAreaNameCounter(Integer.parseInt(v));
			}
			
			if(k.compareTo("TNAME")==0){   	 
				name=v;
			}
			if(k.compareTo("ACTIVE")==0){ 				
				active=v.equalsIgnoreCase("1");
			}
			if(k.compareTo("HEIGHT")==0 && !masterHeaderEnd){
				getReport().setDefaultPageSize(getReport().mPageWidthCM,new Double(v).doubleValue());
			}
			if(k.compareTo("LEFT")==0 && !masterHeaderEnd){	
				setPropMargin_Left(new Double(v).doubleValue());
			}
			if(k.compareTo("RIGHT")==0 && !masterHeaderEnd){ 
				setPropMargin_Right(new Double(v).doubleValue());
			}
			if(k.compareTo("BOTTOM")==0 && !masterHeaderEnd){ 
				setPropMargin_Bottom(new Double(v).doubleValue());
			}
			if(k.compareTo("TOP")==0 && !masterHeaderEnd){ 				
				setPropMargin_Top(new Double(v).doubleValue());
			}
			if(k.compareTo("WIDTH")==0 && !masterHeaderEnd){
				getReport().setDefaultPageSize(new Double(v).doubleValue(),getReport().mPageHeightCM);
			}
			// Resolution is taken wherever it appears, so a RESOLUTI line after panels are sized
			// does not resize them.
			if(k.compareTo("RESOLUTI")==0){ 			
				getReport().setResolution(new Integer(v).intValue());
			}
			if(k.compareTo("ORIENTAT")==0 && v.compareTo("HORIZONTAL")==0){ 				
				setPropOrientation(1);
			}
			// Each AREA starts a fresh 1.5-high panel. Its value is scanned for markers by
			// substring, and each match stores the panel in that field with visibility taken from
			// whether VISIBLE occurs. A value matching several markers sets several fields to the
			// same panel; only a panel matching none is appended to areas.
			if(k.compareTo("AREA")==0){ 
				
				area=new RVAreaPanel();
				area.area.report=rvreport;
				area.setSize(getReportWidthPixels(),(int)(1.5*report.getResolution()));
				area.setPropHeight(1.5);
				boolean hdr_footer=false;

				if(v.indexOf("HEADER")>=0){
					hdrArea=area;
					hdrAreaVisible=(v.indexOf("VISIBLE")>=0);
					hdr_footer=true;
				}	
				if(v.indexOf("HPAGE")>=0){
					hdrPageArea=area;
					hdrPageAreaVisible=(v.indexOf("VISIBLE")>=0);
					hdr_footer=true;
				}	
				if(v.indexOf("FOOTER")>=0){
					footerArea=area;
					footerAreaVisible=(v.indexOf("VISIBLE")>=0);
					hdr_footer=true;
				}	
				if(v.indexOf("FPAGE")>=0){ 
					footerPageArea=area;
					footerPageAreaVisible=(v.indexOf("VISIBLE")>=0);
					hdr_footer=true;
				}	
				if(v.indexOf("BACK")>=0){ 
					backArea=area;			
					backArea.setPropName("Background");
					backAreaVisible=(v.indexOf("VISIBLE")>=0);
					hdr_footer=true;
				}
				if(!hdr_footer){
					addArea(area, null, area.getPropHeight());
				}
				// inArea is set before the forwarding step below, so the AREA line itself also
				// reaches area.importLine.
				inArea=true;				
				masterHeaderEnd=true;

			}
			if(k.compareTo("RVOBJECT")==0){ 
				v=v.replaceAll("com.peltanor.xreportdes", "com.peltanor.legacy.xreportdes");
				obj=(RVObject)Class.forName(v).newInstance();

				currentObjectType=obj.robject.getClass().getName();
				currentFlavour=obj.robject;
				currentMainFlavour=currentFlavour;
				
				// Separators are not added as area objects; obj holds them until END OBJECT
				// assigns them to a column or row.
				if(currentObjectType.indexOf("RSeparator")==-1)
					area.area.addObject(obj);
				
				inObject=true;
				inArea=false;
			}
			// Adds a flavour to the object's main flavour and sends the property lines that follow
			// to that newest flavour.
			if(l.compareTo("--- NEW FLAVOUR ---")==0){
				currentMainFlavour.addFlavour(); 
				currentFlavour=(RObject) currentMainFlavour.flavours.elementAt(currentMainFlavour.flavours.size()-1);
			}
			if(l.compareTo("--- END AREA ---")==0){ 				
				inArea=false;
				colMarkerCount=0;
				rowMarkerCount=0;
			}
			// Vertical separators become column markers and horizontal ones row markers, numbered
			// in the order they appear within the area.
			if(l.compareTo("--- END OBJECT ---")==0){ 
				inObject=false;				
				if(currentObjectType.indexOf("RSeparator")>=0){
					if(((RVSeparator)obj).getVertical()){
						area.assignSeparatorToColumn(colMarkerCount,(RVSeparator)obj);
						colMarkerCount++;
					}
					if(!((RVSeparator)obj).getVertical()){
						area.assignSeparatorToRow(rowMarkerCount,(RVSeparator)obj);
						rowMarkerCount++;
					}
				}
			}
			if(inArea){
				area.importLine(k, v);
			}
			if(inObject){
				// For pictures, the lines after BASE64 up to the ENDBASE64 marker are appended to
				// the value with CR LF after each, then passed in one importLine call; the marker
				// line is consumed here.
				if(k.compareToIgnoreCase("BASE64")==0){
					if(obj instanceof RVPicture){
						l=reader.readLine();
						while(!l.equalsIgnoreCase("-- ENDBASE64")){
							v+=l+cr+lf;	
							l=reader.readLine();
						}
					}
				}
				// inObject is set on the RVOBJECT line and cleared on END OBJECT, so the RVOBJECT
				// line and marker lines such as NEW FLAVOUR are forwarded here, but END OBJECT is
				// not.
				obj.importLine(k, v, currentFlavour);
			}
			if(l.compareTo("--- END MASTER ---")==0){ 				
				return true;				
			}			
			l=reader.readLine();
		}
		return false;
	}


	/**
	 * Passes a key and value straight to the runtime report.
	 */
	public void importLine(String k,String v){
		report.importLine(k,v);
	}

	public boolean isBackAreaVisible() {
		return backAreaVisible;
	}

	public boolean isHdrAreaVisible() {
		return hdrAreaVisible;
	}

	public boolean isFooterAreaVisible() {
		return footerAreaVisible;
	}


	public boolean isHdrPageAreaVisible() {
		return hdrPageAreaVisible;
	}


	public boolean isFooterPageAreaVisible() {
		return footerPageAreaVisible;
	}

	public void setBackAreaVisible(boolean backAreaVisible) {
		this.backAreaVisible = backAreaVisible;
	}


	public void setHdrAreaVisible(boolean hdrAreaVisible) {
		this.hdrAreaVisible = hdrAreaVisible;
	}


	public void setFooterAreaVisible(boolean footerAreaVisible) {
		this.footerAreaVisible = footerAreaVisible;
	}

	public void setHdrPageAreaVisible(boolean hdrPageAreaVisible) {
		this.hdrPageAreaVisible = hdrPageAreaVisible;
	}

	public void setFooterPageAreaVisible(boolean footerPageAreaVisible) {
		this.footerPageAreaVisible = footerPageAreaVisible;
	}

	/**
	 * Set from ACTIVE on import: true only for the value 1, false for any other value.
	 */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Set from TNAME on import; the value keeps any spaces after the '='.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}



}
