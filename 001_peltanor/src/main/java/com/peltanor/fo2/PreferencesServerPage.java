/*
 * Edits the print-server and database connection settings in the plugin preference store: server
 * type, URL, timeouts and confirmation switches. The database fields appear only when
 * MultiPageEditor reports enterprise mode. init binds the store before the controls are built, so
 * each field editor loads from it and, on OK or Apply, writes back to it.
 */
package com.peltanor.fo2;

import com.peltanor.fo2.editors.MultiPageEditor;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencesServerPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage, Preferences.IPropertyChangeListener {

	
	public PreferencesServerPage() {
		super(FieldEditorPreferencePage.GRID);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
	protected void createFieldEditors() {

		// Checked once, when the page's controls are built. A later change in getEnterprise() does
		// not add or remove these fields on a page that is already open.
		if(MultiPageEditor.getEnterprise()){
		addField(new StringFieldEditor("DB_SERVER", "DB Server:", getFieldEditorParent()));  
		addField(new IntegerFieldEditor("DERBY_PORT", "DB server port:", getFieldEditorParent()));  
		}
		
		// One column of four radio buttons inside a group box. The stored value is the second
		// string of the chosen pair, which is CLOUD by default.
		RadioGroupFieldEditor group = new RadioGroupFieldEditor("PRINTSERVER", 
		        "Print Server type:", 1,  
                new String[][] { { "J4L Premium or Cloud Server (e.g. https://reports.example/print/trial)", "CLOUD" }, {
                	"J4L FOP Server (e.g. http://localhost:8080/J4LFOPServer/Apex)", "J4L" }, {
                	"APEX ORDS 5.* (e.g. http://localhost:8080/ords/_/fop2pdf) ", "ORDS" }, {
                	"Other (e.g. Apache FOP)", "FOP" }
                }, getFieldEditorParent(),true);


		addField(group);
		
		// The URL is stored separately from the type chosen above, and nothing on this page checks
		// that the two agree.
		addField(new StringFieldEditor("PRINTSERVERURL", "Print Server URL:", getFieldEditorParent()));  
		// Both timeouts are whole seconds and default to 20 and 30 in PreferencesInitializer.
		addField(new IntegerFieldEditor("PRINTSERVER_OPENTIMEOUT", "Connection timeout (secs):", getFieldEditorParent()));  

		addField(new IntegerFieldEditor("PRINTSERVER_READTIMEOUT", "Response timeout (secs):", getFieldEditorParent()));  

		addField(new BooleanFieldEditor("ASKCLOUD", "Ask before using the cloud server for PDF", getFieldEditorParent()));  
		addField(new BooleanFieldEditor("ASKEXCEL", "Ask before using the cloud server for Excel", getFieldEditorParent()));  

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	public void propertyChange(Preferences.PropertyChangeEvent event) {
	
		
	}

}
