package com.peltanor.fo2.importxsl.xslt.ui;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of both import trees. The input is the hidden top XSLTreeItem; its children are the
 * items shown at the first level.
 */
public class XSLTreeProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement == null)
			return new Object[0];
		return ((XSLTreeItem) inputElement).getChildren().toArray();
	}

	public Object[] getChildren(Object parentElement) {
		return ((XSLTreeItem) parentElement).getChildren().toArray();
	}

	public Object getParent(Object element) {
		return ((XSLTreeItem) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return ((XSLTreeItem) element).getChildren().size() > 0;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
