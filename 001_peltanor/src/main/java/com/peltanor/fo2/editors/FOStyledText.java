/*
 * A StyledText subclass whose copy override only delegates to the SWT implementation.
 */
package com.peltanor.fo2.editors;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class FOStyledText extends StyledText {

	public FOStyledText(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void copy() {
		super.copy();
	}

}
