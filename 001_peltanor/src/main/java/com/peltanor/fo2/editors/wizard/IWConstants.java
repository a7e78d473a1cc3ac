/*
 * Shared integer codes for dialog results, step numbers, layout choices and area positions. The
 * fields are static but not final, so any code can reassign them.
 */
package com.peltanor.fo2.editors.wizard;

public class IWConstants {

	public static int RESULT_CANCEL = 0;
	public static int RESULT_NEXT = 1;
	public static int RESULT_PREVIOUS = 2;
	public static int RESULT_FINISH = 3;

	public static int STEP_START = 0;
	public static int STEP_LAYOUT = 1;
	public static int STEP_FIELDS = 2;
	public static int STEP_STYLE = 3;
	public static int STEP_ADDDETAIL = 4;
	public static int STEP_ADDLINK = 5;
	public static int STEP_LAYOUT1 = 6;
	public static int STEP_FIELDS1 = 7;
	public static int STEP_STYLE1 = 8;
	public static int STEP_ADDDETAIL1 = 9;
	public static int STEP_ADDLINK1 = 10;
	public static int STEP_LAYOUT2 = 11;
	public static int STEP_FIELDS2 = 12;
	public static int STEP_STYLE2 = 13;
	public static int STEP_END = 14;

	/**
	 * Step2Layout maps its four radio buttons to these values in both getLayout and setLayout.
	 */
	public static int LAYOUT_COLS2 = 0;
	public static int LAYOUT_COLS4 = 1;
	public static int LAYOUT_COLS6 = 2;
	public static int LAYOUT_COLS = 3;

	public static int AREA_NO = 0;
	public static int AREA_BELOW = 1;
	public static int AREA_PARALLEL = 2;
	

}
