/*
 * Checked exception with no constructor of its own and no message.
 */
package com.peltanor.fo2.fop.gen;

public class FormLicenseException extends Exception{

}
