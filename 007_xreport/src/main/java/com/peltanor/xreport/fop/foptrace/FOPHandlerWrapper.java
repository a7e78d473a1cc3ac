/*
 * Extends FOP's FO tree builder so that each start tag, attribute, nonblank text run and end tag
 * is first recorded as a FOPReaderTraceLog in an in-memory list and then passed unchanged to the
 * superclass. A depth counter gives each entry its nesting level, and elements in the XSLT
 * namespace are flagged. Callers read the list with getTrace once parsing is done.
 */
package com.peltanor.xreport.fop.foptrace;

import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.fo.FOTreeBuilder;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FOPHandlerWrapper extends FOTreeBuilder
{   
    /**
     * Raised after a start tag and lowered after an end tag, so an end entry is one level deeper
     * than its start: a root started at 0 ends at 1.
     */
    int indent = 0;
    /**
     * Entries are kept in parse order and nothing here ever clears them.
     */
    ArrayList<FOPReaderTraceLog> trace = new ArrayList<FOPReaderTraceLog>();
    
    public FOPHandlerWrapper(String outputFormat, FOUserAgent foUserAgent, OutputStream stream) throws FOPException
    {
        super(outputFormat, foUserAgent, stream);
    }
    
    public void startElement( String uri,  String localName,  String qName,  Attributes attributes) throws SAXException 
    {   
        String s = qName;
        
        
        if (uri.equalsIgnoreCase("http://www.w3.org/1999/XSL/Transform"))
            trace.add(new FOPReaderTraceLog(FOPReaderTraceLog.START, s, indent, true));
        else
            trace.add(new FOPReaderTraceLog(FOPReaderTraceLog.START, s, indent));
        
        for (int i=0; i < attributes.getLength(); i++)
        {
            // The local name is used, so a prefix such as fo: is dropped from attribute entries.
            s = attributes.getLocalName(i) +"="+ attributes.getValue(i);
            
            trace.add(new FOPReaderTraceLog(FOPReaderTraceLog.ATTR, s, indent));
        }
        // Raised only after the attributes are logged, so they share their element's depth.
        indent++;
        
        super.startElement(uri, localName, qName, attributes);
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        if (length > 0)
        {
            String s = new String(ch, start, length);
            
            // Line breaks are removed and the text is trimmed, so "\n  Hi \r\n" is logged as "Hi"
            // and whitespace-only runs are skipped.
            s = s.replaceAll("\n", "");
            s = s.replaceAll("\r", "");
            s = s.trim();
            
            if (s.length() > 0)
                trace.add(new FOPReaderTraceLog(FOPReaderTraceLog.VALUE, s, indent));
        }
        
        // The superclass still gets the untouched characters.
        super.characters(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (uri.equalsIgnoreCase("http://www.w3.org/1999/XSL/Transform"))
            trace.add(new FOPReaderTraceLog(FOPReaderTraceLog.END, qName, indent, true));
        else
            trace.add(new FOPReaderTraceLog(FOPReaderTraceLog.END, qName, indent));
        
        indent--;
        
        super.endElement(uri, localName, qName);
    }

    /**
     * Returns the live list, so later events keep appending to what the caller holds.
     */
    public ArrayList<FOPReaderTraceLog> getTrace()
    {
        return trace;
    }

    public void setTrace(ArrayList<FOPReaderTraceLog> trace)
    {
        this.trace = trace;
    }
}
