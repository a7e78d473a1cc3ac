/*
 * Loads the database overlay image once from db.png next to Decorator and shares it;
 * getDBImageData returns its pixel data.
 */
package com.peltanor.fo2.decorators;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class DecoratorImages {
	public final static ImageDescriptor dbDescriptor = ImageDescriptor.createFromFile(
		      Decorator.class, "db.png");   //$NON-NLS-1$

	
	public static ImageData getDBImageData() {
		return dbDescriptor.getImageData();
	}
}
