package com.peltanor.xreport;

/**
 * Listener notified when an object instance on a page is clicked.
 */
public interface RObjectListener {
	
	/**
	 * Called with the page holding the clicked instance.
	 */
	void objectClicked(RPage page, RObjectInstance object);
	
}
