/*
 * Wraps an RGraph in the inherited robject and exposes its data file, scaling, chart size and nine
 * parameter/XPath pairs as properties. After construction rObjectField and robject are the same
 * object. Setting the data file clears the cached chart when the path changes, and reloads data
 * whenever no chart is present. export writes the container lines, then the data file, chart size,
 * scale flag, non-null parameter rows and every static parameter. cloneFields copies these into
 * another RVGraph and gives the copy its own static-parameter table.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RGraph;
import com.peltanor.legacy.xreport.RObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Iterator;

public class RVGraph extends RVObject
{

    /**
     * Cached File for the data file path; getPropData_File builds it lazily and setPropData_File
     * replaces it.
     */
    File fDataFile=null;
    RGraph rObjectField;
    /**
     * Backs the Rebuild property and starts true.
     */
    private boolean rebuild=true;

    public RVGraph ()
    {

       rObjectField = new RGraph ();
       rObjectField.name=robject.name;
       rObjectField.id=robject.id;   
       // The object's own width and height start at 5. The chart size used by export is the
       // separate chartWidth and chartHeight.
       rObjectField.width=5;
       rObjectField.height=5;  
       robject=(RObject)rObjectField;
       
       drawBorder=false;
       drawName=false;
    }
    /**
     * An IOException is rethrown with a message. Any other exception is only printed, so the
     * method returns normally with whatever lines were already written.
     */
    public void export (OutputStreamWriter o,RObject param)
    {
        // Container fields
        super.export (o,rObjectField);      

       try
       {
          // Line terminator characters
          char cr=(char)13;
          char lf=(char)10;
		  updateCM ();
          
          // Fields
          o.write("DATAFILE="+rObjectField.dataFile+cr+lf);          
          o.write("CHART_W ="+this.getPropChart_Width()+cr+lf);          
          o.write("CHART_H ="+getPropChart_Height()+cr+lf);    

          if (rObjectField.scale)
            o.write("SCALE   ="+1+cr+lf); 
          else
            o.write("SCALE   ="+0+cr+lf); 

          // Each row of paramsXPaths holds a parameter name in column 0 and an XPath in column 1,
          // written as PARAMi and VALUEi, and null entries are skipped. Keys are padded with
          // spaces and cut to 8 characters: row 0 gives "PARAM0  " and row 10 gives "PARAM10 ".
          // Row 0 is the one Prop1 edits.
          for (int i=0;i<rObjectField.paramsXPaths.length;i++)
          {
             if (rObjectField.paramsXPaths[i][0]!=null)
             {
                 o.write(("PARAM"+i+"    ").substring(0,8)+"="+rObjectField.paramsXPaths[i][0]+cr+lf);          
             }
             if (rObjectField.paramsXPaths[i][1]!=null)
             {
                 o.write(("VALUE"+i+"    ").substring(0,8)+"="+rObjectField.paramsXPaths[i][1]+cr+lf);                            
             }
          }
          
          // Fill static parameters

          Object [] params=rObjectField.getStaticParameters().keySet().toArray();

          // Static parameters are numbered by their position in the Hashtable key iteration, so
          // SPARA indices follow that order. Each line carries key=value after the key's own '='.
          // Keys and values must be Strings, or the cast fails.
          for (int i=0;i<params.length;i++)
          {
             String key=(String)params[i];
             String val=(String)rObjectField.getStaticParameters().get(params[i]);

             o.write(("SPARA"+i+"    ").substring(0,8)+"="+key+"="+val+cr+lf);                 
          }
          


        }
        catch (IOException e){ throw new RuntimeException("Error writing chart fields: "+e.getMessage(),e); }
        catch (Exception e){ System.out.println("Error: "+e.getMessage()); }
    }
    // Copies parameters specific to this object But not those in rreport Object
    protected void cloneFields (RVObject copy, boolean reset)
    {
    	super.cloneFields(copy,reset);
    	RVGraph copy2=(RVGraph)copy;

       // Chart settings, including designTime, go into the copy's existing RGraph.
       copy2.rObjectField.dataFile= rObjectField.dataFile;
       copy2.rObjectField.scale= rObjectField.scale;
       copy2.rObjectField.designTime=rObjectField.designTime;
       copy2.rObjectField.chartHeight=rObjectField.chartHeight;
       copy2.rObjectField.chartWidth=rObjectField.chartWidth;

       // Entries go into the copy's own paramsXPaths array, which must have at least as many rows
       // as this one; the Strings themselves are shared.
       for (int i=0;i<rObjectField.paramsXPaths.length;i++)
       {
          copy2.rObjectField.paramsXPaths[i][0]=rObjectField.paramsXPaths[i][0];
          copy2.rObjectField.paramsXPaths[i][1]=rObjectField.paramsXPaths[i][1];      
       }

       Hashtable staticP=rObjectField.getStaticParameters();
       // A fresh Hashtable is filled with the same keys and values. Later puts or removes on one
       // object's static parameters therefore leave the other's table unchanged.
       Hashtable staticP2=new Hashtable ();

       Iterator ite=staticP.keySet().iterator();

       while (ite.hasNext())
       {
          Object o=ite.next();
          staticP2.put(o,staticP.get(o));
       }
     
       copy2.rObjectField.setStaticParameters(staticP2);
       
       for (int i=0;i<rObjectField.paramsXPaths.length;i++)
       {
          copy2.rObjectField.paramsXPaths[i][0]=rObjectField.paramsXPaths[i][0];
          copy2.rObjectField.paramsXPaths[i][1]=rObjectField.paramsXPaths[i][1];      
       }
    
    }

    public File getPropData_File ()
    {
        // Built from dataFile on the first call and then cached, so later changes to dataFile made
        // outside setPropData_File are not reflected here.
        if (fDataFile==null)
            fDataFile=new File (rObjectField.dataFile);

        return fDataFile;
    }
    /**
     * The chart is cleared only when the new path differs from dataFile under compareTo.
     * importDataFromFile then runs whenever the chart is null, so setting the same path again
     * reloads only if no chart was cached. dataFile and fDataFile are updated before the import,
     * so they hold the new path even if the import throws.
     */
    public void setPropData_File (File s) throws Exception
    {  
        String tmp=s.getPath();
        
        // If File changes, erase cached chart, to force redrawing
        if (rObjectField.dataFile.compareTo(tmp)!=0)
        {
           rObjectField.chart=null;
        }
        
        rObjectField.dataFile=tmp;
        
        fDataFile=s;
        if (rObjectField.chart==null)
            rObjectField.importDataFromFile ();
    }

    public boolean getPropRebuild ()
    {
        return rebuild;
    }
    public void setPropRebuild (boolean b)
    {
        rebuild=b;
    }

    /**
     * Prop1 to Prop9 map to rows 0 to 8 of paramsXPaths; _Parameter reads column 0 and _XPath
     * reads column 1.
     */
    public String getProp1_Parameter () { return rObjectField.paramsXPaths[0][0]; }
    public String getProp2_Parameter () { return rObjectField.paramsXPaths[1][0]; }
    public String getProp3_Parameter () { return rObjectField.paramsXPaths[2][0]; }
    public String getProp4_Parameter () { return rObjectField.paramsXPaths[3][0]; }
    public String getProp5_Parameter () { return rObjectField.paramsXPaths[4][0]; }
    public String getProp6_Parameter () { return rObjectField.paramsXPaths[5][0]; }
    public String getProp7_Parameter () { return rObjectField.paramsXPaths[6][0]; } 
    public String getProp8_Parameter () { return rObjectField.paramsXPaths[7][0]; }
    public String getProp9_Parameter () { return rObjectField.paramsXPaths[8][0]; }

    public void setProp1_Parameter (String s) { rObjectField.paramsXPaths[0][0]=s; }
    public void setProp2_Parameter (String s) { rObjectField.paramsXPaths[1][0]=s; }
    public void setProp3_Parameter (String s) { rObjectField.paramsXPaths[2][0]=s; }
    public void setProp4_Parameter (String s) { rObjectField.paramsXPaths[3][0]=s; }
    public void setProp5_Parameter (String s) { rObjectField.paramsXPaths[4][0]=s; }
    public void setProp6_Parameter (String s) { rObjectField.paramsXPaths[5][0]=s; }
    public void setProp7_Parameter (String s) { rObjectField.paramsXPaths[6][0]=s; }
    public void setProp8_Parameter (String s) { rObjectField.paramsXPaths[7][0]=s; }
    public void setProp9_Parameter (String s) { rObjectField.paramsXPaths[8][0]=s; }

    public String getProp1_XPath () { return rObjectField.paramsXPaths[0][1]; }
    public String getProp2_XPath () { return rObjectField.paramsXPaths[1][1]; }
    public String getProp3_XPath () { return rObjectField.paramsXPaths[2][1]; }
    public String getProp4_XPath () { return rObjectField.paramsXPaths[3][1]; }
    public String getProp5_XPath () { return rObjectField.paramsXPaths[4][1]; }
    public String getProp6_XPath () { return rObjectField.paramsXPaths[5][1]; }
    public String getProp7_XPath () { return rObjectField.paramsXPaths[6][1]; }
    public String getProp8_XPath () { return rObjectField.paramsXPaths[7][1]; }
    public String getProp9_XPath () { return rObjectField.paramsXPaths[8][1]; }

    public void setProp1_XPath (String s) { rObjectField.paramsXPaths[0][1]=s; }
    public void setProp2_XPath (String s) { rObjectField.paramsXPaths[1][1]=s; }
    public void setProp3_XPath (String s) { rObjectField.paramsXPaths[2][1]=s; }
    public void setProp4_XPath (String s) { rObjectField.paramsXPaths[3][1]=s; }
    public void setProp5_XPath (String s) { rObjectField.paramsXPaths[4][1]=s; }
    public void setProp6_XPath (String s) { rObjectField.paramsXPaths[5][1]=s; }
    public void setProp7_XPath (String s) { rObjectField.paramsXPaths[6][1]=s; }
    public void setProp8_XPath (String s) { rObjectField.paramsXPaths[7][1]=s; }
    public void setProp9_XPath (String s) { rObjectField.paramsXPaths[8][1]=s; }

    public boolean getPropScale_to_fit ()
    {   return rObjectField.scale;  }

    public void setPropScale_to_fit (boolean s)
    {
       rObjectField.scale=s;
    }
   // Attributes defining the chart size

   public int getPropChart_Width ()
   {
       // Exported as CHART_W and CHART_H, independent of the object's width and height.
       return rObjectField.chartWidth;
   }
   public void setPropChart_Width (int w)
   {
       rObjectField.chartWidth=w;
   }

   public int getPropChart_Height ()
   {
       return rObjectField.chartHeight;
   }
   public void setPropChart_Height (int h)
   {
       rObjectField.chartHeight=h;
   }    
}
