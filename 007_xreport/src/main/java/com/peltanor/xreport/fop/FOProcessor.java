/*
 * Turns XML data into PDF or Excel output in two passes: an XSLT stylesheet first transforms the
 * XML into XSL-FO held in memory, then FOP renders that FO through an identity transform. Between
 * the passes, the FO is searched for an embedded-file declaration; its path receives a temporary
 * copy of the input XML, which is deleted after rendering. The FO is also scanned for form
 * objects, which FormGenerator adds to an intermediate rendering. A per-instance FopFactory, built
 * from a user configuration, supplies the renderer and the base directory. Trace mode sends both
 * passes through tracing handlers that fill tracexls and tracefop. Options such as Excel output,
 * flat forms and the PDF/A or PDF/X modes take effect only if set before process is called.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.fop.foptrace.FOPHandlerWrapper;
import com.peltanor.xreport.fop.foptrace.FOPReaderTraceLog;
import com.peltanor.xreport.fop.xsltrace.TraceTransformerFactoryImpl;
import com.peltanor.xreport.fop.xsltrace.XSLTraceLog;
import com.peltanor.xreport.iforms.XMLFormObjectExtractor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.LogFactory;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.pdfbox.io.IOUtils;
import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/* Generates PDF files from XML data and XSL-FO (XSL formatting objects) stylesheets.
 */

public class FOProcessor
{

	/**
	 * Created once by either constructor; every FOUserAgent and Fop used in rendering comes from
	 * this factory.
	 */
	private FopFactory fopFactory ;
	/**
	 * Static, so commons-logging is switched to the no-op logger only on the first init of any
	 * instance.
	 */
	private static boolean initialized=false;
	private String 	userConfigFile 	= null;
	/**
	 * Besides choosing the xls renderer, Excel output also skips form field generation in process.
	 */
	private boolean	outputExcel		= false;
	public boolean traceMode = false;
    public TraceHandler trace = new TraceHandler();
    boolean flatForm= false;

    public ArrayList<XSLTraceLog> tracexls = new ArrayList<XSLTraceLog>();
    public ArrayList<FOPReaderTraceLog> tracefop = new ArrayList<FOPReaderTraceLog>();
    
	/**
	 * Only "PDF/A-1b" and "PDF/X-3:2003", compared ignoring case, are passed to the renderer; any
	 * other value is ignored.
	 */
	String modeA = "";
	String modeX= "";

	/**
	 * Static, so the last instance whose configuration has a base element sets this value for all
	 * instances.
	 */
	static String workingDir = "";
	/**
	 * Joined to the embedded-file src by plain string concatenation, so it needs a trailing
	 * separator: "/data/" plus "tmp/in.xml" gives "/data/tmp/in.xml".
	 */
	private String baseDir = "";
	
	
	
	public FOProcessor(String configFile) throws SAXException, IOException 
	{
	        File userConfiguration = new File(configFile);
	        this.fopFactory = FopFactory.newInstance(userConfiguration);
	        init();
	}

    /**
     * Relative URIs in the configuration stream are resolved against defaultBaseURI.
     */
    public FOProcessor(URI defaultBaseURI, InputStream fopConfStream) throws URISyntaxException, SAXException, IOException 
	{
        this.fopFactory = FopFactory.newInstance(defaultBaseURI, fopConfStream);
        init();
	}
	
	
	private synchronized void init()
	{
	    if (!initialized) 
	    {
	    	// Disable logging
	    	LogFactory.getFactory().setAttribute(
	            "org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
	    	initialized = true;
	    }

	    // Base set
	    if (fopFactory.getUserConfig().getChild("base") != null)
	    {
	    	// The text of the config's base element becomes the prefix for temporary embedded-file
	    	// copies.
	    	baseDir = fopFactory.getUserConfig().getChild("base").getValue(null);
	    	workingDir = baseDir;
	    }
	}

	
	/**
	 * Only attributes whose local name is schemaLocation, in any namespace, are removed; namespace
	 * declarations and prefixed names remain. The document is then written back out in the given
	 * encoding.
	 */
	public byte[] removeNSFromXML( InputStream xmlStream, String encoding) throws Exception
	{
		DOMParser parser = new DOMParser();
		// Do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// With these features off, external entities and external DTDs are not loaded while the
		// input is parsed.
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	    InputSource is = new InputSource(xmlStream);
	    is.setEncoding(encoding);
	    
	    
	    parser.parse(is);
	    Document document = parser.getDocument();
	    
	    XPathFactory factory = XPathFactory.newInstance();
	    XPath xPath = factory.newXPath();

	    // Remove the schemaLocation attribute from all nodes
	    NodeList list= (NodeList) xPath.evaluate("//@*[local-name()='schemaLocation']", document, XPathConstants.NODESET);
	    
	    for (int i=0; i< list.getLength(); i++)
	    {
	    	Node n = list.item(i);
	    	if (n instanceof Attr)
	    	{
	    		Node parent = ((Attr) n).getOwnerElement();
	    		if (parent != null)
	    		{
	    			NamedNodeMap attributes = parent.getAttributes();
	    			// The attribute is removed from its owner element by its qualified name, so a
	    			// prefixed xsi:schemaLocation is matched as well.
	    			attributes.removeNamedItem(((Attr)n).getName());
	    		}
	    	}

	    }
	    
	    ByteArrayOutputStream os2 = new ByteArrayOutputStream();
	    XMLDocumentWriter dw = new XMLDocumentWriter();
	    
	    dw.write(document, os2, encoding);
	    
	    return os2.toByteArray();
	}
	
	/**
	* Processes and transforms the XML file using the XSL file.
	* The result is written to the OutputStream.
	* The output format depends on the setOutputExcel(boolean outputExcel) method. 
	* Default is PDF.
	*/
	public void process(InputStream xmlStream, InputStream xsltStream, OutputStream os) throws Exception
	{
		// The shorter overloads default to UTF-8, no schemaLocation removal and a new ProtectInfo.
		process( xmlStream,"UTF-8", xsltStream, os, false, new ProtectInfo());
	}

	public void process(InputStream xmlStream, InputStream xsltStream, OutputStream os, boolean removeNS) throws Exception
	{
		process( xmlStream,"UTF-8", xsltStream, os, removeNS, new ProtectInfo());
	}
	
	public void process( InputStream xmlStream, String xmlEncoding, InputStream xsltStream, OutputStream os) throws Exception
	{
    	process(xmlStream, xmlEncoding, xsltStream,  os, false, new ProtectInfo());
	}
	
	
	/**
	 * Returns the src of the first embedded-file element under root/declarations that has one,
	 * matching names by local name only; null if there is none.
	 */
	public String getExternalFile(InputStream xmlStream) throws Exception
	{
		DOMParser parser = new DOMParser();

	    InputSource is = new InputSource(xmlStream);
	    is.setEncoding("UTF-8");
	     
	    parser.parse(is);
	    Document document = parser.getDocument();
	    
	    XPathFactory factory = XPathFactory.newInstance();
	    XPath xPath = factory.newXPath();

	    // Return the src of the first embedded-file declaration
	    NodeList list= (NodeList) xPath.evaluate("/*[local-name()='root']/*[local-name()='declarations']/*[local-name()='embedded-file']", document, XPathConstants.NODESET);
	    
	    for (int i=0; i< list.getLength(); i++)
	    {
	    	Node n = list.item(i);
	    	Node n1;
	    	if (n.getAttributes() != null && (n1 = n.getAttributes().getNamedItem("src")) != null)
	    	{
	    		return n1.getNodeValue();
	    	}
	    }
	    
	    
	    return null;
	    
	}

	
	

	
    public void process( InputStream xmlStream, String xmlEncoding, InputStream xsltStream, OutputStream os, boolean removeNS, ProtectInfo protect ) throws Exception
    {
	    ByteArrayOutputStream fo = new ByteArrayOutputStream();

	    ByteArrayOutputStream xmlClone = null;
	    ByteArrayInputStream inputXml = null;
	    
	    // The XML must support reset() later on: a ByteArrayInputStream is used as it is, and any
	    // other stream is copied into memory first.
	    if (xmlStream instanceof ByteArrayInputStream)
	    {
	    	inputXml = (ByteArrayInputStream)xmlStream;
	    }
	    else
        {
        	xmlClone = new ByteArrayOutputStream();
        	IOUtils.copy(xmlStream, xmlClone);
        	inputXml = new ByteArrayInputStream(xmlClone.toByteArray());
        }
	    
	    // ByteArrayInputStream.close has no effect, so inputXml can still be rewound after
	    // generateFO closes or consumes it.
	    generateFO(inputXml,  xmlEncoding,  xsltStream,  fo,  removeNS);

	    String externalFile = getExternalFile(new ByteArrayInputStream(fo.toByteArray()));

	    
	    String externalTmpFile = null;
	    if (externalFile!=null)
	    {	
	    	// Only "/" is searched for, so directories named with backslashes are not created
	    	// here.
	    	externalTmpFile = baseDir + externalFile;

	    	// Create the dir, if it does not exist
	    	int p = externalTmpFile.lastIndexOf("/");
	    	if (p>-1)
	    	{
    	    	String tmpDirName = externalTmpFile.substring(0, p);
    	    	File tmpDir = new File(tmpDirName);
    	    	if (!tmpDir.exists())
    	    	{
    	    		tmpDir.mkdirs();
    	    	}
	    	}
	    	// Rewinding gives the raw input XML, before any schemaLocation removal, for the
	    	// temporary file that the FO's embedded-file declaration points to.
	    	inputXml.reset();
	    	try (FileOutputStream externalOut = new FileOutputStream(externalTmpFile))
	    	{
	    		IOUtils.copy(inputXml, externalOut);
	    	}
	    }
	    
	    try
	    {
	    	XMLFormObjectExtractor extractor = new XMLFormObjectExtractor();
	    	byte[] foData = fo.toByteArray();
	    	Vector formObjectsVector = extractor.process(new ByteArrayInputStream(foData)); 
	    	// Form fields are added to PDF output only; Excel output has no AcroForm to add them to.
	    	if (formObjectsVector.size() == 0 || outputExcel)
	    	{
	    		generatePDF(fo.toByteArray(), os, protect);
	    	}
	    	else
	    	{
	    		ByteArrayOutputStream tmpPdfos = new ByteArrayOutputStream();
	    		// The intermediate PDF is rendered with a fresh ProtectInfo, and the requested
	    		// protection is handed to FormGenerator instead.
	    		generatePDF(fo.toByteArray(), tmpPdfos, new ProtectInfo());

	    		FormGenerator gen = new FormGenerator();
	    		gen.setFlatForm(flatForm);
	    		gen.setProtect(protect);
	    		gen.process(formObjectsVector, new ByteArrayInputStream(tmpPdfos.toByteArray()), os);
	    		
	    	}
	    }
	    finally
	    {
	    	// The temporary copy is deleted in finally, so it is removed even when rendering or
	    	// form generation throws.
	    	if (externalTmpFile!=null)
	    	{	
	    		(new File(externalTmpFile)).delete();
	    	}
	    }
    }

    public void generatePDF(byte[] in, OutputStream outStream, ProtectInfo protect) throws Exception
    {
	    // If in trace mode, turn the XML comments into comment elements
	    if (traceMode)
	    {
	    	// In trace mode, XML comments become comment elements in the XSLT namespace so that
	    	// the traced FOP handler sees them as elements. Text before "<fo:root" is dropped and
	    	// a UTF-8 declaration is prepended, so the FO root must be written with the fo prefix.
	    	String s = new String(in, "utf-8");
	    	s = s.replaceAll("<!--","<comment xmlns=\"http://www.w3.org/1999/XSL/Transform\">");
	    	s = s.replaceAll("-->","</comment>");
	    	int p = s.indexOf("<fo:root");
	    	s= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s.substring(p);
	    	in = s.getBytes("utf-8");
	    }
	    
    	generatePDF(new ByteArrayInputStream(in),  outStream, protect);
    	
    }

    
    
    public void generatePDF(InputStream foIn, OutputStream outStream, ProtectInfo protect) throws Exception 
    {
        OutputStream out = null;
        try
		{
        	FOUserAgent foUserAgent = this.fopFactory.newFOUserAgent();
        	
        	
        	// The passwords and the print and copy flags are passed to the PDF renderer as
        	// renderer options.
        	if (protect.isProtect())
        	{
        		Map map = foUserAgent.getRendererOptions();

        		
        		map.put("user-password", protect.getUserPsw());
        		map.put("owner-password", protect.getOwnerPsw());
        		map.put("noprint", protect.isProtectPrint());
        		map.put("nocopy", protect.isProtectCopy());
        		map.put("noedit", protect.isProtectCopy());
        		
        	}

        	
            // Closing this buffered wrapper in finally also closes the caller's outStream, so
            // nothing more can be written to it afterwards.
            out = new BufferedOutputStream(outStream);

            // Step 3: Construct fop with desired output format
        	Fop fop = null;
        	if (outputExcel)
        	{
        		fop = fopFactory.newFop("application/xls", foUserAgent, out);
        	}
        	else
        	{       		
        		if (modeA.equalsIgnoreCase("PDF/A-1b"))
        		{
        			foUserAgent.getRendererOptions().put("pdf-a-mode", modeA);
        		}
        		if (modeX.equalsIgnoreCase("PDF/X-3:2003"))
        		{
        			foUserAgent.getRendererOptions().put("pdf-x-mode", modeX);
        		}

        		fop = fopFactory.newFop("application/pdf", foUserAgent, out);
        	}

            // Step 4: Setup JAXP using identity transformer
            TransformerFactory factory = new TransformerFactoryImpl();
            factory.setErrorListener(new ErrorListener() 
            {
                public void error(TransformerException exception)  throws TransformerException
                {
                	exception.printStackTrace();
                	throw exception;
                }

                public void fatalError(TransformerException exception) throws TransformerException 
                {
                	throw exception;
                }

                public void warning(TransformerException exception)  throws TransformerException 
                {
                }
            }
            );
            
            Transformer transformer = factory.newTransformer(); // identity transformer
            
            transformer.setErrorListener(new ErrorListener() 
            {
                public void error(TransformerException exception)  throws TransformerException
                {
                	exception.printStackTrace();
                	throw exception;
                }

                public void fatalError(TransformerException exception) throws TransformerException 
                {
                	throw exception;
                }

                public void warning(TransformerException exception)  throws TransformerException 
                {
                }
            }
            );

            
            // Step 5: Setup input and output for XSLT transformation
            // Setup input stream
            
            Source src = new StreamSource(foIn);

            //Resulting SAX events (the generated FO) must be piped through to FOP
            Result res = null;
            
            // In trace mode a wrapper handler, built with the same output type, user agent and
            // stream, renders the FO and appends its entries to tracefop.
            if (traceMode)
            {
            	// The FOP trace entries are appended to tracefop
        	    FOPHandlerWrapper h=new FOPHandlerWrapper(outputExcel ? "application/xls" : "application/pdf", foUserAgent, out);
        	    h.setTrace(tracefop);
            	res = new SAXResult(h);
            }
            else
            {
            	//Resulting SAX events (the generated FO) must be piped through to FOP
            	res = 
        			new SAXResult(fop.getDefaultHandler());
            }
            
            // Step 6: Start XSLT transformation and FOP processing
            try
	        {
            	transformer.transform(src, res);
	        }
            catch (Exception e)
            {
            	if (traceMode)
            	{
            		// The failure is recorded as an error entry with position 0 before it is
            		// rethrown.
            		tracefop.add(new FOPReaderTraceLog(FOPReaderTraceLog.ERROR, e.getMessage(), 0));
            	}
            	throw e;
            }
		}
		catch (Exception e)
		{
			throw e;
		}
        finally
        {
            if (out != null) 
            {
                out.close();
            }
        }		
	}
	
	public void generateFO(InputStream xml,String xmlEncoding, InputStream xslt, OutputStream out, boolean removeNS) throws  Exception, TransformerException 
	{
		generateFO(xml, xmlEncoding, xslt, out, removeNS, false);
	}
	/**
	 * When removeNS is set, the original stream is closed and replaced with the cleaned bytes
	 * before the transform.
	 */
	public void generateFO(InputStream xml,String xmlEncoding, InputStream xslt, OutputStream out, boolean removeNS, boolean indent) throws  Exception, TransformerException 
	{
		try
		{
			if (removeNS)
			{
				byte[] bytes = removeNSFromXML(xml,xmlEncoding);
				xml.close();
				xml = new ByteArrayInputStream(bytes);
			}
			
			TransformerFactory factory = new TransformerFactoryImpl();
			
			if (traceMode)
			{
				// Use the tracing transformer factory
			    TraceTransformerFactoryImpl t = new TraceTransformerFactoryImpl();
			    t.setTrace(tracexls);
			    factory = (TransformerFactory) t;
			    
			}

			
			factory.setErrorListener(new ErrorListener() 
	        {
	            public void error(TransformerException exception)  throws TransformerException
	            {
	            	exception.printStackTrace();
	            	throw exception;
	            }

	            public void fatalError(TransformerException exception) throws TransformerException 
	            {
	            	throw exception;
	            }

	            public void warning(TransformerException exception)  throws TransformerException 
	            {
	            }
	        }
	        );
	    
			
			
			// Trace mode runs the stylesheet twice: first through a debug transformer whose trace
			// listener and SAX result are the TraceHandler, then for real. The xslt is copied into
			// memory so that it can be rewound; the xml must support reset(), as the
			// ByteArrayInputStream passed by process does.
			if (traceMode)
			{
				ByteArrayOutputStream xsltClone = new ByteArrayOutputStream();
				IOUtils.copy(xslt, xsltClone);
				xslt = new ByteArrayInputStream(xsltClone.toByteArray());
				Transformer transformerTrace = null;
				try
				{
					transformerTrace =  factory.newTransformer(new StreamSource(xslt, xmlEncoding)); 
					// The cast relies on the trace factory returning Xalan's TransformerImpl.
					TransformerImpl imp = (TransformerImpl)transformerTrace;
					imp.setDebug(true);
					try 
					{
						imp.getTraceManager().addTraceListener(trace);
					} 
					catch (TooManyListenersException e) 
					{
						// If the listener cannot be added, the error is printed and the trace pass
						// still runs.
						e.printStackTrace();
					}
					Source src2 = createSecureSource(xml, xmlEncoding);
					
					SAXResult res2 = new SAXResult(trace);

					transformerTrace.transform(src2, res2);
				}
				catch (Exception e)
				{
					if (traceMode)
					{
						tracexls.add(new XSLTraceLog(XSLTraceLog.ERROR,e.getMessage(), 0));
					}
					throw e;
				}
            
				xml.reset();
				xslt.reset();
			}
			
			Transformer transformer =  factory.newTransformer(new StreamSource(xslt, xmlEncoding)); 
			// Indentation uses Xalan's indent-amount property with two spaces per level.
			if (indent)
			{
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			    
			}
		    
			Source src = createSecureSource(xml, xmlEncoding);
			
	        
			Result res = new StreamResult(out);

			transformer.transform(src, res);
		}
		finally
		{
			// Closing out in finally is harmless for the ByteArrayOutputStream that process
			// passes, whose contents stay readable afterwards.
			out.close();
		}
	}

	// Reads the XML input without resolving external entities or DTDs
	private Source createSecureSource(InputStream xml, String xmlEncoding) throws Exception
	{
		// The reader is namespace-aware, and external entity and DTD loading are switched off.
		// Because the bytes are decoded by an InputStreamReader, xmlEncoding rather than the
		// document's own declaration decides the charset.
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader reader = parserFactory.newSAXParser().getXMLReader();
		return new SAXSource(reader, new InputSource(new InputStreamReader(xml, xmlEncoding)));
	}
	
	public static void main(String[] args) 
	{
	    
		try
		{
	    	// Runs one conversion from local files with flat forms and schemaLocation removal
	    	// enabled, printing any error.
	    	FOProcessor processor = new FOProcessor("C:\\java\\workspace\\eclipse\\fopUserConfig.xml");
	    	
	    	FileInputStream iis= new FileInputStream("C:\\Users\\user\\Downloads\\a.fo");
	    	byte[] b = new byte[iis.available()];
	    	iis.read(b);
	    	iis.close();
	    	processor.setFlatForm(true);
	    	processor.process(new BufferedInputStream( new FileInputStream("C:\\Users\\user\\Downloads\\a.xml")),
	    					  "UTF-8"	,
	    						new ByteArrayInputStream
	    					   ( b), 
	    					  		new FileOutputStream("C:\\Users\\user\\Downloads\\report2.pdf"), true, new ProtectInfo());
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * @param outputExcel true for Excel output, false for PDF output (default)
	 */
	public void setOutputExcel(boolean outputExcel)
	{
		this.outputExcel = outputExcel;
	}


	public boolean isTraceMode() {
		return traceMode;
	}

	public void setTraceMode(boolean traceMode) {
		this.traceMode = traceMode;
	}

	public TraceHandler getTrace() {
		return trace;
	}

	public ArrayList<XSLTraceLog> getXLSTrace() {
		return tracexls;
	}

	public ArrayList<FOPReaderTraceLog> getTracefop() {
		return tracefop;
	}

	/**
	 * Replaces the list that later FOP trace entries are appended to.
	 */
	public void setTracefop(ArrayList<FOPReaderTraceLog> tracefop) {
		this.tracefop = tracefop;
	}

	public void setFlatForm(boolean b) 
	{
		flatForm = b;
	}

	public String getModeA() {
		return modeA;
	}

	public void setModeA(String modeA) {
		this.modeA = modeA;
	}

	public String getModeX() {
		return modeX;
	}

	public void setModeX(String modeX) {
		this.modeX = modeX;
	}
	
	
}
