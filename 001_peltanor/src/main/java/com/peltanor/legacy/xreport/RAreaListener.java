package com.peltanor.legacy.xreport;

/**
 * Callback invoked before each RArea is printed.
 */
public interface RAreaListener {

    /**
     *
     * Method to be called before printing a RArea
     *
     * @param currentRA Current RArea
     *
     *
     */

  public  void beforePrintingArea(RArea currentRA);

}
