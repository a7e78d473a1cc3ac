package com.peltanor.fo2.editors.dialog;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the XPath tree. The input is the hidden top J4LTreeItem; its children are the nodes
 * shown at the first level. A null input shows an empty tree.
 */
public class XPathTreeProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement == null)
			return new Object[0];
		return ((J4LTreeItem) inputElement).getChildren().toArray();
	}

	public Object[] getChildren(Object parentElement) {
		return ((J4LTreeItem) parentElement).getChildren().toArray();
	}

	public Object getParent(Object element) {
		return ((J4LTreeItem) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return ((J4LTreeItem) element).getChildren().size() > 0;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
