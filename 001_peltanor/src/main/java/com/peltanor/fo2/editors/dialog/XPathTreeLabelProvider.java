package com.peltanor.fo2.editors.dialog;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the XPath tree: the name and icon of each J4LTreeItem. The icons are shared by all
 * nodes, so this provider disposes none.
 */
public class XPathTreeLabelProvider extends LabelProvider {

	public Image getImage(Object element) {
		return ((J4LTreeItem) element).getImage();
	}

	public String getText(Object element) {
		return ((J4LTreeItem) element).getName();
	}
}
