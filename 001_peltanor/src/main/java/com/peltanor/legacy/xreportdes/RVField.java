/*
 * Wraps an RField in the inherited robject and exposes its attributes as getProp/setProp pairs,
 * plus getList label arrays for the choice properties. The constructor replaces the base object
 * with an RField, so the accessors can cast robject to RField. export appends field lines after
 * the container lines that the superclass writes. cloneFlavour copies the same attributes between
 * two RField instances. Which subtotal properties are allowed depends on the area's runtime type,
 * and the subtotal reference choices come from scanning every area of the owning report.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RField;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.fonts.J4LFont;

import java.awt.Color;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class RVField extends RVObject
{
   /**
    * robject already exists when this body runs. Its name and id are read first because the next
    * assignment replaces it with a fresh RField. The new field's default value then starts as its
    * property name.
    */
   public RVField () {
       String name=robject.name;
       String id=robject.id;

       robject=new RField ();

      robject.name=name;
      robject.id=id;  
      robject.setdefaultValue(this.getPropName());  
       drawBorder=true;
       drawName=false;
       DBAware=true;
   }
   /**
    * param must be an RField. A wrong type or any write failure is printed and rethrown as a
    * RuntimeException. Each line is an 8-character key, '=', the value and CR LF, with booleans
    * written as "1" or "0".
    */
   public void export(OutputStreamWriter o,RObject param)
    {
       try
       {
          RField obj =(RField)param;

          // Container fields
          super.export(o,obj);

          // Line terminator characters
          char cr=(char)13;
          char lf=(char)10;
          updateCM ();
          
          // Fields
          o.write("FCOLOR  ="+colorToString(obj.fontColor)+cr+lf);
          o.write("FONT    ="+fontToString(obj.fontType)+cr+lf);
          o.write("FORMAT  ="+obj.format+cr+lf);
          o.write("VALUE   ="+obj.getdefaultValue()+cr+lf);
          
          // ROTATE holds the index from getPropRotation, not degrees: a stored rotation of 270 is
          // written as 3, and 0 is written as 0.
          o.write("ROTATE ="+this.getPropRotation()+cr+lf);
          o.write("ALIGN   ="+obj.align+cr+lf);
          // tmp is reused by the flag writes that follow, each time set to "1" or "0" from one
          // boolean.
          String tmp="";
	       if (obj.multiLine)
				tmp="1";
			else
				tmp="0";
			o.write("MULTILIN="+tmp+cr+lf);	
	
          tmp="";
	       if (obj.multielement)
				tmp="1";
			else
				tmp="0";
			o.write("MULTIELE="+tmp+cr+lf);	
            
          if (obj.preserveLineFeed)
				tmp="1";
			else
				tmp="0";
			o.write("KEEPLF  ="+tmp+cr+lf);             

		  if (obj.preserveSpaces)
				tmp="1";
			else
				tmp="0";
			o.write("KEEPSP  ="+tmp+cr+lf);             

			tmp="";
	       if (obj.isHidden)
				tmp="1";
			else
				tmp="0";
			o.write("HIDDEN  ="+tmp+cr+lf);

		 o.write("MAXLEN  ="+obj.maxLen+cr+lf);
		 o.write("EXPAND  ="+(obj.expand?"1":"0")+cr+lf);
		 o.write("COMPRESS="+(obj.compress?"1":"0")+cr+lf);
		 o.write("EVAL    ="+tmp+cr+lf);
		 o.write("USERATTR="+obj.userFOAttributes+cr+lf);

			if (obj.isInputField)
				tmp="1";
			else
				tmp="0";
				
			o.write("ISINPUT ="+tmp+cr+lf);

 	       if (obj.isReadOnly)
				tmp="1";
			else
				tmp="0";

			o.write("ISREAD  ="+tmp+cr+lf);

 	       if (obj.isMandatory)
				tmp="1";
			else
				tmp="0";

			o.write("ISMANDAT="+tmp+cr+lf);
 
 	       if (obj.useForSubtotal)
				tmp="1";
			else
				tmp="0";

			o.write("USESUBT ="+tmp+cr+lf);


			// Subtotal settings go last: the raw int type, then the reference name and the two
			// constant strings as stored.
			o.write("SUBTTYPE="+obj.subTotalType+cr+lf);
			o.write("SUBTREF ="+obj.subtotalRef+cr+lf);
			o.write("SUBTCST1="+obj.subtotalCst1+cr+lf);
			o.write("SUBTCST2="+obj.subtotalCst2+cr+lf);

        }
        catch (Exception e){e.printStackTrace(); throw new RuntimeException(e);}
    }
    /**
     * Copies only the RField-specific attributes from orig into copy; both must be RField
     * instances, and name and id are left untouched. Font, color and string fields are assigned by
     * reference, so both objects share those instances.
     */
    protected void cloneFlavour (RObject copy,RObject orig)
    {
          ((RField)copy).fontColor=((RField)orig).fontColor;
          ((RField)copy).fontType=((RField)orig).fontType;
          ((RField)copy).align=((RField)orig).align;
          ((RField)copy).format=((RField)orig).format;
          ((RField)copy).setdefaultValue(((RField)orig).getdefaultValue());
          ((RField)copy).expand=((RField)orig).expand;
          ((RField)copy).multielement=((RField)orig).multielement;
          ((RField)copy).compress=((RField)orig).compress;
          ((RField)copy).multiLine=((RField)orig).multiLine;
          ((RField)copy).preserveLineFeed=((RField)orig).preserveLineFeed;
          ((RField)copy).preserveSpaces=((RField)orig).preserveSpaces;
          ((RField)copy).rotation=((RField)orig).rotation;


          ((RField)copy).totalFunctionsScope=((RField)orig).totalFunctionsScope;
          ((RField)copy).useForSubtotal=((RField)orig).useForSubtotal;
          ((RField)copy).subTotalType=((RField)orig).subTotalType;
          ((RField)copy).subtotalCst1=((RField)orig).subtotalCst1;
          ((RField)copy).subtotalCst2=((RField)orig).subtotalCst2;
          ((RField)copy).subtotalRef=((RField)orig).subtotalRef;



          ((RField)copy).isInputField=((RField)orig).isInputField;
          ((RField)copy).isReadOnly=((RField)orig).isReadOnly;
          ((RField)copy).isMandatory=((RField)orig).isMandatory;
          ((RField)copy).isHidden=((RField)orig).isHidden;

          ((RField)copy).maxLen=((RField)orig).maxLen;

          ((RField)copy).userFOAttributes=((RField)orig).userFOAttributes;

    }


     // Properties interface
    public String getPropFormat ()
    {
        return ((RField)robject).format;
    }
    /**
     * Stores the pattern in both format and dateFormat, so the two hold the same text after a set;
     * getPropFormat reads back only format.
     */
    public void setPropFormat (String t)
    {
        ((RField)robject).format=t;
        ((RField)robject).dateFormat=t;
    }

    public String getPropValue ()
    {
       // Casts the default value to String, so a non-String value stored in robject raises
       // ClassCastException here.
       return (String)robject.getdefaultValue();
    }
    public void setPropValue (String t)
    {
          robject.setdefaultValue(t);
    }
    public void setPropAlign (int c)
    {
        ((RField)robject).align = c;
    }
    public int getPropAlign ()
    {
        return ((RField)robject).align;
    }
    public String[] getListAlign ()
    {
        String items []= {"RIGHT","LEFT","CENTER"};
        return items;
    }

    public J4LFont getPropFont ()
    {
        return ((RField)robject).fontType;
    }
    public Color getPropFont_Color ()
    {
        return ((RField)robject).fontColor;
    }
    public void setPropFont (J4LFont f)
    {
          ((RField)robject).fontType = f;
    }
    public void setPropFont_Color (Color c)
    {
        ((RField)robject).fontColor = c;
    }
	/**
	 * Unlike the other accessors, this pair tolerates a null robject: the getter reports false and
	 * the setter does nothing.
	 */
	public boolean getPropConstant()
	{
		if (robject==null)
			return false;
		else
			return robject.isConstant();
	}
	public void setPropConstant(boolean b)
	{
		if (robject==null)
			return;
		else
			robject.setConstant(b);
	}
    public boolean getPropIsInputField ()
    {
        return ((RField)robject).isInputField;
    }
    public void setPropIsInputField (boolean b)
    {
          ((RField)robject).isInputField = b;
    }

    public boolean getPropIsMandatory ()
    {
        return ((RField)robject).isMandatory;
    }
    public void setPropIsMandatory (boolean b)
    {
          ((RField)robject).isMandatory = b;
    }
    public boolean getPropIsReadOnly ()
    {
        return ((RField)robject).isReadOnly;
    }
    public void setPropIsReadOnly (boolean b)
    {
          ((RField)robject).isReadOnly = b;
    }
    /**
     * The InputHidden property is the isHidden flag, exported as HIDDEN.
     */
    public boolean getPropIsInputHidden ()
    {
        return ((RField)robject).isHidden;
    }
    public void setPropIsInputHidden (boolean b)
    {
          ((RField)robject).isHidden = b;
    }
    public int getPropMaxLen ()
    {
         return ((RField)robject).maxLen;
    }
    public void setPropMaxLen (int b)
    {
          ((RField)robject).maxLen = b;
    }

    public boolean getPropMultiline ()
    {
        return ((RField)robject).multiLine;
    }
    public void setPropMultiline (boolean b)
    {
          ((RField)robject).multiLine = b;
    }
    public boolean getPropMultiElement ()
    {
        return ((RField)robject).multielement;
    }
    public void setPropMultiElement (boolean b)
    {
          ((RField)robject).multielement = b;
    }
    public boolean getPropPreserveLineFeed ()
    {
        return ((RField)robject).preserveLineFeed;
    }
    public void setPropPreserveLineFeed (boolean b)
    {
          ((RField)robject).preserveLineFeed = b;
    }

    public boolean getPropPreserveSpaces ()
    {
        return ((RField)robject).preserveSpaces;
    }
    public void setPropPreserveSpaces (boolean b)
    {
          ((RField)robject).preserveSpaces = b;
    }
    // Subtotals
    public boolean getPropUse_for_subtotal ()
    {
        return ((RField)robject).useForSubtotal;
    }
    public void setPropUse_for_subtotal (boolean b)
    {
          ((RField)robject).useForSubtotal = b;
    }
    public int getPropSubtotal_type ()
    {
       return    ((RField)robject).subTotalType;
    }
    public void setPropSubtotal_type (int c)
    {
        ((RField)robject).subTotalType=c;
    }
    /**
     * Labels for the int subtotal type, which export writes as SUBTTYPE.
     */
    public String [] getListSubtotal_type()
    {
        String items  [] = {"CURRENT VALUE","SUM","CONSTANT"};
        return items;
    }


    public String getPropSubtotal_Cst1 ()
    {
       return    ((RField)robject).subtotalCst1;
    }
    public void setPropSubtotal_Cst1 (String c)
    {
        ((RField)robject).subtotalCst1=c;
    }
    public String getPropSubtotal_Cst2 ()
    {
        return    ((RField)robject).subtotalCst2;
    }
    public void setPropSubtotal_Cst2 (String c)
    {
        ((RField)robject).subtotalCst2=c;
    }
    public String [] getListSubtotal_when()
    {
        String items []={"ALWAYS","NOT IN LAST PAGE"};
        return items;
    }
    public String getPropSubtotal_ref ()
    {
        return    ((RField)robject).subtotalRef;
    }
    public void setPropSubtotal_ref (String c)
    {
        ((RField)robject).subtotalRef = c;
    }
    public String [] getListSubtotal_ref()
    {
       // Builds the Subtotal_ref choices by walking every area of the owning report in order and
       // collecting the names of RVField objects whose Use_for_subtotal flag is set. Duplicate
       // names are kept, and this field itself is included when flagged.
       Vector v=new Vector ();
       RVAreaPanel areas[]=area.report.getAreas();

       for (int i=0;i<areas.length;i++)
       {
          Vector fields=areas[i].area.getObjects();
          for (int j=0;j<fields.size();j++)
          {
              Object o=fields.elementAt(j);
              if (o instanceof RVField)
              {
                  if (((RVField)o).getPropUse_for_subtotal())
                    v.add(((RVField)o).getPropName());
              }
          }
       }
       // Slot 0 is an empty string: with two flagged fields named a and b the result is {"", "a",
       // "b"}, and with none it is just {""}.
       String items []=new String[v.size()+1];
       items[0]="";
       for (int i=0;i<v.size();i++)
           items[i+1]=(String)v.elementAt(i);
       return items;
    }
    // Auxiliar methods

    public boolean getAllowedPropertyInArea (String property)
    {
       // When the area's runtime type is 1 or 2, Subtotal_ref is allowed and the other four
       // subtotal properties are not; for any other type it is the reverse. Names match
       // case-insensitively, and any property not named here is always allowed.
       if (property.equalsIgnoreCase("Subtotal_ref"))
       {
          if (area.runtimeArea.getAreaType()==1 || area.runtimeArea.getAreaType()==2)
            return true;
          else
            return false;

       }
       if (property.equalsIgnoreCase("Subtotal_Cst1"))
       {
          if (area.runtimeArea.getAreaType()==1 || area.runtimeArea.getAreaType()==2)
            return false;
          else
            return true;

       }
       if (property.equalsIgnoreCase("Subtotal_Cst2"))
       {
          if (area.runtimeArea.getAreaType()==1 || area.runtimeArea.getAreaType()==2)
            return false;
          else
            return true;
       }
       if (property.equalsIgnoreCase("Use_for_subtotal"))
       {
          if (area.runtimeArea.getAreaType()==1 || area.runtimeArea.getAreaType()==2)
            return false;
          else
          return true;

       }
       if (property.equalsIgnoreCase("Subtotal_type"))
       {
          if (area.runtimeArea.getAreaType()==1 || area.runtimeArea.getAreaType()==2)
            return false;
          else
            return true;

       }
       return true;

    }

    public String getPropUserFOAttributes ()
    {
         return ((RField)robject).userFOAttributes;
    }
    public void setPropUserFOAttributes (String s)
    {
          ((RField)robject).userFOAttributes=s;
    }

	public String [] getListRotation ()
	{
       String s []={"0","90","180","270"};
       return s;
	}
    /**
     * Turns the stored angle in degrees into an index: 90, 180 and 270 become 1, 2 and 3. Any
     * other stored value, including 0, is returned unchanged.
     */
    public int getPropRotation ()
    {
      if (((RField)robject).rotation==90)
      	return 1;
   	  if (((RField)robject).rotation==180)
      	return 2;
   	  if (((RField)robject).rotation==270)
      	return 3;
       return ((RField)robject).rotation;
    }
    /**
     * Reverses the mapping: 1, 2 and 3 become 90, 180 and 270 degrees, while 0 and any other value
     * are stored as given.
     */
    public void setPropRotation (int t)
    {
      if (t==1)
		t=90;
   	  if (t==2)
		t=180;
   	  if (t==3)
		t=270;
          ((RField)robject).rotation=t;
    }    
}
