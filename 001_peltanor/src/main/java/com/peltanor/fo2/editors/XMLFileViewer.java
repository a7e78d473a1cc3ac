/*
 * Declares an open method whose body is empty, so calling it does nothing.
 */
package com.peltanor.fo2.editors;

public class XMLFileViewer {

	public void open() {
	}
}
