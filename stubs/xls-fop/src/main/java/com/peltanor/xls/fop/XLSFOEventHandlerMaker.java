// Stand-in for FOP output "application/xls" (FOP has none), writing .xlsx with Apache POI.
package com.peltanor.xls.fop;

import java.io.OutputStream;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.fo.FOEventHandler;
import org.apache.fop.render.AbstractFOEventHandlerMaker;

/**
 * Registers XLSHandler with FOP for the "application/xls" output type.
 */
public class XLSFOEventHandlerMaker extends AbstractFOEventHandlerMaker {

	private static final String[] MIMES = new String[] { "application/xls" };

	public FOEventHandler makeFOEventHandler(FOUserAgent ua, OutputStream out) {
		return new XLSHandler(ua, out);
	}

	public boolean needsOutputStream() {
		return true;
	}

	public String[] getSupportedMimeTypes() {
		return MIMES;
	}
}
