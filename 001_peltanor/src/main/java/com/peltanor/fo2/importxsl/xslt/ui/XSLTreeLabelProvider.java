/*
 * Supplies tree labels from each XSLTreeItem: plain text and an icon through ILabelProvider, plus
 * a coloured StyledString chosen by the node's kind when the provider is wrapped in a
 * DelegatingStyledCellLabelProvider, as the dialog does for the source pane.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import com.peltanor.fo2.importxsl.xslt.XSLFONode;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class XSLTreeLabelProvider implements ILabelProvider,DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	/**
	 * The stylers are static, so all instances share them.
	 */
	static GreenFontStyler greenSyle=new GreenFontStyler();
	static BlueItalicFontStyler blueItalicSyle=new BlueItalicFontStyler();
	static RegularFontStyler regStyle=new RegularFontStyler();
	
	

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means viewer updates that name a property never relabel an element; a
		// refresh is needed instead.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getImage(Object element) {
		return ((XSLTreeItem)element).getImage();
	}

	@Override
	public String getText(Object element) {
		return ((XSLTreeItem)element).getLabel();
	}

	@Override
	public StyledString getStyledText(Object element) {

		XSLFONode userNode = ((XSLTreeItem)element).getUserData();
		
		//blue italic = xsl code chunk
		//regular = xsl node
		//green = everything else
		
		if (userNode != null) {
			// The code-chunk check comes first, so a node that reports both kinds is shown in blue
			// italic.
			if (userNode.isXslCodeChunck()) {
				return new StyledString(getText(element), blueItalicSyle);
			} else if (userNode.isXSLNode()) {
				return new StyledString(getText(element), regStyle);
			}

		}
		return new StyledString(getText(element), greenSyle);
	}

}
