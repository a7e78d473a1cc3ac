/*
 * Turns an XML data stream and an XSLT stylesheet into XSL-FO, then renders that FO with Apache
 * FOP as PDF (or as "application/xls" when outputExcel is set). When XMLFormObjectExtractor finds
 * form objects in the FO, FormGenerator post-processes the rendered PDF. process drives the chain:
 * generateFO writes the FO into a memory buffer, generatePDF(byte[]) rewrites it in trace mode,
 * and generatePDF(InputStream) streams it into FOP. The public traceMode flag is read at call
 * time. When it is set, the XSLT step runs an extra traced pass that fills tracexls and trace, and
 * the FOP step records into tracefop. SAX parsing goes through xmlSource, which switches off
 * external entities and external DTD loading.
 */
package com.peltanor.fo2.fop;

import com.peltanor.xreport.fop.FormGenerator;
import com.peltanor.xreport.fop.ProtectInfo;
import com.peltanor.xreport.fop.TraceHandler;
import com.peltanor.xreport.fop.XMLDocumentWriter;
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
import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FOProcessor2 {
	/**
	 * Built once per instance from the FOP configuration; each generatePDF call takes a fresh
	 * FOUserAgent from it.
	 */
	private FopFactory fopFactory;
	
	/**
	 * Static, so the logging switch in init runs once for all instances in the class loader, not
	 * once per processor.
	 */
	private static boolean initialized=false;
	
	private String userConfigFile=null;
	
	/**
	 * Only affects the MIME type passed to newFop in generatePDF.
	 */
	private boolean outputExcel=false;
	
	public boolean traceMode=false;
	
	/**
	 * Receives XSLT trace events as a trace listener and is also the SAX result of the traced
	 * pass, so it sees both the trace and the produced FO events.
	 */
	public TraceHandler trace=new TraceHandler();
	
	/**
	 * Entries accumulate across calls, because nothing in this class clears the list.
	 */
	public ArrayList<XSLTraceLog> tracexls=new ArrayList<XSLTraceLog>();
			
	public ArrayList<FOPReaderTraceLog> tracefop=new ArrayList<FOPReaderTraceLog>();
	
	public FOProcessor2(String configFile) throws SAXException, IOException{
		
		this.fopFactory = FopFactory.newInstance(new File(configFile));  
		init();
	}
			
	public FOProcessor2(URI defaultBaseURI, InputStream fopConfStream) throws URISyntaxException, SAXException, IOException {
		fopFactory = FopFactory.newInstance(defaultBaseURI,fopConfStream);
		init();
	}
	

	private static Source xmlSource(InputSource in) throws SAXException {
		XMLReader reader=new SAXParser();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return new SAXSource(reader, in);
	}

	/**
	 * Sets commons-logging to NoOpLog the first time any processor is constructed.
	 */
	private synchronized void init() {
		if (!initialized) {
			LogFactory.getFactory().setAttribute("org.apache.commons.logging.Log","org.apache.commons.logging.impl.NoOpLog"); 
			
			initialized=true;
		}
	}


	/**
	 * Despite its name, this method removes only attributes whose local name is schemaLocation,
	 * whatever their prefix, and then serialises the DOM back in the given encoding. For example,
	 * <po xsi:schemaLocation="a b"> is written as <po>.
	 */
	public byte[] removeNSFromXML(InputStream xmlStream, String encoding) throws Exception {
		DOMParser parser=new DOMParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputSource is=new InputSource(xmlStream);
		is.setEncoding(encoding);
		parser.parse(is);
		
		Document document=parser.getDocument();
		XPathFactory factory=XPathFactory.newInstance();
		XPath xPath=factory.newXPath();
		NodeList list=(NodeList)xPath.evaluate("//@*[local-name()='schemaLocation']", document, XPathConstants.NODESET);
		for (int i=0;i<list.getLength();i++){
			Node n=list.item(i);
			if (n instanceof Attr) {
				Node parent=((Attr)n).getOwnerElement();

				if (parent!=null){
					NamedNodeMap attributes=parent.getAttributes();
					// Removes the attribute by its qualified name as returned by getName, for
					// example "xsi:schemaLocation", from its owner element.
					attributes.removeNamedItem(((Attr)n).getName());
				}
			}
		}
		ByteArrayOutputStream os2=new ByteArrayOutputStream();
		XMLDocumentWriter dw=new XMLDocumentWriter();
		dw.write(document, os2, encoding);

		return os2.toByteArray();
	}
	
	/**
	 * Convenience overload: UTF-8 input, no schemaLocation removal, and a default ProtectInfo.
	 */
	public void process(InputStream xmlStream, InputStream xsltStream, OutputStream os) throws Exception  {
		this.process(xmlStream, "UTF-8", xsltStream, os,false,new ProtectInfo());
	}
	
	
	public void process(InputStream xmlStream, InputStream xsltStream, OutputStream os, boolean removeNS) throws Exception  {
		this.process(xmlStream, "UTF-8", xsltStream, os,removeNS,new ProtectInfo());
	}
	
	
	public void process(InputStream xmlStream, String xmlEncoding,InputStream xsltStream, OutputStream os) throws Exception  {
		this.process(xmlStream, xmlEncoding, xsltStream, os,false,new ProtectInfo());
	}
	

	/**
	 * The FO is buffered fully in memory because it is read twice: once by the form extractor and
	 * once by the renderer.
	 */
	public void process(InputStream xmlStream, String xmlEncoding, InputStream xsltStream, OutputStream os, boolean removeNS, ProtectInfo protect) throws Exception  {
		ByteArrayOutputStream fo=new ByteArrayOutputStream();

		generateFO(xmlStream,xmlEncoding,xsltStream,fo,removeNS);

		XMLFormObjectExtractor extractor=new XMLFormObjectExtractor();
		
		byte[] foData = fo.toByteArray();
		
		Vector formObjectsVector=extractor.process(new ByteArrayInputStream(foData));

		// With no form objects, the renderer writes straight to os. Otherwise, the PDF goes to a
		// temporary buffer first, because FormGenerator takes the finished PDF as input and writes
		// the result to os.
		if (formObjectsVector.size()==0) {  // Only PDF
			generatePDF(fo.toByteArray(), os, protect);		
		}
		else {  // PDF and Forms
			ByteArrayOutputStream tmpPdfos=new ByteArrayOutputStream();

			generatePDF(fo.toByteArray(), tmpPdfos, protect);
			
			FormGenerator gen=new FormGenerator();
		
			gen.process(formObjectsVector, new ByteArrayInputStream(tmpPdfos.toByteArray()), os);
		}


	}
	
	public void generatePDF(byte[] in, OutputStream outStream, ProtectInfo protect) throws Exception {
		// Assumes the bytes are UTF-8 and contain "<fo:root". For example, "<!-- x -->" becomes a
		// comment element in the XSLT namespace holding " x ", and anything before "<fo:root" is
		// replaced by a fresh UTF-8 XML declaration.
		if (traceMode) {
			// turn XML comments into elements and drop everything before the fo:root element
			String s=new String(in,"utf-8");
			s=s.replaceAll("<!--", "<comment xmlns=\"http://www.w3.org/1999/XSL/Transform\">");
			s=s.replaceAll("-->", "</comment>");
			
			int p=s.indexOf("<fo:root");
			s="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+s.substring(p);
			
			in=s.getBytes("utf-8");
		}
		this.generatePDF(new ByteArrayInputStream(in), outStream, protect);	
	}


	/**
	 * A stylesheet-less (identity) Transformer pipes the parsed FO as SAX events into FOP. Any
	 * error stops the render, and the output stream is closed either way.
	 */
	public void generatePDF(InputStream foIn, OutputStream outStream, ProtectInfo protect) throws Exception {
		OutputStream out = null;

		try {

			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
			
			
			if (protect.isProtect()) {
				// Protection settings go in through the renderer options map of this call's user
				// agent only. Without protection, the map is left as the factory set it.
				Map map=foUserAgent.getRendererOptions();
				
				map.put("user-password", protect.getUserPsw());
				map.put("owner-password", protect.getOwnerPsw());
				map.put("noprint", protect.isProtectPrint());
				map.put("nocopy", protect.isProtectCopy());
				map.put("noedit", protect.isProtectCopy());
			}
	

			out = new BufferedOutputStream(outStream);

			Fop fop=null;
			if (outputExcel) fop = fopFactory.newFop("application/xls", foUserAgent, out);
			else fop = fopFactory.newFop("application/pdf", foUserAgent, out);


			// Setup XSLT
			TransformerFactory factory = new TransformerFactoryImpl();
			
			// error prints and rethrows, fatalError rethrows, and warning is ignored, so any
			// recoverable or fatal error aborts the transform.
			factory.setErrorListener(new ErrorListener() {
				
				public void error(TransformerException exception) throws TransformerException {
					exception.printStackTrace();
					throw exception;
				}
				
				public void fatalError(TransformerException exception) throws TransformerException {
					throw exception;
				}
				
				public void warning(TransformerException exception) throws TransformerException {
				}
			});
			
			Transformer transformer = factory.newTransformer();
			transformer.setErrorListener(new ErrorListener() {
				
				public void error(TransformerException exception) throws TransformerException {
					exception.printStackTrace();
					throw exception;
				}
				
				public void fatalError(TransformerException exception) throws TransformerException {
					throw exception;
				}
				
				public void warning(TransformerException exception) throws TransformerException {
				}
			});

			Source src = xmlSource(new InputSource(foIn));

			Result res=null;

			// In trace mode, FOPHandlerWrapper replaces FOP's default handler and is always
			// created with "application/pdf", whatever outputExcel says. The fop built above then
			// receives no events.
			if (traceMode) {
				FOPHandlerWrapper h=new FOPHandlerWrapper("application/pdf",foUserAgent, out);
				h.setTrace(this.tracefop);

				res=new SAXResult(h);
			}
			else res = new SAXResult(fop.getDefaultHandler());


			try {
				transformer.transform(src, res);
			}
			catch (Exception e){
				// The message is logged with 0 as its third argument, then the exception is
				// rethrown so the caller still sees the failure.
				if (traceMode) tracefop.add(new FOPReaderTraceLog(FOPReaderTraceLog.ERROR ,e.getMessage(), 0));
				throw e;
			}

		} 
		catch (Exception e){
			throw e;

		}
		finally {
			// Closing the BufferedOutputStream flushes its buffer and also closes the caller's
			// outStream.
			if (out!=null) out.close();
		}

	}

	/**
	 * Convenience overload without indentation.
	 */
	public void generateFO(InputStream xml, String xmlEncoding,InputStream xslt, OutputStream out, boolean removeNS) throws Exception, TransformerException {
		generateFO(xml, xmlEncoding,xslt,  out, removeNS, false);
	}

	public void generateFO(InputStream xml, String xmlEncoding,InputStream xslt, OutputStream out, boolean removeNS, boolean indent) throws Exception, TransformerException {

		try {
			
			// The original stream is closed and replaced by an in-memory copy. That copy rewinds
			// to its start on reset, which the trace pass below relies on.
			if (removeNS) {
				byte[] bytes=  removeNSFromXML(xml,xmlEncoding);

				xml.close();
				xml=new ByteArrayInputStream(bytes);
			}
			
			// Create transformer factory
			TransformerFactory factory = new TransformerFactoryImpl();

			// The tracing factory replaces the plain one for both the traced pass and the real
			// transform below, so both get its error listener.
			if (traceMode) {
				TraceTransformerFactoryImpl t=new TraceTransformerFactoryImpl();
				t.setTrace(this.tracexls);
				factory=t;
			}

			factory.setErrorListener(new ErrorListener() {

				public void error(TransformerException exception) throws TransformerException {
					exception.printStackTrace();

					throw exception;
				}

				public void fatalError(TransformerException exception) throws TransformerException {
					throw exception;
				}

				public void warning(TransformerException exception) throws TransformerException {
				}
			});


			// The traced pass runs the whole transformation once with Xalan debug on, sending its
			// output to the trace handler instead of out.
			if (traceMode) {
				Transformer transformerTrace=null;


				try {

					transformerTrace = factory.newTransformer (new StreamSource(xslt, xmlEncoding));
					TransformerImpl imp=(TransformerImpl)transformerTrace;
					imp.setDebug(true);

					try {
						// If a listener cannot be added, the exception is printed and the traced
						// pass continues without that listener.
						imp.getTraceManager().addTraceListener(trace);
					} catch (TooManyListenersException e) {
						e.printStackTrace();
					}

					Source src2 = xmlSource(new InputSource(new InputStreamReader(xml, xmlEncoding)));

					SAXResult res2 = new SAXResult(trace);

					transformerTrace.transform(src2, res2);
				}
				catch (Exception e){
					if (traceMode) tracexls.add(new XSLTraceLog( XSLTraceLog.ERROR,e.getMessage(), 0));
					throw e;
				}

				// Both streams are read again by the real transform, so both must support reset
				// back to their start. A ByteArrayInputStream does so by default.
				xml.reset();
				xslt.reset();
			}



			Transformer transformer = factory.newTransformer(new StreamSource(xslt, xmlEncoding));
			
			if (indent) {
				// Indentation of two spaces is applied only to the FO output, not to the traced
				// pass.
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			
			

			// The XML is decoded through a Reader with xmlEncoding, so the document's own encoding
			// declaration does not choose the charset.
			Source src = xmlSource(new InputSource(new InputStreamReader(xml, xmlEncoding)));

			Result res = new StreamResult(out);

			transformer.transform(src, res);

		} finally {
			// out is closed even when the transform fails. process passes a ByteArrayOutputStream
			// here, so its buffer stays readable after close.
			out.close();
		}

	}

	/**
	 * Runs the full pipeline once, with trace mode and schemaLocation removal switched on, from
	 * fixed local file paths.
	 */
	public static void main(String[] args) {
		try {
			FOProcessor2 processor=new FOProcessor2("C:\\java\\eclipseworkspace\\eclipse\\fopUserConfig.xml");
			
			FileInputStream iis = new FileInputStream("C:\\Users\\someuser\\Downloads\\JavaPOExample.fo");
			
			// The stylesheet is read in one call, sized by available().
			byte[] b=new byte[iis.available()];
			iis.read(b);
			iis.close();
			processor.traceMode=true;
			
			processor.process(new BufferedInputStream(new FileInputStream("C:\\fo\\fodesignerDeliveredFiles\\examples\\sampledata\\JavaClass_to_PDF\\JavaPOExamples.xml")), "UTF-8", 
					new ByteArrayInputStream(b),
					new FileOutputStream("C:\\Users\\someuser\\Downloads\\report2.txt"), true, new ProtectInfo());
		
			
			System.out.println("OK");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Takes effect on the next generatePDF call.
	 */
	public void setOutputExcel(boolean outputExcel) {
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

	/**
	 * Returns the live list, so callers see and can change entries as the processor adds them.
	 */
	public ArrayList<XSLTraceLog> getXLSTrace() {
		return tracexls;
	}

	public ArrayList<FOPReaderTraceLog> getTracefop() {
		return tracefop;
	}
	
	

	/**
	 * Later generatePDF calls in trace mode add their entries to the list passed in here.
	 */
	public void setTracefop(ArrayList<FOPReaderTraceLog> tracefop) {
		this.tracefop = tracefop;
	}



}
