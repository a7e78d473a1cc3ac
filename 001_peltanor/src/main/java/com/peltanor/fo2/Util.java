/*
 * Groups static helpers shared across the designer: ruler and grid settings, unit conversion,
 * lookups of the active editor and its selection, and small string and colour conversions. Ruler
 * state lives in private static fields that setRulerUnitFromPreferences and setAlignToGrid load
 * from the plugin preference store. Until those run, the getters return the initial values:
 * centimetres, 2 steps, align on. The editor lookups chain together: getCurrentEditor and
 * getCurrentMultiEditor read the active page, and the selection helpers build on them, so each
 * returns null when no multi-page editor is active.
 */
package com.peltanor.fo2;

import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ReportModel;

import java.awt.Color;
import java.io.File;
import java.util.StringTokenizer;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Generic functions
 *
 */
public class Util {
    
    /**
     * Read only by convertFontSize, which takes column 1 of row s. Column 0 equals the row index,
     * so the table covers inputs 0 to 36.
     */
    static final int sizes[][] = new int[][] {
        new int[]{0,0},
        new int[]{1,1},
        new int[]{2,2},
        new int[]{3,3},
        new int[]{4,4},
        new int[]{5,5},
        new int[]{6,5},
        new int[]{7,6},
        new int[]{8,6},
        new int[]{9,7},
        new int[]{10,8},
        new int[]{11,9},
        new int[]{12,10},
        new int[]{13,11},
        new int[]{14,12},
        new int[]{15,13},
        new int[]{16,13},
        new int[]{17,14},
        new int[]{18,15},
        new int[]{19,16},
        new int[]{20,17},
        new int[]{21,18},
        new int[]{22,18},
        new int[]{23,19},
        new int[]{24,20},
        new int[]{25,21},
        new int[]{26,22},
        new int[]{27,23},
        new int[]{28,24},
        new int[]{29,24},
        new int[]{30,25},
        new int[]{31,26},
        new int[]{32,27},
        new int[]{33,28},
        new int[]{34,29},
        new int[]{35,30},
        new int[]{36,31}
    };

    public static int RULER_NORMAL = 0;
	public static int RULER_FINE = 1;
	private static int rulerLevel = RULER_NORMAL;  
	
	public static int RULER_UNIT_CM = 0;
	public static int RULER_UNIT_INCH = 1;
	/**
	 * Pixels per inch, used by every conversion below. Because the field is public and not final,
	 * changing it rescales all of them.
	 */
	static public int resolution = 96; 
	private static int rulerUnit = RULER_UNIT_CM;
	private static int rulerSteps = 2; // 2, 4 or 8
	public static boolean gridShowing = true;
	public static boolean alignToGrid = true;

	/**
	 * Center dialog box at center of screen
	 * @param shell	Dialog
	 */
	static public void centerDialog(Shell shell){
		
	    // Centres the shell on the primary monitor's bounds using the shell's current size, so the
	    // shell must be sized first. Display.getCurrent() is null off the UI thread. Example: a
	    // 400-pixel-wide shell on a 1920-wide monitor at x 0 gets x = (1920-400)/2 = 760.
	    Rectangle dSize = Display.getCurrent().getPrimaryMonitor().getBounds();		  
	    int w= shell.getSize().x;
	    int h= shell.getSize().y;
	    int x = dSize.x +(dSize.width-w)/2;
	    int y = dSize.y+(dSize.height-h)/2;
	    
	    shell.setLocation(x,y);
	    
	}
	
	/**
	 * Convert 2D string array to a string
	 * @param a				Input array
	 * @param separator1	Dimensions are split by this string
	 * @param separator2	Rows are split by this string. 
	 * @return				Combined string
	 */
	public static String array2DToString(String a[][],String separator1, String separator2){
		
		// separator1 goes between rows and separator2 between the cells of a row. Example:
		// {{a,b},{c}} with ";" and "," gives "a,b;c", the inverse of stringToArray2D.
		String s = "";
		
		for(int i = 0 ; i < a.length ; i ++){
			if (i > 0){
				s += separator1;
			}
			for(int j = 0 ; j < a[i].length ; j ++){
			
				if (j > 0){
					s += separator2;
				}
				
				s = s + a[i][j];
				
			}
		}
		
		return s;
	}

	/**
	 * Convert string to two arrays of strings
	 * @param s				Input string
	 * @param separator1	Dimensions are split by this string
	 * @param separator2	Rows are split by this string. 
	 * @return				2D string array 
	 */
	public static String[][] stringToArray2D(String s,String separator1 , String separator2){
		
		String [][]a =  null;
		int i = 0 ;
		
		// StringTokenizer treats each separator as a set of delimiter characters and skips empty
		// tokens. Example: "a,b;c,d" with ";" and "," gives {{a,b},{c,d}}. If there are no tokens
		// at all, a stays null and null is returned.
		StringTokenizer tokenizer = new StringTokenizer(s,separator1);
		int c = tokenizer.countTokens(); 
		
		while (tokenizer.hasMoreElements()){
			String tok = tokenizer.nextToken();
			
			StringTokenizer tokenizer2 = new StringTokenizer(tok,separator2);

			if (i == 0){
				// Every row is sized by the first row's cell count. Later rows with more cells are
				// cut off by the length check below, and shorter rows keep null entries.
				a = new String[c][tokenizer2.countTokens()];
			}

			int j = 0;
			while (tokenizer2.hasMoreElements()){
				String tok2 = tokenizer2.nextToken();
				
				if (j < a[i].length){
					a[i][j]=tok2;
				} 
				j ++;
			}
			i ++;
		}
		
		
		return a;

		
	}
	/**
	 * Replace string in string
	 * @param s	Input string
	 * @param search	Substring to replace
	 * @param rep		String to replace with
	 * @return			Combined string
	 */
	public static String replaceAll(String s, String search, String rep){
		
	   
		
	    // Replaces text literally, not as a regex. Each search resumes after the inserted text, so
	    // a rep that contains search is not replaced again. Example: s "aXbX", search "X", rep
	    // "YY" gives "aYYbX", then "aYYbYY", and the next search from index 6 finds nothing.
	    int p = s.indexOf(search);
	    
	    while (p >= 0){
	    	String pre = "";
	    	if (p > 0){
	    		pre = s.substring(0,p);
	    	}
	    	String post = "";
	    		if (p +search.length() < s.length()){
	    			post = s.substring(p +search.length());
	    		}
	    	
	    	s = pre + rep +post;
	   
	    	p = s.indexOf(search, p+rep.length());
	    }
	
		return s;
	}
	
	static public void setRulerUnitFromPreferences(){
		// Any stored value other than "0" selects the fine level. The steps then become 2 or 4 for
		// centimetres and 4 or 8 for inches.
		if(Activator.getDefault().getPreferenceStore().getString("GRID_LEVEL").equalsIgnoreCase("0")){
			rulerLevel = RULER_NORMAL;
		
		}
		else {
			rulerLevel = RULER_FINE;
		}

		
		if(Activator.getDefault().getPreferenceStore().getBoolean("RULER_INCHES")){
			rulerUnit = RULER_UNIT_INCH;
			rulerSteps = 4;
			if(rulerLevel == RULER_FINE)
				rulerSteps = 8;		
		}
		else {
			rulerUnit = RULER_UNIT_CM;
			rulerSteps = 2;
			if(rulerLevel == RULER_FINE)
				rulerSteps = 4;		
		
			
		}
	
	}
	
	/**
	 * Example: 2.56 gives 96*2.56/2.56 = 96 pixels, and 1 gives 37 because the cast truncates
	 * 37.5.
	 */
	static public int convertToPixels(double d){
		// Converts centimeters to pixels
		return (int)(resolution*d/2.56);
	}
	
	/**
	 * In inch mode one unit is exactly resolution pixels (96). In centimetre mode it is 37, as in
	 * convertToPixels.
	 */
	static private int convertToRulerPixels(double d){
		// Converts ruler units (cm or inch, depending on rulerUnit) to pixels
        if(rulerUnit == RULER_UNIT_CM){
        	return (int)(resolution*d/2.56);
        
        }
		return (int)(resolution*d);
}

	/**
	 * Inverse of convertToPixels without truncation: 96 pixels gives 2.56.
	 */
	static public double convertToUnit(int i){
		// Converts pixels to centimeters
		return (double)(i)/((double)resolution/2.56);
	}
	
	/**
	 * The result depends on rulerUnit, so it is current only after setRulerUnitFromPreferences has
	 * run.
	 */
	static public int getPixelsPerRulerUnit(){
		return convertToRulerPixels(1);
	}
	
	static public double getLeftRulerWidth(){
		return 1;
	}
	
	static public double getTopRulerHeight(){
		return 1;
	}
	
	static public int getRulerSteps(){
		return rulerSteps;
	}

	public static boolean isGridShowing() {
		return gridShowing;
	}
	
	public static boolean isAlignToGrid() {
		return alignToGrid;
	}
	
	public static void setGridShowing(boolean gridShowing) {
		Util.gridShowing = gridShowing;
	}
	
	/**
	 * The field starts true while the ALIGN_GRID default is false, so the two disagree until this
	 * method is called.
	 */
	public static void setAlignToGrid() {
		Util.alignToGrid = Activator.getDefault().getPreferenceStore().getBoolean("ALIGN_GRID");
	}
	
	static public void refreshEditor(){
		
	    // Dereferences the active window and page without null checks, so it needs the UI thread
	    // and an open window. The casts assume getEditor() returns a DesignEditor whose viewer
	    // root is a ScalableFreeformRootEditPart.
	    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();  
	    if( page.getActiveEditor() instanceof com.peltanor.fo2.editors.MultiPageEditor){
	    	com.peltanor.fo2.editors.MultiPageEditor editor = (com.peltanor.fo2.editors.MultiPageEditor)page.getActiveEditor();
			
	    	ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)((DesignEditor)editor.getEditor()).getViewer().getRootEditPart();
			root.getContents().refresh();
	    	
			
	    }

		
	}
	
	static public DesignEditor getCurrentEditor(){
		
	    // Returns null when the active editor is of another kind or there is none; the selection
	    // helpers below test for that.
	    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();  
	    if( page.getActiveEditor() instanceof com.peltanor.fo2.editors.MultiPageEditor){
	    	com.peltanor.fo2.editors.MultiPageEditor editor = (com.peltanor.fo2.editors.MultiPageEditor)page.getActiveEditor();
			
	    	return (DesignEditor)editor.getEditor();
	    }
		return null;
	}

	
	static public MultiPageEditor getCurrentMultiEditor (){
		
	    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();  
	    if( page.getActiveEditor() instanceof com.peltanor.fo2.editors.MultiPageEditor){
	    	return (MultiPageEditor)page.getActiveEditor();
	    }
	    return null ;
	}
	
	public static AbstractEditPart getLastSelectedPart(){
		DesignEditor d = Util.getCurrentEditor(); 
		if (d == null){
			return null ;
		}
		return d.getLastSelectedPart() ;
	}

	public static MasterObjectEditPart getLastSelectedMasterPart(){
		
		AbstractEditPart p = Util.getLastSelectedPart() ;
		if(p == null){
			return null ;
		}
		
		if (p instanceof MasterObjectEditPart){
			return (MasterObjectEditPart)p ;
		}
		
		if (p instanceof AreaObjectEditPart){
			// Search for master part
			Object o = p ;
			// Walks at most 150 ancestors. A match returns at once; otherwise control falls
			// through to the checks below.
			for(int i = 0 ; i < 150 ; i ++){
					o = ((EditPart)(o)).getParent() ;
					if(o instanceof MasterObjectEditPart){
						return (MasterObjectEditPart)o ;
					}
			}
		}
		if (p instanceof RulerObjectEditPart){
			return (MasterObjectEditPart)((RulerObjectEditPart)p).getParent() ;
		}
		// Any remaining part is taken to sit under an area part that sits under the master. Any
		// other layout fails these casts with ClassCastException.
		return (MasterObjectEditPart)((AreaObjectEditPart)p.getParent()).getParent() ;  
	}
	
	
	public static BaseModel getLastSelectedModel(){
		
		DesignEditor d = Util.getCurrentEditor();
		if(d == null){
			return null ;
		}
		else {
			return d.getLastSelectedModel() ;
		}
		
	}
	
	public static AreaModel getLastSelectedArea(){
		
		BaseModel o = Util.getLastSelectedModel() ;
		if ( o == null ){
			return null ;
		}
		
		// Masters and reports have no enclosing area, so both give null. An area returns itself,
		// and any other model returns its getArea().
		if (o instanceof MasterModel){
			return null ;
		}
		if (o instanceof ReportModel){
			return null ;
		}
		if (o instanceof AreaModel){
			return (AreaModel)o ;
		}				
		return o.getArea() ;
												
	}

	public static MasterModel getLastSelectedMaster(){
		
		BaseModel o = Util.getLastSelectedModel() ;
		if ( o == null ){
			return null ;
		}
		
		// A master returns itself, a report gives null and an area gives its master. Any other
		// model goes through its area, which must not be null here.
		if (o instanceof MasterModel){
			return (MasterModel)o ;
		}
		if (o instanceof ReportModel){
			return null ;
		}
		if (o instanceof AreaModel){
			return ((AreaModel)o).getMaster() ;
		}
		AreaModel r = o.getArea() ;
		return r.getMaster() ;
												
	}
	
    /**
     * Transform swt.graphics.Color into java.awt.Color
     * @param swtColor Swt color
     * @return Awt color
     */
    public static Color toAWTColor(org.eclipse.swt.graphics.Color swtColor) {
		if (swtColor==null) 
		    return null;
		// Only red, green and blue are copied, so the AWT colour is always opaque.
		return new java.awt.Color(swtColor.getRed(),swtColor.getGreen(),swtColor.getBlue());
	}  
	
    static public Shell getShell(){
    	IWorkbench wb=PlatformUI.getWorkbench();
        IWorkbenchWindow win=wb.getActiveWorkbenchWindow();
        // getActiveWorkbenchWindow is null off the UI thread, so this must be called on it.
        return win.getShell();
    }

	public static int convertFontSize(int s){
		// Sizes above 36 pass through unchanged. Sizes 0 to 36 map to the table's second column
		// minus one: 12 gives 10 - 1 = 9. Negative input throws ArrayIndexOutOfBoundsException.
		if(s > 36)
			return s ;
		return sizes[s][1] - 1 ;
	}		
	
	public static String getFopConfig() {
		// The config file is expected in the same directory as the launcher executable. If the
		// eclipse.launcher property is unset, new File(null) throws NullPointerException.
		String eclipseExecutablePath= System.getProperty("eclipse.launcher");
    	File exeFile = new File(eclipseExecutablePath) ;
    	return exeFile.getParent() + File.separatorChar + "fopUserConfig.xml";

	}
   
}
