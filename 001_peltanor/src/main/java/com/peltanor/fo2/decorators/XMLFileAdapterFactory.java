/*
 * Offers IActionFilter as its only adapter, returning a new XMLFileActionFilter on each request;
 * any other adapter type gets null.
 */
package com.peltanor.fo2.decorators;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IActionFilter;

public class XMLFileAdapterFactory implements IAdapterFactory {

	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IActionFilter.class) 
			return new XMLFileActionFilter();
		else
			return null;
	}

	@Override
	public Class[] getAdapterList() {
		return new Class[] {IActionFilter.class};
	}

}
