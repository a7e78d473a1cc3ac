/*
 * Lets the user edit the mail-sending settings that PreferencesInitializer gives defaults. The
 * editors sit in a grid and are bound to the plugin store. The workbench calls init before the
 * page's controls are built, so createFieldEditors runs after the store is set, and each editor
 * loads and saves its key there.
 */
package com.peltanor.fo2;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencesMailPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage, Preferences.IPropertyChangeListener {

	
	public PreferencesMailPage() {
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
		addField(new StringFieldEditor("SMTP_HOST", "Smtp host", getFieldEditorParent()));  
		// IntegerFieldEditor rejects text that is not an integer, so SMTP_PORT stays readable as
		// an int.
		addField(new IntegerFieldEditor("SMTP_PORT", "Smtp port", getFieldEditorParent()));  

		addField(new StringFieldEditor("SMTP_FROM", "From email", getFieldEditorParent()));  
		addField(new StringFieldEditor("SMTP_USER", "User", getFieldEditorParent()));  
		// The anonymous subclass masks typed characters with '*'. The text control exists only
		// after super.doFillIntoGrid has run, so setEchoChar must come after that call.
		StringFieldEditor pswTxt = new StringFieldEditor("SMTP_PSW", "Password", getFieldEditorParent()) {
			protected void doFillIntoGrid(Composite parent, int numColumns) {
				super.doFillIntoGrid(parent, numColumns);
				getTextControl().setEchoChar('*');
			};
		};

		addField(pswTxt);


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
