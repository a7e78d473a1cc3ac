/*
 * String ids shared by the grid, unit and clipboard actions; the grid id is used both as action id
 * and as command definition id, which keeps the action and its retarget matched.
 */
package com.peltanor.fo2.actions;

public class Constants {
	public static String J4L_ACTION_SHOW_GRID="com.peltanor.fo2.ShowGrid";
	public static String J4L_ACTION_ALIGN_TO_GRID="com.peltanor.fo2.AlignToGrid";
	public static String J4L_ACTION_SHOW_INCHES="com.peltanor.fo2.UnitInches";
	public static String J4L_ACTION_COPY="com.peltanor.fo2.model.copy";
	public static String J4L_ACTION_PASTE="com.peltanor.fo2.model.paste";
	public static String J4L_ACTION_CUT="com.peltanor.fo2.model.cut";
	public static String J4L_ACTION_SELECTALL="com.peltanor.fo2.model.selectall";

}
