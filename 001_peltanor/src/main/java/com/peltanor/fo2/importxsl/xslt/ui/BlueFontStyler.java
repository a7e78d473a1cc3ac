/*
 * Styles a span of a JFace StyledString in plain 10-point Times New Roman with a dark blue
 * foreground.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

public class BlueFontStyler extends StyledString.Styler {

	@Override
	public void applyStyles(TextStyle textStyle) {
				
		FontData data = new FontData("Times New Roman", 10, SWT.NONE);

		FontDescriptor descriptor = FontDescriptor.createFrom(data);

		// The font comes from the JFace resource manager of Display.getCurrent(), which is
		// non-null only on the UI thread, so styling must run there.
		Font font = (Font) JFaceResources.getResources(Display.getCurrent()).create(descriptor);

		textStyle.font=font;
		textStyle.foreground=ColorConstants.darkBlue;
	}

}
