/*
 * Holds one entry of the parse trace built by FOPHandlerWrapper: a type code, the logged text, a
 * nesting depth and whether the entry comes from the XSLT namespace. toString renders it as depth
 * spaces, the type name, a colon and the text, so an attribute at depth 2 becomes "  Attr: x=y".
 */
package com.peltanor.xreport.fop.foptrace;

import java.util.Arrays;

/**
 * Maintains trace data collected by the parser
 *
 */
public class FOPReaderTraceLog
{
    public static int START = 0;
    public static int END = 1;
    public static int VALUE = 2;
    public static int ATTR = 3;
    public static int ERROR = 4;
    
    int type = START;
    int indent = 0;
    String log = "";
    /**
     * Indexed by the type codes above, so START through ERROR must stay 0 to 4 in this order; any
     * other code makes getTypeName throw.
     */
    final String[] names ={"Start", "End", "Value", "Attr", "Error"};
    
    boolean xslElement = false;
    
    public FOPReaderTraceLog(int type, String log, int indent)
    {
        this.log = log;
        this.type = type;
        this.indent = indent;
    }
    
    public FOPReaderTraceLog(int type, String log, int indent, boolean xsl)
    {
        this.log = log;
        this.type = type;
        this.indent = indent;
        this.xslElement = xsl;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getLog()
    {
        return log;
    }

    public void setLog(String log)
    {
        this.log = log;
    }

    public String getTypeName()
    {
        return names[type];
    }

    public String toString()
    {
        return createIndentString() +getTypeName() +": "+ log;
    }

    public String createIndentString()
    {
        // Depth 0 returns an empty prefix without building an array.
        if (indent == 0)
            return "";
        char[] charArray = new char[indent];
        Arrays.fill(charArray, ' ');
        return new String(charArray);
    }

    public boolean isXslElement()
    {
        return xslElement;
    }
    
    
    
    public void setXslElement(boolean xslElement)
    {
        this.xslElement = xslElement;
    }
}
