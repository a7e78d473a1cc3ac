/*
 * Contract for a page-based output target: start pages, print object values at positions, close.
 */
package com.peltanor.legacy.xreport;

public interface ExportLayer
{
    public abstract void newPage()
        throws Exception;

    public abstract void close();

    public abstract String getName();

    public abstract void print(RObject robject, double px, double py, Object value);
}
