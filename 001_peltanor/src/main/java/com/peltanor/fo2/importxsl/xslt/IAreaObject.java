/*
 * Implemented by nodes that report whether they hold elements.
 */
package com.peltanor.fo2.importxsl.xslt;

public interface IAreaObject {

	public boolean isHasElements();


}
