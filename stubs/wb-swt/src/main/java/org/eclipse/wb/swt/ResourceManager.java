// Stand-in for the WindowBuilder helper org.eclipse.wb.swt.ResourceManager (hands on to the bundle's entries and SWT).
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Shared images read from a plug-in. An image is made once per plug-in and path and kept for the
 * life of the program, so callers never dispose what they get.
 */
public class ResourceManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();

	/**
	 * The image at the given path inside the plug-in with the given symbolic name, or null if there
	 * is no such entry. Outside a running platform the path is read from the class path.
	 */
	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + '|' + path;
		Image image = images.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		}
		URL url = null;
		if (Platform.isRunning()) {
			Bundle bundle = Platform.getBundle(symbolicName);
			if (bundle != null) {
				url = FileLocator.find(bundle, new Path(path), null);
			}
		} else {
			url = ResourceManager.class.getClassLoader().getResource(path);
		}
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			image = new Image(Display.getCurrent(), in);
		} catch (IOException e) {
			return null;
		}
		images.put(key, image);
		return image;
	}
}
