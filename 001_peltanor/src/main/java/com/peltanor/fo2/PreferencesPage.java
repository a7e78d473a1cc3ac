/*
 * Builds the general designer preferences page: checkboxes, a grid-level combo and a key-file
 * chooser, all bound to the plugin preference store that init sets. Field editors write their
 * values to the store only when the user presses OK or Apply.
 */
package com.peltanor.fo2;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage, Preferences.IPropertyChangeListener {

	
	public PreferencesPage() {
		// GRID puts each field editor's label and control into one shared grid layout.
		super(FieldEditorPreferencePage.GRID);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor("PROPERTIES_LEFT", "Properties window on left side", getFieldEditorParent()));  

		addField(new BooleanFieldEditor("XPATH_DIALOG_PERSIST", "Persist XPath dialog size and position", getFieldEditorParent()));  
		// ALIGN_GRID and RULER_INCHES are read by Util's setAlignToGrid and
		// setRulerUnitFromPreferences. Util's static fields pick up a change only when those
		// methods run again.
		addField(new BooleanFieldEditor("ALIGN_GRID", "Align to grid", getFieldEditorParent()));  
		addField(new BooleanFieldEditor("RULER_INCHES", "Ruler in Inches", getFieldEditorParent()));  
		// Each pair is a shown label and the value stored for it. Util.setRulerUnitFromPreferences
		// treats "0" as normal and any other value as fine.
		String type[][] = new String[][]{ {"NORMAL","0"} , {"FINE", "1"}}; 
		addField(new ComboFieldEditor("GRID_LEVEL", "Grid:", type , getFieldEditorParent()));  
		
		addField(new BooleanFieldEditor("REMOVE_NS", "Remove namespaces", getFieldEditorParent()));  
		addField(new BooleanFieldEditor("ESCAPE_XML", "Escape invalid XML characters", getFieldEditorParent()));  

		addField(new BooleanFieldEditor("APEX_ENCODING", "Oracle APEX encoding (not for ORDS)", getFieldEditorParent()));  
		addField(new BooleanFieldEditor("SIGNATURE", "Activate signature in designer", getFieldEditorParent()));  
        // P12_FILE is the only key on this page that has no default in PreferencesInitializer.
        addField(new FileFieldEditor("P12_FILE","Private key (p12/pfx file):", getFieldEditorParent()));  

		addField(new BooleanFieldEditor("ASKEXCELLOCAL", "Ask before creating local Excel files", getFieldEditorParent()));  

		addField(new BooleanFieldEditor("PDF_FILENAME", "Use the project name as PDF file name", getFieldEditorParent()));  


	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		// Must run before createFieldEditors, since the field editors load their values from this
		// store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	public void propertyChange(Preferences.PropertyChangeEvent event) {
	
		
	}

}
