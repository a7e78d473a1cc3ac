/*
 * Identifier strings for the perspective, views, editor and preference page; AppWorkbenchAdvisor
 * opens FO_PERSPECTIVE_ID, and AppWorkbenchWindowAdvisor's keep list repeats the preference page
 * id literally.
 */
package com.peltanor.fo2;

public interface IAppConstants {

	// J4L specific strings
	static String FO_PERSPECTIVE_ID = "com.peltanor.fo2.J4LPerspective"; //$NON-NLS-1$
	static String FO_EXPLORER_PART_ID = "com.peltanor.fo2.explorer";
	static String FO_EDITOR_PART_ID = "com.peltanor.fo2.editor";
	static String FO_OUTLINE_PART_ID = "com.peltanor.fo2.outline";
	static String FO_PROPERTIES_PART_ID = "com.peltanor.fo2.properties";
	static String FO_PREFERRENCESPAGE_ID = "com.peltanor.fo2.PreferencesPage";
	
}
