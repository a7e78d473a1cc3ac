package com.peltanor.legacy.xreport;

/**
 * A printed page of a report, as passed to RObjectListener.
 */
public class RPage {
}
