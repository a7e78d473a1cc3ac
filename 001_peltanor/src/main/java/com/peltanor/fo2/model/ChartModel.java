/*
 * Holds the settings of a chart element: a data file path, a chart width and height, rebuild and
 * scale flags, and nine parameter name/XPath pairs. Each setter stores the new value and then
 * reports the old and new values through firePropertyChange under an "Object.Chart..." key, so
 * listeners see every edit. Setting a data file path that names an existing file loads that file
 * as a Properties table, which getParameters exposes. getDynamicParamenters gathers the nine pairs
 * into one array, and createCopy builds a copy, partly through the same setters.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ChartFieldAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.bind.annotation.XmlTransient;

public class ChartModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	@XmlTransient
	ChartFieldAdapter adapter;
	/**
	 * Path of the file loaded into parameters; the empty default means no file, and setDataFile
	 * skips loading for it.
	 */
	protected String dataFile="";
	/**
	 * Chart size, kept apart from the width and height inherited from BaseModel, which the
	 * constructor sets to 5.
	 */
	protected int chartWidth = 300;
	protected int chartHeight = 300;
	/**
	 * Starts true, and createCopy sets it to true on every copy whatever this model holds.
	 */
	protected boolean rebuild = true;
	protected boolean scaleToFit = false;

	/**
	 * Nine name/XPath pairs, param1 with xpath1 and so on, empty by default; getDynamicParamenters
	 * returns them in this order.
	 */
	protected String param1 = "";
	protected String xpath1 = "";
	protected String param2 = "";
	protected String xpath2 = "";
	protected String param3 = "";
	protected String xpath3 = "";
	protected String param4 = "";
	protected String xpath4 = "";
	protected String param5 = "";
	protected String xpath5 = "";
	protected String param6 = "";
	protected String xpath6 = "";
	protected String param7 = "";
	protected String xpath7 = "";
	protected String param8 = "";
	protected String xpath8 = "";
	protected String param9 = "";
	protected String xpath9 = "";

	/**
	 * Builds the adapter bound to this instance and sets the inherited width and height to 5,
	 * separate from chartWidth and chartHeight (300 each).
	 */
	public ChartModel() {
		adapter = new ChartFieldAdapter(this);
		super.width = 5;
		super.height = 5;
	}


	public String toString() {
		return "Object " + getName();
	}
	
	/**
	 * The class argument is ignored; every call returns the same adapter created in the
	 * constructor.
	 */
	public Object getAdapter(Class adapter) {
		return this.adapter;
	}	



	public String getDataFile() {
		return dataFile;
	}

	public int getChartWidth() {
		return chartWidth;
	}

	public int getChartHeight() {
		return chartHeight;
	}

	public boolean isRebuild() {
		return rebuild;
	}

	public String getParam1() {
		return param1;
	}

	public String getXpath1() {
		return xpath1;
	}

	public String getParam2() {
		return param2;
	}

	public String getXpath2() {
		return xpath2;
	}

	public String getParam3() {
		return param3;
	}

	public String getXpath3() {
		return xpath3;
	}

	public String getParam4() {
		return param4;
	}

	public String getXpath4() {
		return xpath4;
	}

	public String getParam5() {
		return param5;
	}

	public String getXpath5() {
		return xpath5;
	}

	public String getParam6() {
		return param6;
	}

	public String getXpath6() {
		return xpath6;
	}

	public String getParam7() {
		return param7;
	}

	public String getXpath7() {
		return xpath7;
	}

	public String getParam8() {
		return param8;
	}

	public String getXpath8() {
		return xpath8;
	}

	public String getParam9() {
		return param9;
	}

	public String getXpath9() {
		return xpath9;
	}
	
	
	/**
	 * The event fires before any loading, so listeners run while parameters still holds the
	 * previous table. dataFile must be non-null, since its length is read. Loading happens only
	 * when the path is non-empty, names an existing file, and differs from the previous path
	 * ignoring case: changing "a.properties" to "A.PROPERTIES" fires the event but keeps the old
	 * parameters, and a path to a missing file keeps them too.
	 */
	public void setDataFile(String dataFile) {
		String old = this.dataFile;
		this.dataFile = dataFile;
		
        firePropertyChange("Object.ChartDataFile",old,this.dataFile);
        
        if (dataFile.length() != 0) {
        	File f = new File(dataFile);
        	if (f.exists()) {
        		if (!old.equalsIgnoreCase(dataFile)) {
        			this.reloadParameters(dataFile);
        		}
        	}
        }
        
        
	}

	/**
	 * Replaces parameters with a fresh Properties before reading, so keys from an earlier file
	 * never mix with the new ones. The file is read by Properties.load in its key=value format; on
	 * an IO error the stack trace is printed and the fresh table keeps whatever was read before
	 * the error, possibly nothing. The finally block closes the stream whether or not loading
	 * succeeded.
	 */
	private void reloadParameters(String fileName) {
		this.parameters = new Properties();
		InputStream input= null;
		
		try {
		      input = new FileInputStream(fileName);
		      this.parameters.load(input);
		    } catch (IOException ex) {
		      ex.printStackTrace();
		    } finally {
		      if (input != null) {
		        try {
		          input.close();
		        } catch (IOException e) {
		          e.printStackTrace();
		        }
		      }	
		    }
		
		
	}


	/**
	 * Width and height setters accept any int, including zero or negative values; no range check
	 * is made before the event fires.
	 */
	public void setChartWidth(int chartWidth) {
		int old = this.chartWidth;
		this.chartWidth = chartWidth;
		firePropertyChange("Object.ChartWidth",old,this.chartWidth);
	}

	public void setChartHeight(int chartHeight) {
		int old = this.chartHeight;
		this.chartHeight = chartHeight;
		firePropertyChange("Object.ChartHeight",old,this.chartHeight);
	}

	public void setRebuild(boolean rebuild) {
		boolean old = this.rebuild;
		this.rebuild = rebuild;
		firePropertyChange("Object.ChartRebuild",old,this.rebuild);
	}

	/**
	 * The param and XPath setters all follow one pattern; the XPath event keys are spelled
	 * "ChartXPath" with a capital P, and listeners must match these keys exactly.
	 */
	public void setParam1(String param1) {
		String old = this.param1;
		this.param1 = param1;
		firePropertyChange("Object.ChartParam1",old,this.param1);
	}

	public void setXpath1(String xpath1) {
		String old = this.xpath1;
		this.xpath1 = xpath1;
		firePropertyChange("Object.ChartXPath1",old,this.xpath1);
	}

	public void setParam2(String param2) {
		String old = this.param2;
		this.param2 = param2;
		firePropertyChange("Object.ChartParam2",old,this.param2);
	}

	public void setXpath2(String xpath2) {
		String old = this.xpath2;
		this.xpath2 = xpath2;
		firePropertyChange("Object.ChartXPath2",old,this.xpath2);
	}

	public void setParam3(String param3) {
		String old = this.param3;
		this.param3 = param3;
		firePropertyChange("Object.ChartParam3",old,this.param3);
	}

	public void setXpath3(String xpath3) {
		String old = this.xpath3;
		this.xpath3 = xpath3;
		firePropertyChange("Object.ChartXPath3",old,this.xpath3);
	}

	public void setParam4(String param4) {
		String old = this.param4;
		this.param4 = param4;
		firePropertyChange("Object.ChartParam4",old,this.param4);
	}

	public void setXpath4(String xpath4) {
		String old = this.xpath4;
		this.xpath4 = xpath4;
		firePropertyChange("Object.ChartXPath4",old,this.xpath4);
	}

	public void setParam5(String param5) {
		String old = this.param5;
		this.param5 = param5;
		firePropertyChange("Object.ChartParam5",old,this.param5);
	}

	public void setXpath5(String xpath5) {
		String old = this.xpath5;
		this.xpath5 = xpath5;
		firePropertyChange("Object.ChartXPath5",old,this.xpath5);
	}

	public void setParam6(String param6) {
		String old = this.param6;
		this.param6 = param6;
		firePropertyChange("Object.ChartParam6",old,this.param6);
	}

	public void setXpath6(String xpath6) {
		String old = this.xpath6;
		this.xpath6 = xpath6;
		firePropertyChange("Object.ChartXPath6",old,this.xpath6);
	}

	public void setParam7(String param7) {
		String old = this.param7;
		this.param7 = param7;
		firePropertyChange("Object.ChartParam7",old,this.param7);
	}

	public void setXpath7(String xpath7) {
		String old = this.xpath7;
		this.xpath7 = xpath7;
		firePropertyChange("Object.ChartXPath7",old,this.xpath7);
	}

	public void setParam8(String param8) {
		String old = this.param8;
		this.param8 = param8;
		firePropertyChange("Object.ChartParam8",old,this.param8);
	}

	public void setXpath8(String xpath8) {
		String old = this.xpath8;
		this.xpath8 = xpath8;
		firePropertyChange("Object.ChartXPath8",old,this.xpath8);
	}

	public void setParam9(String param9) {
		String old = this.param9;
		this.param9 = param9;
		firePropertyChange("Object.ChartParam9",old,this.param9);
	}

	public void setXpath9(String xpath9) {
		String old = this.xpath9;
		this.xpath9 = xpath9;
		firePropertyChange("Object.ChartXPath9",old,this.xpath9);
	}





	public boolean isScaleToFit() {
		return scaleToFit;
	}


	public void setScaleToFit(boolean scaleToFit) {
		boolean old = this.scaleToFit;
		this.scaleToFit = scaleToFit;
		firePropertyChange("Object.ChartScaleToFit",old,this.scaleToFit);
	}
	
	/**
	 * Builds a new 9x2 array on each call, row i holding param(i+1) in column 0 and xpath(i+1) in
	 * column 1; for example p[2][0] is param3 and p[2][1] is xpath3. Unset pairs appear as empty
	 * strings and are not filtered out, and writing into the array does not change the model.
	 */
	public String[][] getDynamicParamenters() {
		String p[][] = new String[9][2];
		
		p[0][0]=param1;		p[0][1]=xpath1;
		p[1][0]=param2;		p[1][1]=xpath2;
		p[2][0]=param3;		p[2][1]=xpath3;
		p[3][0]=param4;		p[3][1]=xpath4;
		p[4][0]=param5;		p[4][1]=xpath5;
		p[5][0]=param6;		p[5][1]=xpath6;
		p[6][0]=param7;		p[6][1]=xpath7;
		p[7][0]=param8;		p[7][1]=xpath8;
		p[8][0]=param9;		p[8][1]=xpath9;
		
		return p;
	}
	

	/**
	 * Starts as an empty table and is replaced, not cleared, by reloadParameters and
	 * setParameters.
	 */
	Properties parameters = new Properties();

	
	/**
	 * dataFile, chartWidth and chartHeight go through their setters, so the copy fires events;
	 * because the copy's own dataFile starts empty, setDataFile reloads parameters from the file
	 * when it exists instead of sharing this model's table, and with a missing file the copy keeps
	 * an empty table. The remaining fields are assigned directly without events, and copyFrom runs
	 * last.
	 */
	public BaseModel createCopy() {
		ChartModel m = new ChartModel();
		m.setDataFile(dataFile);
		m.setChartWidth(chartWidth);
		m.setChartHeight(chartHeight);
		m.rebuild = true;
		m.scaleToFit = scaleToFit;
		
		m.param1 = param1; m.xpath1 = xpath1;    
		m.param2 = param2; m.xpath2 = xpath2;    
		m.param3 = param3; m.xpath3 = xpath3;    
		m.param4 = param4; m.xpath4 = xpath4;    
		m.param5 = param5; m.xpath5 = xpath5;    
		m.param6 = param6; m.xpath6 = xpath6;    
		m.param7 = param7; m.xpath7 = xpath7;    
		m.param8 = param8; m.xpath8 = xpath8;    
		m.param9 = param9; m.xpath9 = xpath9;    
		
		m.copyFrom(this);
		return m;
	}


	/**
	 * Returns the live table, not a copy, so changes made by the caller show up in this model.
	 */
	public Properties getParameters() {
		return parameters;
	}


	/**
	 * Replaces the table directly, with no event and no link to dataFile; a later setDataFile with
	 * a different existing path replaces it again.
	 */
	public void setParameters(Properties parameters) {
		this.parameters = parameters;
	}


	
	

}
