/*
 * Shows a page break as a 20 by 20 pixel item without border or name; its RPageBreak takes the
 * default object's name and id, then replaces it.
 */
package com.peltanor.legacy.xreportdes;

import com.peltanor.legacy.xreport.RImageFile;
import com.peltanor.legacy.xreport.RPageBreak;

/** 
 Visual representation of a Page Break  
*/

public class RVPageBreak extends RVObject{
	RPageBreak rObjectField = new RPageBreak();
	static RImageFile im = new RImageFile("RVPageBreak.gif");

	public RVPageBreak(){
		rObjectField.name = robject.name;
		rObjectField.id = robject.id;
		robject = rObjectField;
		wpixels = 20;
		hpixels = 20;

		drawBorder = false;
		drawName = false;
	}
}
