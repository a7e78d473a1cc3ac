package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RArea;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreport.fonts.J4LFont;
import com.peltanor.legacy.xreport.rmime.MimeEncoder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/** 
  Visual representation of a report object. This class handles the common properties for objects
*/

public class RVObject {
	/**
	 * Shared by all objects, so only one drag can be tracked at a time across the designer.
	 */
	public static boolean dragging = false;
	public static boolean dragged = false;
	public static RVObject draggedObject = null;

	/** Marks the selected objects*/
	private boolean selected = false;
	/** Are objects re resized visually?*/
	boolean resizing = true;
	/** Size of the object in pixels*/
	double wpixels = 50;
	double hpixels = 18;
	double xpixels = 0;
	double ypixels = 0;
	/** Number of pixels to detect clicks in the border of the object*/
	int selectRec = 6;

	/** Report object being edited*/
	public RObject robject = new RObject();
	/**
	 * Shared by every subclass, so automatic names are numbered across all object types, not per
	 * type.
	 */
	private static int nextnumber = 1;
	/** Defines if the object is database aware. (Default is false, override the constructor to set to true)*/
	protected boolean DBAware = false;
	/** Defines if the object is XML aware. (Default is false, override the constructor to set to true)*/
	protected boolean xmlAware = false;
	/** Color used for hilighting the selected objects*/
	public Color selectedColor = Color.black;
	private static Cursor defCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	/** Area on which the field is being drawn*/
	protected RVArea area;
	int startDragx = 0;
	int startDragy = 0;
	int resizex = 0;
	int resizey = 0;
	private boolean resizeW = false;
	private boolean resizeN = false;
	private boolean resizeIncx;
	private boolean resizeIncy;
	protected boolean drawBorder = true;
	protected boolean drawName = true;
	private PopupMenu popup = new PopupMenu();
	private MenuItem editMenu = new MenuItem("properties");
	private MenuItem copyMenu = new MenuItem("copy (CRLT-C)");
	private MenuItem cutMenu = new MenuItem("cut (CRLT-X)");
	private MenuItem pasteMenu = new MenuItem("paste (CRLT-V)");
	private MenuItem sendBackMenu = new MenuItem("send to Back");
	private MenuItem sendFrontMenu = new MenuItem("bring to Front");
	private Menu alignMenu = new Menu("align");
	private Menu resizeMenu = new Menu("resize");
	private MenuItem alignLeftMenu = new MenuItem("left");
	private MenuItem alignRightMenu = new MenuItem("right");
	private MenuItem alignTopMenu = new MenuItem("top");
	private MenuItem alignBottomMenu = new MenuItem("bottom");
	private MenuItem resizeHigherMenu = new MenuItem("tallest");
	private MenuItem resizeNarrowMenu = new MenuItem("narrowest");
	private MenuItem resizeWidthMenu = new MenuItem("widest");
	private MenuItem resizeShortMenu = new MenuItem("shortest");

	public RVObject(){
		String cName = this.getClass().getName();
		// Remove package name from the class name
		if(cName.indexOf("com.peltanor.xreportdes.")==0)
			cName = cName.substring(25, cName.length());
		// Each new object gets a name of class name plus counter, and the counter advances even
		// when the object is later renamed or loaded.
		robject.mainFlavourObject.name = cName+nextnumber;
		nextnumber++;
	}
	/** Sets the area (and report) where the variable is go to be drawn.*/
	public void setArea(RVArea newArea){
		area = newArea;
	}

	/** Gets the area (and report) where the variable is go to be drawn. */
	public RVArea getArea(){
		return area;
	}

	/** Returns whether the object is database aware*/
	public boolean getDBAware(){
		return DBAware;
	}
	/** Returns whether the object is XML aware*/
	public boolean getXMLAware(){
		return xmlAware;
	}
	public String getPropName(){
		return robject.mainFlavourObject.name;
	}
	public double getPropX(){
		return robject.mainFlavourObject.x;
	}
	public double getPropY(){
		return robject.mainFlavourObject.y;
	}

	public double getPropWidth(){
		return robject.mainFlavourObject.width;
	}

	public double getPropHeight(){
		return robject.mainFlavourObject.height;
	}

	public void setPropName(String n){
		robject.mainFlavourObject.name = n;
		// A name of the form full class name plus number moves the counter past that number, so
		// later automatic names do not repeat a loaded one; a non-numeric suffix gives 0 and
		// leaves the counter alone.
		if(n.indexOf(this.getClass().getName())==0){
			int p = 0;
			try{
				p = new Integer(n.substring(this.getClass().getName().length(), n.length())).intValue();
			}
			catch(Exception e){
				p = 0;
			}
			if(p>=nextnumber)
				nextnumber = p+1;
		}
	}
	public void setPropX(double p){
		// Without an area the whole call is ignored, model value included, so setArea must come
		// first. Pixels are value times resolution: at resolution 40, x 2.5 gives 100 pixels.
		if(area == null)
			return;
		if(robject != null)
			robject.mainFlavourObject.x = p;
		xpixels = p*area.report.getResolution();
	}
	public void setPropY(double p){
		if(area == null)
			return;
		if(robject != null)
			robject.mainFlavourObject.y = p;
		ypixels = p*area.report.getResolution();
	}
	public void setPropWidth(double p){
		if(area == null)
			return;
		if(robject != null)
			robject.mainFlavourObject.width = p;
		wpixels = p*area.report.getResolution();
	}
	public void setPropHeight(double p){
		if(area == null)
			return;
		if(robject != null)
			robject.mainFlavourObject.height = p;
		hpixels = p*area.report.getResolution();
	}

	/** Updates the centimeter-based inmutable object*/
	public void updateCM(){
		// Inverse of the setters: 100 pixels at resolution 40 becomes 2.5. Without an area the
		// model keeps its old values.
		if(area == null)
			return;

		double t = xpixels / area.report.getResolution();
		robject.mainFlavourObject.x = t;
		t = ypixels / area.report.getResolution();
		robject.mainFlavourObject.y = t;
		t = wpixels / area.report.getResolution();
		robject.mainFlavourObject.width = t;
		t = hpixels / area.report.getResolution();
		robject.mainFlavourObject.height = t;

	}
	/** Copies the flavours and their common properties into the given copy*/
	protected void cloneFields(RVObject copy, boolean reset){
		// With reset the copy's flavour list is emptied and its own object becomes the main
		// flavour and entry 0.
		if(reset == true){
			copy.robject.flavours.removeAllElements();
			copy.robject.mainFlavourObject = copy.robject;
			copy.robject.flavours.add(copy.robject);
		}
		for(int i=0; i<robject.mainFlavourObject.flavours.size(); i++){
			RObject original = (RObject)robject.mainFlavourObject.flavours.elementAt(i);
			// Index 0 already exists; each further flavour is added before it is read back at
			// index i below.
			if(i>0)
				copy.robject.mainFlavourObject.addFlavour();
			
			RObject target = (RObject)copy.robject.mainFlavourObject.flavours.elementAt(i);
			target.id = original.id;
			target.x = original.x;
			target.y = original.y;
			target.width = original.width;
			target.height = original.height;
			target.setConstant(original.isConstant());
			if(reset==true){
				target.id = original.id;
				target.name = original.name;
				target.mainFlavour = original.mainFlavour;
				target.selectedFlavour = original.selectedFlavour;
				// The flavour marked main becomes the copy's main flavour object and gives its
				// name to the copy.
				if(target.mainFlavour){
					copy.robject.name = target.name;
					copy.robject.mainFlavourObject = target;
				}
			}
			else{
				if(target.mainFlavour)
					target.name = original.name+"_"+(RVObject.nextnumber-1);
			}
			target.fieldName = original.fieldName;
			target.xPath = original.xPath;
			target.xPathType = original.xPathType;
			target.flavourName = original.flavourName;
			target.flavourCondition = original.flavourCondition;
			target.setBackColor(original.getBackColor());
			target.setBackColorOpaque(original.isBackColorOpaque());
			target.setPaintBorder(original.isPaintBorder());
			target.setVisible(original.isVisible());
			target.setBorder(original.getBorder());
			target.setdefaultValue(original.getdefaultValue());
		}
	}

	/** Clone method. If reset is true, the copy keeps the original names and flavour selection*/
	public Object clone(boolean reset){
		try{
			// Needs a public no-argument constructor; any failure is printed and null is returned.
			Object copy = this.getClass().newInstance();
			cloneFields((RVObject) copy, reset);
			return copy;
		}
		catch(Exception e){
			System.out.println("Error cloning: "+e.getMessage());
			return null;
		}
	}


	// ---------------------------------------------------
	// Report Default implementation
	// ---------------------------------------------------
	/** Imports a line from the report file. Defines "name", "x", "y", "width" and "height" properties. Override if necessary*/
	public void importLine(String key, String val, RObject flavour){
		if(robject !=null)
			robject.importLine(key, val, flavour);
		// Name and geometry are read only for the main flavour; keys must be upper case, and a
		// value that is not a number throws NumberFormatException.
		if(flavour.mainFlavour){
			if(key.compareTo("NAME")==0){
				setPropName(val);
			}
			if(key.compareTo("HEIGHT")==0){
				setPropHeight(new Double(val).doubleValue());
			}
			if(key.compareTo("WIDTH")==0){
				setPropWidth(new Double(val).doubleValue());
			}
			if(key.compareTo("X")==0){
				setPropX(new Double(val).doubleValue());
			}
			if(key.compareTo("Y")==0){
				setPropY(new Double(val).doubleValue());
			}
		}
	}

	/** Exports the objects properties. Name, size, position and id are exported as well. Override to export other properties*/
	public void export(OutputStreamWriter writer, RObject param){
		try {
			// Every line ends in CR LF, and keys are padded to eight characters before "=".
			char cr = 13;
			char lf = 10;
			// Brings the main flavour's centimetre values up to date with the pixel size and
			// position before they are written.
			updateCM();
			if(param.mainFlavour){
				writer.write("NAME    =" +param.name+cr+lf);
			}
			writer.write("ID      =" +param.id+cr+lf);
			writer.write("FNAME   =" +param.fieldName+cr+lf);
			writer.write("XNAME   =" +param.xPath+cr+lf);
			writer.write("XNAMET  =" +param.xPathType+cr+lf);
			if(param.mainFlavour){
				writer.write("HEIGHT  =" +param.height+cr+lf);
				writer.write("WIDTH   =" +param.width+cr+lf);
				writer.write("X       =" +param.x+cr+lf);
				writer.write("Y       =" +param.y+cr+lf);
			}
			String tmp = "";
			// Booleans are written as "1" or "0".
			if(param.isConstant())
				tmp = "1";
			else
				tmp = "0";
			writer.write("CONSTANT=" +tmp+cr+lf);
			tmp = "";
			if(param.isVisible())
				tmp = "1";
			else
				tmp = "0";
			writer.write("VISIBLE =" +tmp+cr+lf);
			tmp = "";
			if(param.isBackColorOpaque())
				tmp = "1";
			else
				tmp = "0";
			writer.write("BOPAQUE =" +tmp+cr+lf);
			tmp = "";
			if(param.isPaintBorder())
				tmp = "1";
			else
				tmp = "0";
			writer.write("BORDER  =" +tmp+cr+lf);
			tmp = "";
			if(param.selectable)
				tmp = "1";
			else
				tmp = "0";
			writer.write("SELECTAB=" +tmp+cr+lf);
			tmp = "";
			if(param.getActivateAction())
				tmp = "1";
			else
				tmp = "0";
			writer.write("ACTION  =" +tmp+cr+lf);

			writer.write("TOOLTIP =" +param.tooltip+cr+lf);
			writer.write("HTMLLINK=" +param.DHTMLLink+cr+lf);
			writer.write("COLOR   =" +colorToString(param.getBackColor())+cr+lf);
			// Border lines are written only when a border exists.
			if(param.getBorder()!=null){
				writer.write("FRCOLOR =" +colorToString(param.getBorder().getColor())+cr+lf);
				writer.write("FRSTYLE =" +param.getBorder().getType()+cr+lf);
				writer.write("FRWIDTH =" +param.getBorder().getWidth()+cr+lf);
				writer.write("FLAYOUT =" +param.getBorder().getBorderLayout()+cr+lf);
			}
			writer.write("FLNAME  =" +param.flavourName+cr+lf);
			writer.write("FLCOND  =" +param.flavourCondition+cr+lf);
			}
		catch(Exception e){ e.printStackTrace(); throw new RuntimeException(e);}
	}

	/** Converts a font to String*/
	public static String fontToString(J4LFont f){
		String n = f.getName();
		String s = f.getSize()+"";
		String sp = "PLAIN";
		if (f.isBold())
			sp="BOLD";
		// Italic overrides bold, so a bold italic font is written as "ITALIC". The result is
		// name|style|size|FO name.
		if (f.isItalic())
			sp="ITALIC";
		return(n+"|"+sp+"|"+s+"|"+f.getFoFontName());
	}

	/** Converts a color to a hex string with "0x" prefix*/
	public static String colorToString(Color c){
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		// Alpha is dropped and no zero padding is added: blue gives "0xff", red "0xff0000", black
		// "0x0".
		int rgb = (r*256*256+g*256+b);
		return "0x"+Integer.toHexString(rgb);
	}

	/** Gets the XML path. Optional param*/
	public String getPropXPath(){
		return robject.xPath; }
	/** Sets the XML path. Optional param*/
	public void setPropXPath(String n){
		robject.xPath = n; }
	/** Gets the xml element type name (absolute/relative). Optional param*/
	public String getPropXPath_type(){
		return robject.xPathType; }
	/** Sets the xml element type name (absolute/relative). Optional param*/
	public void setPropXPath_type(String n){
		robject.xPathType = n; }

	public String[] getListXPath_type(){
		String[] str = {RArea.XMLNODE_ABSOLUTE, RArea.XMLNODE_RELATIVE};
		return (str);
	}

	// Border
	/** Gets the border visibility.*/
	public boolean getPropBorder(){
		return robject.isPaintBorder(); }
	/** Sets the border visibility.*/
	public void setPropBorder(boolean b){
		robject.setPaintBorder(b); }
	/** Gets the border color.*/
	public Color getPropBorder_Color(){
		return robject.getBorder().getColor(); }
	/** Sets the border color.*/
	public void setPropBorder_Color(Color c){
		robject.getBorder().setColor(c); }
	/** Gets the border style.*/
	public int getPropBorder_Style(){
		return robject.getBorder().getType(); }
	/** Sets the border style.*/
	public void setPropBorder_Style(int c){
		robject.getBorder().setType(c); }
	/** List of values for border style.*/
	public String[] getListBorder_Style(){
		// Input fields offer only three border styles.
		if(robject.isInputField == false){
			String[] styles = {"NONE", "SOLID", "DASHED", "DOTS", "DOUBLE", "GROOVE", "RIDGE", "INSET", "OUTSET"};
			return(styles);
		}
		else{
			String[] styles2 = {"NONE", "SOLID", "UNDERLINE"};
			return(styles2);
		}
	}
	/** Gets the border layout (BOX, TOP_OPEN).*/
	public int getPropBorder_Type(){
		return robject.getBorder().getBorderLayout(); }
	/** Sets the border type.*/
	public void setPropBorder_Type(int c){
		robject.getBorder().setBorderLayout(c); }

	public String[] getListBorder_Type(){
		String[] types = {"BOX", "TOP_OPEN"};
		return(types);
	}
	public String[] getListBorder_Width(){
		String[] widths = {"THIN", "MEDIUM", "THICK"};
		return(widths);
	}
	/** Gets the border thickness.*/
	public double getPropBorder_Width(){
		return robject.getBorder().getWidth(); }
	/** Sets the border thickness.*/
	public void setPropBorder_Width(double d){
		robject.getBorder().setWidth((float)d); }

	/** Sets the object background color.*/
	public void setPropBackground(Color c){
		robject.setBackColor(c);
	}
	/** Gets the object background color.*/
	public Color getPropBackground(){
		return robject.getBackColor();
	}
	/** Sets the object text background opacity.*/
	public void setPropBackground_opaque(boolean b){
		robject.setBackColorOpaque(b); }
	/** Gets the object text background opacity.*/
	public boolean getPropBackground_opaque(){
		return robject.isBackColorOpaque(); }
	/** Gets the visibility of a property for this object given a specific Area. This method allows to hide properties that do not make sense for some areas.*/
	public boolean getAllowedPropertyInArea(String property){
		return(true);}

	// Flavours
	/** Gets the flavour name*/
	public String getPropBFlavourName(){
		return(robject.flavourName);
	}
	/** Sets the flavour name*/
	public void setPropBFlavourName(String s){
		robject.flavourName = s;
	}
	/** Selected flavour*/
	public String getPropASelectedFlavourName(){
		// The selected index is read from the main flavour, whichever flavour is being edited.
		return(robject.mainFlavourObject.getCurrentFlavour(robject.mainFlavourObject.selectedFlavour).flavourName);
	}
	/** Selected flavour (read only)*/
	public void setPropASelectedFlavourName(String s){
	}

	public String[] getListASelectedFlavourName(){
		// One entry per flavour, in list order.
		String[] names = new String[robject.mainFlavourObject.flavours.size()];
		for(int i=0; i<names.length; i++){
			names[i] = ((RObject)robject.mainFlavourObject.flavours.elementAt(i)).flavourName;
		}
		return(names);
	}
	/** Flavour condition*/
	public String getPropFlavourCondition(){
		return(robject.flavourCondition);
	}
	/** Flavour condition*/
	public void setPropFlavourCondition(String s){
		robject.flavourCondition = s;
	}

	/** Select specific flavour**/
	public void selectFlavour(int index){
		// An index at or past the flavour count is ignored; after a switch every property getter
		// and setter works on the chosen flavour.
		if(robject.mainFlavourObject.flavours.size()>index){
			robject.mainFlavourObject.selectedFlavour = index;
			robject = (RObject)robject.mainFlavourObject.flavours.elementAt(index);
		}
	}

	// Utility methods
	/** A flavour object can return true to allow flavours*/
	public boolean isAllowFlavours(){
		return(robject.allowsFlavours);
	}

	/** Encodes a string as Base64 on a single line*/
	protected static String encodeToLine(String s)
	{
		try {
			// UTF-8 is always available on the Java platform; if encoding fails anyway, "" is
			// returned.
			String s1 = MimeEncoder.encodeB64(s.getBytes("UTF-8"));

			// Line breaks are removed so the value fits on one line of the exported file.
			s1 = s1.replaceAll("\n", "");
			s1 = s1.replaceAll("\r", "");
			return(s1);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return("");
		}
	}

	/** Marks the areas as selected*/
	public boolean isSelected(){
		return selected;
	}
	/** Marks the areas as selected*/
	public void setSelected(boolean b){
		selected = b;
	}
	/** Sets the selected flag without taking any snapshot*/
	public void setSelectedNoSnapshot(boolean b){
		selected = b;
	}
}
