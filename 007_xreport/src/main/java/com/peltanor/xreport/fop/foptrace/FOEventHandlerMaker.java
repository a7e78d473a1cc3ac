/*
 * Registers a FOP event handler maker for the "application/trace" MIME type that builds a
 * FOPLogHandler around the caller's output stream, telling FOP that a stream is required.
 */
package com.peltanor.xreport.fop.foptrace;

import java.io.OutputStream;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.render.AbstractFOEventHandlerMaker;

public class FOEventHandlerMaker extends AbstractFOEventHandlerMaker
{
    private static final String[] MIMES = new String[] { "application/trace" };
    
    @Override
    public FOPLogHandler makeFOEventHandler(FOUserAgent ua, OutputStream out)
    {
        return new FOPLogHandler(ua, out);
    }

    public boolean needsOutputStream()
    {
        return true;
    }

    public String[] getSupportedMimeTypes()
    {
        return MIMES;
    }
}
