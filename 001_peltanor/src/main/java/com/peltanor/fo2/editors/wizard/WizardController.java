/*
 * Declares an empty class with no fields or methods.
 */
package com.peltanor.fo2.editors.wizard;

public class WizardController {
	
	
}
