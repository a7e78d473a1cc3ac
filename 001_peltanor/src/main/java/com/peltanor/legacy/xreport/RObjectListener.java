package com.peltanor.legacy.xreport;

/**
 * Receives the page and the clicked object instance on each click.
 */
public interface RObjectListener {
    /**
     * Called when an element with listeners is clicked.
     */
    void objectClicked(RPage page, RObjectInstance ri);
}
