/*
 * Static layout helpers for property sections built on a two-column GridLayout, plus a
 * case-insensitive lookup of a string's index in an item array.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.widgets.FontField;
import com.peltanor.fo2.editors.widgets.TextField;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class define some static utilities methods.
 */
public class Util {
		
/**
 * The section spans both grid columns with a width hint of 200, and its title doubles as its
 * description.
 */
public static void addSection(FormToolkit toolkit, Composite contentpane, Composite container, String title) {
	Section section = toolkit.createSection(contentpane, Section.SHORT_TITLE_BAR | Section.DESCRIPTION);
	section.setText(title);
	section.setDescription(title);		
	
	GridData gd = new GridData();
	gd.widthHint = 200;
	gd.horizontalSpan = 2;
	section.setLayoutData(gd);
}


public static void addButton(Button btn, boolean defaultValue, String prop) {
	btn.setSelection(defaultValue);
	GridData gd = new GridData();
	btn.setLayoutData(gd);
}


/**
 * Items are appended in array order before defaultValue is selected, so defaultValue indexes into
 * items.
 */
public static void addCombo(Combo combo, String[] items, int defaultValue, String prop) {
	for (int i = 0; i < items.length; i++) {
		combo.add(items[i]);	
	}
	combo.select(defaultValue);
	GridData gd = new GridData();
	combo.setLayoutData(gd);
}


public static void addFont(FontField font, int textWidth, int textHeight, String defaultValue, String prop, boolean expression, boolean isInteger) {
	GridData gd = new GridData();
	gd.widthHint = textWidth;
	font.setLayoutData(gd);
}


public static void addText(TextField text, int textWidth, int textHeight, String defaultValue, String prop, boolean expression, boolean isInteger) {
	GridData gd = new GridData();
	gd.horizontalAlignment = GridData.FILL;
	gd.grabExcessHorizontalSpace = true;
	text.setLayoutData(gd);
}


/**
 * Returns the first case-insensitive match, or 0 when nothing matches, so a miss looks like a hit
 * at index 0: for {"Sum","Count"}, "count" gives 1 and "avg" gives 0.
 */
public static int getIndexForString(String[] items, String value) {
	for (int i = 0; i < items.length; i++) {
		if (items[i].equalsIgnoreCase(value)) {
			return i;
		}
	}
	return 0;
}

}
