package com.peltanor.legacy.xreport;

/**
 * The report used by the designer's page masters.
 */
public class RReportImp extends RReport {
}
