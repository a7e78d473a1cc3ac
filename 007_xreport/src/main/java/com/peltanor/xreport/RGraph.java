/*
 * Draws a chart built by ChartLoader from key/value parameters into the report, keeping the
 * rendered image between calls. Parameters come from SPARA import lines or from a data file of
 * name=value lines, and each rebuild passes every one of them to a new loader. print reuses the
 * cached image only while its size still matches and the element is constant or at design time;
 * otherwise it rebuilds and repaints the chart.
 */
package com.peltanor.xreport;

import com.peltanor.rchart.Chart;
import com.peltanor.rchart.ChartLoader;
import com.peltanor.rchart.gc.GraphicsProvider;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class RGraph extends RObject
{
	public boolean designTime=false;
	public String dataFile="";
	public boolean scale=false; // If not scale, it will trunk bigger images
	public int chartWidth=0; // If 0, we will use the size of the reference
	public int chartHeight=0; // If 0, we will use the size of the reference

	// Parameters for the chart from the XML
	public String paramsXPaths[][]=new String[10][2]; // 0=PATH, 1=XPATH VALUE
	// Parameters loaded from file
	private Hashtable staticParameters=new Hashtable(); 

	public Hashtable getStaticParameters() {
		return staticParameters;
	}
	public void setStaticParameters(Hashtable staticParameters) {
		this.staticParameters = staticParameters;
	}
	public ChartLoader loader=new ChartLoader(null);
	public Chart chart;
	private Image chartImage=null; 
	
	public RGraph()
	{
		super();
		for (int i=0;i<paramsXPaths.length;i++)
		{
			paramsXPaths[i][0]="";
			paramsXPaths[i][1]="";
		}
	}

	protected Image getImage()
	{
		return chartImage;
	}
	
	public void print(java.awt.Graphics g,double px, double py,Object Value)
	{
		// A width or height of zero or less falls back to the element's own size in pixels.
		int requiredWidth=chartWidth;
		int requiredHeight=chartHeight;
	
		if (requiredWidth<=0) requiredWidth=widthpixel;
		if (requiredHeight<=0) requiredHeight=heightpixel;
		
		if (chartImage!=null)
		{
			// A cached image of the wrong size is dropped, which forces a rebuild below.
			if (chartImage.getWidth(null)!=requiredWidth ||
			    chartImage.getHeight(null)!=requiredHeight)
				    chartImage=null;
		}
		
		boolean paint=false;

	    // Non-constant elements outside design time rebuild on every call, so changed parameters
	    // show up each time.
	    if (chart==null || chartImage==null || (!constant && ! designTime)) 
	    {
			loader=new ChartLoader(null);
			chartImage=new BufferedImage(requiredWidth,requiredHeight,BufferedImage.TYPE_INT_RGB);
			paint=true;
			Object[] params=staticParameters.keySet().toArray();
			for (int i=0;i<params.length;i++)
			{
				loader.setParameter((String)params[i],(String)staticParameters.get(params[i]));
			}
			
			chart=loader.build(false,false);
			paint=true;
	    }
	
	    // if no chart or value changes and chart changes, paint it
 	    if (paint)
	    {
	    	chart.setSize(requiredWidth,requiredHeight);
	    	Graphics g2=chartImage.getGraphics();
  	    	chart.paint(GraphicsProvider.getGraphics(g2));
	    }
    
    	// Without scaling, the image is drawn at its own size; with scaling it is stretched to the
    	// element, so with chartWidth 400 and widthpixel 200 it is drawn at half width.
    	if (!scale)
	    	g.drawImage(chartImage,(int)px,(int)py,null);
	    else
	    	g.drawImage(chartImage,(int)px,(int)py,widthpixel,heightpixel,null);
	}
	
	public void importLine(String key,String val,RObject obj)
	{
		super.importLine(key,val,obj);
				
		if (key.compareTo("DATAFILE")==0)
			((RGraph)obj).dataFile=val;
		if (key.compareTo("SCALE")==0)
			((RGraph)obj).scale=(val.compareTo("1")==0);
		if (key.compareTo("CHART_W")==0)
			((RGraph)obj).chartWidth=Integer.parseInt(val);
		if (key.compareTo("CHART_H")==0)
			((RGraph)obj).chartHeight=Integer.parseInt(val);
		if (key.startsWith("PARAM"))
			((RGraph)obj).paramsXPaths[Integer.parseInt((key + "   ").substring(5,8).trim())][0]=val;
		if (key.startsWith("VALUE"))
			((RGraph)obj).paramsXPaths[Integer.parseInt((key + "   ").substring(5,8).trim())][1]=val;

		if (key.startsWith("SPARA"))
		{
			// Only the first '=' splits the text, so the value may itself contain '='; text with
			// an empty key or no '=' is ignored.
			int separator=val.indexOf("=");
			if (separator>0)
			{
				String chartKey=val.substring(0,separator);
				String chartVal=val.substring(separator+1);
				staticParameters.put(chartKey,chartVal);
			}
		}
 	}
	
	public void importDataFromFile() throws Exception
	{
		BufferedReader in = new BufferedReader(
                new InputStreamReader(
                new FileInputStream(dataFile)));
		String inputLine="";
        // Parameters from the file replace all earlier ones, including any set by SPARA lines.
        staticParameters.clear();
		while ((inputLine = in.readLine()) != null) 
        {
			String name="";
			String val="";
			int p=inputLine.indexOf("=");
			// Each line is split at its first '=', and lines without one or starting with it are
			// skipped; the file is read in the platform's default charset.
			if (p>0)
			{
				String key=inputLine.substring(0,p);
				String value=inputLine.substring(p+1,inputLine.length());
				staticParameters.put(key,value);
			}
        }
        in.close();
	}
}
