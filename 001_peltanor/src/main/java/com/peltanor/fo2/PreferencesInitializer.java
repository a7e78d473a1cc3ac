/*
 * Registers the default value for each preference key that the preference pages and Util read, in
 * the plugin's shared preference store. A default applies only while no value has been stored for
 * its key, and a page's Restore Defaults button returns its fields to these values.
 */
package com.peltanor.fo2;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferencesInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault("XPATH_DIALOG_PERSIST", true);
		store.setDefault("ALIGN_GRID", false);
		store.setDefault("PDF_FILENAME", true);

		store.setDefault("RULER_INCHES", false);
		// Stored as the string "0" because the grid combo on the general page stores string
		// values, and Util treats only "0" as the normal grid level.
		store.setDefault("GRID_LEVEL", "0");
		store.setDefault("REMOVE_NS", true);
		store.setDefault("APEX_ENCODING", false);
		store.setDefault("SIGNATURE", false);

		store.setDefault("DB_SERVER", "localhost");
		store.setDefault("DERBY_PORT", 1527);

		store.setDefault("PROPERTIES_LEFT", false);
		store.setDefault("APEX_FUNCTIONS", false);

		store.setDefault("ESCAPE_XML", true);

		// Both timeouts are in seconds, as the labels on the server page state.
		store.setDefault("PRINTSERVER_OPENTIMEOUT", 20);
		store.setDefault("PRINTSERVER_READTIMEOUT", 30);
		// Must equal one of the four radio values on the server page, or no radio button is
		// selected there.
		store.setDefault("PRINTSERVER", "CLOUD");

		store.setDefault("ASKEXCEL", true);
		store.setDefault("ASKEXCELLOCAL", true);
		store.setDefault("ASKCLOUD", true);
		store.setDefault("PRINTSERVERURL", "https://reports.example/print/trial");
		
		store.setDefault("SMTP_HOST","smtp-mail.outlook.com");
		store.setDefault("SMTP_PORT",587);
		store.setDefault("SMTP_USER","xxxxx@hotmail.com");
		store.setDefault("SMTP_PSW","");
		store.setDefault("SMTP_FROM","xxxxx@hotmail.com");

	
	}

}
