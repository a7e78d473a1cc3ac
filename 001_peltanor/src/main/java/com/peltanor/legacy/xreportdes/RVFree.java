/*
 * Wraps an RFree in the inherited robject and exposes its value and location as properties. After
 * construction rObjectField and robject are the same object. export writes the container lines,
 * then font, value and location lines.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RFree;
import com.peltanor.legacy.xreport.RObject;

import java.awt.Color;
import java.io.OutputStreamWriter;

public class RVFree extends RVObject
{

    /**
     * Created by the field initializer before the constructor body runs, then installed as
     * robject; it is kept as a typed reference so no casts are needed.
     */
    RFree rObjectField=new RFree ();
    public RVFree ()
    {

       rObjectField.name=robject.name;
       rObjectField.id=robject.id;      
       robject=(RObject)rObjectField;
       
       // New instances start light grey and opaque, with an empty value and a 46 by 26 pixel size.
       Color c=new Color(220,220,220);
       super.setPropBackground(c);
       super.setPropBackground_opaque(true);
       robject.setdefaultValue("");
       wpixels=46;
       hpixels=26;
       drawBorder=true;
       drawName=false;

    }
    public void export (OutputStreamWriter o,RObject param)
    {
        // param must be an RFree, or the cast fails before anything is written; IOExceptions are
        // rethrown as RuntimeException.
        RFree obj =(RFree)param;

        // Container fields
        super.export (o,rObjectField);

       try
       {
          // Line terminator characters
          char cr=(char)13;
          char lf=(char)10;
		  updateCM ();
          
          // Fields
          o.write("FCOLOR  ="+colorToString(rObjectField.FontColor)+cr+lf);
          o.write("FONT    ="+fontToString(rObjectField.FontType)+cr+lf);
     
          o.write("VALUE   ="+encodeToLine((String)obj.getdefaultValue())+cr+lf);     
          o.write("LOCATION="+obj.location+cr+lf);          
        }
        catch (Exception e){throw new RuntimeException(e); }

        
    }
    // Copies parameters specific to this object But not those in rreport Object
    protected void cloneFields (RVObject copy, boolean reset)
    {
    	// Beyond what the superclass copies, only location is copied.
    	super.cloneFields(copy,reset);
    	RVFree copy2=(RVFree)copy;

       	copy2.rObjectField.location=rObjectField.location;
    }

     public String getPropValue ()
    {
       return (String)robject.getdefaultValue();
    }
    public void setPropValue (String t)
    {
          robject.setdefaultValue(t);
    }
    public int getPropLocation ()
    {
        return rObjectField.location;
    }
    public void setPropLocation (int l)
    {
         rObjectField.location=l;
    }    

    public String [] getListLocation()
    {
       return new String [] {"CELL","CELL ATTRIBUTES",
                                  "ROW ATTRIBUTES",
                                  "TABLE ATTRIB", 
                                  "TABLE BEFORE",
                                  "TABLE AFTER", 
                                  "ROW START"};
    }

                               
}
