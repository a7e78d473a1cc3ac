package com.peltanor.legacy.xreport;

/**
 * An object as printed on a page, as passed to RObjectListener.
 */
public class RObjectInstance {
}
