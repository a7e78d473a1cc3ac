package com.peltanor.fo2.editors.properties;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property sheet descriptor of a font property. The value is an SWT FontData; the cell shows its
 * name and size, and its button opens the font dialog.
 */
public class FontPropertyDescriptor extends PropertyDescriptor {

	public FontPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return toText(element);
			}
		});
	}

	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new DialogCellEditor(parent) {

			/**
			 * Returns the chosen FontData, or null when the dialog is cancelled (the value is then
			 * left as it was).
			 */
			protected Object openDialogBox(Control cellEditorWindow) {
				FontDialog dialog = new FontDialog(cellEditorWindow.getShell());
				if (getValue() instanceof FontData) {
					dialog.setFontList(new FontData[] { (FontData) getValue() });
				}
				return dialog.open();
			}

			protected void updateContents(Object value) {
				if (getDefaultLabel() != null) {
					getDefaultLabel().setText(toText(value));
				}
			}
		};
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}

	/**
	 * "Name size" of a FontData, e.g. "Arial 10"; other values by toString, null as "".
	 */
	static String toText(Object value) {
		if (value instanceof FontData) {
			FontData font = (FontData) value;
			return font.getName() + " " + font.getHeight();
		}
		return value == null ? "" : value.toString();
	}
}
