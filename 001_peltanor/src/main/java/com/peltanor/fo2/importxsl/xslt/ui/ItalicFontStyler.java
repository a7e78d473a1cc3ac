/*
 * Styles a span of a JFace StyledString in italic 10-point Times New Roman, setting only the font,
 * so the foreground color keeps whatever value the text style already had.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;

public class ItalicFontStyler extends StyledString.Styler {

	@Override
	public void applyStyles(TextStyle textStyle) {
				
		FontData data = new FontData("Times New Roman", 10, SWT.ITALIC);

		FontDescriptor descriptor = FontDescriptor.createFrom(data);

		// Fetched through the current display, so this works only on the UI thread.
		Font font = JFaceResources.getResources(Display.getCurrent()).createFont(descriptor);

		textStyle.font=font;
	}

}
