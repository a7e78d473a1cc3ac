/*
 * Passes only when the target is a file, the attribute name is exactly saveEnabled and the value
 * is true, ignoring case.
 */
package com.peltanor.fo2.decorators;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IActionFilter;

public class XMLFileActionFilter implements IActionFilter {

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		if ((target instanceof IFile) && name.equals("saveEnabled") && value.equalsIgnoreCase("true")) {
			return true;
		} else
			return false;
	}

}
