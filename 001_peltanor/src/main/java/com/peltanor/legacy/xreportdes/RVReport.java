/*
 * Keeps a fixed array of five page masters and forwards page size, margin, orientation, resolution
 * and area queries to whichever master is current. Either newReport or importFromStream must run
 * first, because they build the masters through createMasters and make master 0 current, and
 * almost every other method dereferences currentMaster. Importing reads header lines into master
 * 0, then hands the same reader to each master in turn until one reports nothing more to read.
 * Area lookups and renames walk the current master's area vector and match areas by property name,
 * while the file helpers read and write text in RReport's file encoding.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JToggleButton;

public class RVReport   {
	int biw = 0;
	int bih = 0;
	String dateFormat = "";
	String name = "";


	public static RVReport mainWindow;


	/**
	 * Null until newReport or importFromStream runs; every delegating getter and setter reads
	 * through it.
	 */
	private RVReportMaster currentMaster;

	private int currentMasterIndex=0;
	private RVReportMaster[] masters=new RVReportMaster[5];




	public boolean shiftPressed=false;
	RVAreaPanel selectedArea=null;
	JToggleButton currentTool=null;
	private boolean ruleUnitsCM = true;

    
    public static String wDir="";
    
    
    public boolean importing=false;
    
	/**
	 * Replaces all five slots with fresh masters named "Page master 1" to "Page master 5", turns
	 * on their header and footer areas, and marks only the first one active.
	 */
	private void createMasters(){
		for(int i=0; i<masters.length; i++){
			masters[i]=new RVReportMaster(this);
			masters[i].setName("Page master "+(i+1));
			masters[i].init();
			masters[i].setHdrAreaVisible(true);
			masters[i].setHdrPageAreaVisible(true);
			masters[i].setFooterAreaVisible(true);
			masters[i].setFooterPageAreaVisible(true);
			masters[i].setActive(i==0);			
		}
	}
	
	
	/**
	 * Page header areas are left out of the result in this form.
	 */
	public String[] getAreaNames(boolean includeReportHeader){
		return getAreaNames(includeReportHeader, false);
	}

	/**
	 * Copies the current master's areas in vector order.
	 */
	public RVAreaPanel[] getAreas(){
		RVAreaPanel[] array=new RVAreaPanel[currentMaster.getAreasVector().size()];
		for (int i=0; i<currentMaster.getAreasVector().size(); i++) {
			array[i]=(RVAreaPanel)currentMaster.getAreasVector().elementAt(i);
		}
		return array;
	}
	
	/**
	 * Names are gathered into a 100-slot buffer, so a 101st eligible area throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] getAreaNames(boolean includeReportHeader, boolean includePageHeader){
		String[] s=new String[100];
		int count=0;
		for (int i=0; i<currentMaster.getAreasVector().size(); i++) {
			RVAreaPanel a=(RVAreaPanel)currentMaster.getAreasVector().elementAt(i);
			
			// Exclude page, footer and background areas
			if (a!=currentMaster.gethdrPageArea() || includePageHeader)  
			if (a!=currentMaster.getfooterPageArea())
			if ((a!=currentMaster.getfooterArea()))
			if ((a!=currentMaster.getbackArea()))
			if (includeReportHeader || (a!=currentMaster.gethdrArea()) ){
				// Reached only for areas that are none of the footer, page footer or background
				// area, and that are the page header or report header only when the matching flag
				// allows it.
				s[count++]=a.getPropName();
			}
		}


		// Slot 0 holds an empty entry so the list can offer "no area"; three eligible areas give
		// {"", a, b, c}.
		String[] s2=new String[count+1];
		s2[0]="";

		for( int j=0; j<count; j++)
			s2[j+1]=s[j];
		
		return s2;
	}
	
	public RVAreaPanel gethdrArea(){
		return currentMaster.gethdrArea();
	}
	public RVAreaPanel getfooterArea(){
		return currentMaster.getfooterArea();
	}

	public RVAreaPanel gethdrPageArea(){
		return currentMaster.gethdrPageArea();
	}
	public RVAreaPanel getfooterPageArea(){
		return currentMaster.getfooterPageArea();
	}	
	public RVAreaPanel getbackArea(){
		return currentMaster.getbackArea();
	}

	
	/**
	 * Master 0 gets an A4 portrait size of 21 x 29.7 cm; the height is set first and the width
	 * second, and each call keeps the other dimension from the report.
	 */
	void newReport(boolean interactive){
		createMasters();
		currentMaster=masters[0];
		currentMasterIndex=0;

		setPropHeight(29.7);
		setPropWidth(21);
	}

	/**
	 * No bounds check is done, so i must be 0 to 4; currentMasterIndex is left unchanged.
	 */
	public void setCurrentMaster(int i){
		currentMaster=masters[i];
	}
	
	public RVAreaPanel getSelectedArea() {
		return selectedArea;
	}

	/**
	 * Must run before a is renamed, since the old name is read from a; a null or empty n leaves
	 * every reference as it was.
	 */
	protected void changeReferences(RVAreaPanel a, String n) {

		if (n == null)
			return;

		if (n.length() == 0)
			return;
		
		String oldName=a.getPropName();
		RVAreaPanel tmp;
		// Change groups to the new reference
		for (int i = 0; i < currentMaster.getAreasVector().size(); i++) {
			tmp = (RVAreaPanel) currentMaster.getAreasVector().elementAt(i);
			if (tmp != a) {
				if (tmp.getPropSuper_area().compareTo(oldName) == 0) {
					tmp.setPropSuper_area(n);
				}
				if (tmp.getPropGroup_header().compareTo(oldName) == 0) {
					tmp.setPropGroup_header(n);
				}
				if (tmp.getPropGroup_footer().compareTo(oldName) == 0) {
					tmp
							.setPropGroup_footer(n);
				}
			}
		}
	}

	// Find the group detail area that references the given group header or footer
	public RVAreaPanel findGroupDetailArea(String headerOrFooter) {

		if (headerOrFooter == null)
			return null;

		if (headerOrFooter.length() == 0)
			return null;

		RVAreaPanel tmp;
		// Returns the first area in vector order that names the argument as its group footer or
		// group header, checking the footer first.
		for (int i = 0; i < currentMaster.getAreasVector().size(); i++) {
			tmp = (RVAreaPanel) currentMaster.getAreasVector().elementAt(i);
			if (tmp.getPropGroup_footer().compareTo(headerOrFooter) == 0) {
				return tmp;
			}
			if (tmp.getPropGroup_header().compareTo(headerOrFooter) == 0) {
				return tmp;
			}
		}
		return null;
	}
	// Find the area with the given name
	public RVAreaPanel findArea(String n) {

		if (n == null)
			return null;

		if (n.length() == 0)
			return null;

		RVAreaPanel tmp;
		// Matching is exact and case-sensitive, and the first hit in vector order wins.
		for (int i = 0; i < currentMaster.getAreasVector().size(); i++) {
			tmp = (RVAreaPanel) currentMaster.getAreasVector().elementAt(i);
			if (tmp.getPropName().compareTo(n) == 0) {
				return tmp;
			}
		}
		return null;
	}


	///////////////////////
	//MAIN PROPERTIES    //
	///////////////////////

	public String getPropDate_Format() {
		return dateFormat;
	}

	public void setPropDate_Format(String s) {
		dateFormat = s;
	}


	protected RReport getReport(){
		return currentMaster.getReport();
	}

	public double getPropWidth() {
		// Page sizes are held in centimetres.
		return currentMaster.getReport().mPageWidthCM;
	}

	public double getPropHeight() {
		return currentMaster.getReport().mPageHeightCM;
	}

	public double getPropMargin_Top() {
		return currentMaster.getReport().marginTop;
	}

	public void setResolution(int r){
		currentMaster.getReport().setResolution(r);;
	}
	public int getResolution(){
		return currentMaster.getReport().getResolution();
	}
	public double getPropMargin_Bottom() {
		return currentMaster.getReport().marginBottom;
	}

	public double getPropMargin_Left() {
		return currentMaster.getReport().marginLeft;
	}

	public double getPropMargin_Right() {
		return currentMaster.getReport().marginRight;
	}

	public void setPropMargin_Top(double m) {
		currentMaster.getReport().marginTop=m;
	}

	public void setPropMargin_Bottom(double m) {
		currentMaster.getReport().marginBottom=m;
	}

	public void setPropMargin_Left(double m) {
		currentMaster.getReport().marginLeft=m;
	}
	
	public void setPropMargin_Right(double m) {
		currentMaster.getReport().marginRight=m;
	}

	public void setPropWidth(double w) {
		// setDefaultPageSize takes both dimensions, so the current height is passed back
		// unchanged.
		currentMaster.getReport().setDefaultPageSize(w, currentMaster.getReport().mPageHeightCM);
	}

	public void setPropHeight(double h) {
		currentMaster.getReport().setDefaultPageSize(currentMaster.getReport().mPageWidthCM, h);;

	}
	public boolean getPropTemplate_Active() {
		return currentMaster.isActive();
	}
	public String getPropName() {
		return name;
	}

	public void setPropName(String n) {
		name = n;;
	}

	public String getPropTemplate_Name() {
		return  currentMaster.getName();
	}

	public void setPropTemplate_Name(String n) {
		currentMaster.setName(n);
	}

	public int getPropOrientation() {
		return currentMaster.getReport().getOrientation();
	}

	public void setPropOrientation(int o) {
		currentMaster.getReport().getOrientation();
		currentMaster.getReport().setOrientation(o);
	}
	public String[] getListOrientation() {
		return currentMaster.getListOrientation();
	}

	//Write the given master definitions to a file
	public void saveFileMasters(String f, Vector masters) throws Exception {
		int i;	
		// Each element is cast to String and written exactly as stored, with no separator added,
		// so each chunk must carry its own line endings, as loadFileMasters keeps them.
		OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(f) , RReport.getRReportFileEncoding()); 
		for (i = 0; i <masters.size();i++){
			o.write((String) masters.elementAt(i));
		}
		o.close();		
	}

	/**
	 * Splits the file into chunks that each end with a "---NEW PAGE---" line, compared ignoring
	 * case; lines "A", "---NEW PAGE---", "B" give "A\n---NEW PAGE---\n" and "B\n".
	 */
	private Vector loadFileMasters(String f) throws Exception {
		Vector masters= new Vector();
		String current="";
		String l="";
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), RReport.getRReportFileEncoding()));	
	
		l = reader.readLine();
		while(l != null){ 
			current = current+l+"\n";	
			if (l.equalsIgnoreCase("---NEW PAGE---")){
				masters.addElement(current);
				current="";
			}
			l = reader.readLine();
		}
		if (current.length()>0) masters.addElement(current);
		reader.close();
		return masters;
	}	

	/**
	 * Every line, the last one included, is followed by "\r\n"; an empty file yields "".
	 */
	public String readFileContent(String f) throws IOException{
		String s="",l="";
		java.io.InputStream is  = new FileInputStream(f);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, RReport.getRReportFileEncoding())) ;
		while(l!=null){
			l=reader.readLine();
			if (l==null) break;
			s=s+l+"\r\n";
		}
		reader.close();
		return s;
	}

	

	//Read a report definition from a stream
	public void importFromStream(InputStream is) {

		// Stays true for the whole read and is reset in the finally block, even when parsing
		// fails.
		importing=true;
		
		String l = "";
		String k = "";
		String v = "";
		String s = "";

		//Create the masters
		createMasters();
		currentMaster=masters[0];
		currentMasterIndex=0;
			
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, RReport.getRReportFileEncoding()));
				
			l = "";
			while (l != null) {
				l = reader.readLine();
				if (l == null)
					break;
				// The key is the first 8 characters trimmed and the value starts at index 9, so
				// "NAME     Sales" gives "NAME" and "Sales"; a line of 8 or fewer characters
				// becomes the key whole and keeps the previous line's value.
				k = l;
				if (k.length() > 8)
					k = k.substring(0, 8).trim();
				if (l.length() > 8)
					v = l.substring(9, l.length()).trim();
	
				if (k.compareTo("XMLROOT") == 0) {
					s = v;
				}
				if (k.compareTo("NAME") == 0) {
					name = v;
				}
				if (k.compareTo("DATEF") == 0) {
					dateFormat = v;
				}
				if (k.compareTo("ACOUNTER") == 0) {
					// A non-numeric value throws NumberFormatException, which is caught below and
					// ends the import.
					currentMaster.setAreaNameCounter(Integer.parseInt(v));
				}
				if (k.compareTo("HEIGHT") == 0) {
					// HEIGHT and WIDTH each keep the other dimension already set on the report.
					currentMaster.getReport().setDefaultPageSize(currentMaster.getReport().mPageWidthCM, new Double(v).doubleValue());
				}
				if (k.compareTo("LEFT") == 0) {
					currentMaster.setPropMargin_Left( new Double(v).doubleValue());
				}
				if (k.compareTo("RIGHT") == 0) {
					currentMaster.setPropMargin_Right(new Double(v).doubleValue());
				}
				if (k.compareTo("BOTTOM") == 0) {
					currentMaster.setPropMargin_Bottom(new Double(v).doubleValue());
				}
				if (k.compareTo("TOP") == 0) {
					currentMaster.setPropMargin_Top(new Double(v).doubleValue());
				}
				if (k.compareTo("WIDTH") == 0) {
					currentMaster.getReport().setDefaultPageSize(new Double(v).doubleValue(), currentMaster.getReport().mPageHeightCM);
				}
	
				if (k.compareTo("RESOLUTI") == 0) {
					currentMaster.getReport().setResolution(new Integer(v).intValue());
				}
				if (k.compareTo("ORIENTAT") == 0) {
					// Only the exact value "HORIZONTAL" changes the orientation; any other value
					// leaves it as it is.
					if (v.compareTo("HORIZONTAL")==0)
						currentMaster.setPropOrientation(1);
				}
	
				// Every header line also goes to master 0, including the keys handled above.
				currentMaster.importLine(k, v);
				// The first line starting with "---", such as "---NEW PAGE---", ends the header
				// section.
				if (l.indexOf("---") == 0)
					break;
			}
			// Each master keeps reading from the same reader where the previous one stopped; once
			// importMaster returns false, the remaining masters keep the defaults from
			// createMasters.
			for(int j=0; j<masters.length; j++){
				currentMaster=masters[j];
				currentMasterIndex=j;
				if (!masters[j].importMaster(reader))
					break;
			}
			reader.close();
	
		} catch (Exception e) {
			// Errors are only printed, so the masters can be left partly filled.
			e.printStackTrace();
		} finally {
			importing=false;
		}
		// Master 0 becomes current again whatever the import reached.
		currentMaster=masters[0];
		currentMasterIndex=0;		
	}

	public int getReportHeightPixels() {
		return currentMaster.getReportHeightPixels();
	}

	public int getReportWidthPixels() {
		return currentMaster.getReportWidthPixels();
	}

	/**
	 * On a "/" separator, fileName "/r/img/a.png" with report "/r/x.rpt" gives "img/a.png", a file
	 * in "/r" gives "a.png", and a file outside "/r" comes back unchanged.
	 */
	public String  convertToRelative(String fileName, String reportFileName){
	
		if (reportFileName==null) return fileName;
		
		String s1=new File(fileName).getParent();
		String s2=new File(reportFileName).getParent();
		
		if (s1==null) s1="";
		if (s2==null) s2="";
		
		// Appending the separator keeps "/r2" from counting as inside "/r".
		if (s1.equals(s2) || (s2.length()>0 && s1.startsWith(s2+File.separator))){
			if (s1.equals(s2)) s1="";
			else {
				s1=s1.substring(s2.length()+1);
				if (s1.startsWith(File.separator)) s1=s1.substring(1);
				if (!s1.endsWith(File.separator)) s1=s1+File.separator;
			}
			return s1+(new File(fileName).getName());
		}
		else 
			return fileName;
	}
	
	/**
	 * No bounds check is done, so i must be 0 to 4.
	 */
	public RVReportMaster getMaster(int i){
		return masters[i];
	}
	
}
