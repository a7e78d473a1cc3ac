/*
 * Serves POST requests that turn posted XML into a PDF. The request body is read as text in the
 * requested encoding and handed, with a template file, to FOProcessor. The rendered bytes are
 * returned Base64-encoded inside a single XML element. Request parameters choose the template
 * path, which must lie under the process's current directory, the text encoding (UTF-8 by default)
 * and optional debug logging. The FOP configuration and base URI are loaded from the web
 * application's WEB-INF resources on every request, and GET requests are refused with a
 * ServletException.
 */
package com.peltanor.xreport.fop;

import org.apache.xerces.impl.dv.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

public class FOPServerXML extends HttpServlet 
{
	private boolean debug = false;
	byte[] data = null;
	private static int useCount = 0;

	public void init() throws ServletException 
	{
	} // init

	/*** Processes the POST request: transforms the posted XML with the template file
	 * and returns the resulting PDF, Base64 encoded, inside an XML element.
	 * 
	 * @param request 
	 * @param response 
	 * @throws javax.servlet.ServletException 
	 * @throws java.io.IOException 
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		ServletContext context = super.getServletContext();
		
		try 
		{
			String templateFile = "";
			// UTF-8 applies unless ENCODING is given; the same name decodes the body and
			// re-encodes it before processing, so an unknown charset name ends in an exception
			// that the catch below turns into a ServletException.
			String encoding = "UTF-8";
			boolean debug = false;
			
			// DEBUG is compared case-insensitively with ON; any other value, or no parameter,
			// leaves debug logging off for this request.
			if (request.getParameter("DEBUG") != null && request.getParameter("DEBUG").toUpperCase().compareTo("ON") == 0)
			{
				debug = true;
			}

			if (request.getParameter("template") != null )
			{
				templateFile = request.getParameter("template");
			}
			
			if (request.getParameter("ENCODING") != null )
			{
				encoding = request.getParameter("ENCODING");
			}

			ServletInputStream is = request.getInputStream();
			String data;
			// The body is read line by line and every line gets a trailing newline, so CRLF line
			// ends in the posted XML reach the processor as single newlines.
			data  = convertStreamToString(is,encoding) ;			
			
			// Fields are collected only for multipart form-data bodies, and otherwise the table
			// stays empty; here it is used only for the debug output below.
			Hashtable formParams = parseFormContent(request);
			if (debug)
			{
				// The absolute path of a relative file name shows the process's current directory,
				// which is also the base for the template path check further down.
				context.log("Working directory: " + new File("dummy1.txt").getAbsolutePath());
				context.log("Template : " + templateFile);
				context.log("Encoding: " + encoding );
				context.log("data field: " + data);
				
				for(Enumeration  e = formParams.keys(); e.hasMoreElements(); )
				{
					String k = (String)e.nextElement();
					System.out.println(k + "" + formParams.get(k));
				}
			}

			response.setContentType("text/xml");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			// An Expires date of 0 is the epoch, so together with the two no-cache headers the
			// response is always treated as expired.
			response.setDateHeader("Expires", 0);

			// ServletContext.getResource returns null for a missing resource; a missing config
			// file or WEB-INF then fails with an exception, which is logged and rethrown as a
			// ServletException.
			URL urlConfig = context.getResource("/WEB-INF/fopUserConfig.xml");

			URL urlWebInf  = context.getResource("/WEB-INF/");
			context.log("Webinf: " + urlWebInf.toURI());

			FOProcessor processor;
			// A new processor is built for each request, with WEB-INF as the base URI for relative
			// references in the FOP configuration.
			processor = new FOProcessor(urlWebInf.toURI(), urlConfig.openStream());
			
			// Setup output
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			// Setup input for XSLT transformation
			byte[] inputBytes = data.getBytes(encoding);
			InputStream foStream = null;
			
	        if (foStream == null) 
	        {
	            // The template path is resolved against the current directory, and a path whose
	            // canonical form leaves that directory, such as ../x.xsl, is rejected before the
	            // file is opened.
	            File file = new File(templateFile);
	            if (!isInsideDirectory(new File("."), file))
	            {
	            	throw new IOException("Template file not accessible: " + templateFile);
	            }
	            if (debug)
	            {
	            	context.log("Template file length: " + file.length());
	            }
	            foStream = new FileInputStream(file);
	        }

			// The true flag makes the processor strip schemaLocation attributes from the input XML
			// before the stylesheet runs.
			processor.process(new ByteArrayInputStream(inputBytes),encoding, foStream, os, true, new ProtectInfo());
	        
			// The whole PDF is held in memory and encoded in one piece before anything is written
			// to the response.
			String base64Str = Base64.encode(os.toByteArray());
			
			OutputStream outputStream= response.getOutputStream();
			
			outputStream.write("<pdfElement xmlns=\"http://peltanor.com/pdf\">".getBytes("UTF-8"));
			outputStream.write(base64Str.getBytes("UTF-8"));
			outputStream.write("</pdfElement>".getBytes("UTF-8"));
			outputStream.close();
		} 
		catch (Exception e1) 
		{
			// Every failure is logged with its stack trace, but the rethrown ServletException
			// carries only the message text.
			context.log(e1.getMessage(), e1);
			throw new ServletException(e1.getMessage());
		}
	} // doPost

	/**
	 * Canonical paths resolve "..", "." and symbolic links before the comparison. The separator is
	 * appended so that a sibling is not taken as inside: with base /srv/app, the file /srv/app2/x
	 * does not start with "/srv/app/" and gives false, while /srv/app itself matches by equality
	 * and gives true.
	 */
	static boolean isInsideDirectory(File baseDir, File file) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * Lines are split on any line terminator and rejoined with "\n", including after the last
	 * line, so "a\r\nb" comes back as "a\nb\n". The stream is closed in the finally block even
	 * when decoding fails.
	 */
	public String convertStreamToString(InputStream is, String encoding) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		String line;
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
			while((line = reader.readLine()) != null) 
			{
				sb.append(line).append("\n");
			}
		}
		finally 
		{
			is.close();
		}
		return sb.toString();
	}
	/**
	 * Parses the POST request body for multipart/form-data encoded POST requests
	 * @param httpRequest
	 * @return Hashtable of String fields name/values
	 * @throws IOException
	 * @throws FileUploadException
	 */
	public Hashtable parseFormContent(HttpServletRequest httpRequest)  throws  IOException, FileUploadException
	{
		
		Hashtable formParameters=new Hashtable();
		String sType=httpRequest.getContentType();
		System.out.println("Content type "+sType);
		// The content type is matched case-insensitively on the substring FORM-DATA, so a null
		// type or any other body yields an empty table.
		if ((sType!=null) && (sType.toUpperCase().indexOf("FORM-DATA")>=0))
		{
			FileUpload fileUpload=
				new FileUpload(
					new DefaultFileItemFactory());
			List list=fileUpload.parseRequest(httpRequest);
			Iterator ite=list.iterator();
			while (ite.hasNext())
			{
				FileItem item=(FileItem)ite.next();
				// Uploaded file parts are skipped. When a field name repeats, the later value
				// replaces the earlier one.
				if (item.isFormField())
				{
					String name=item.getFieldName();
					String value=item.getString();
					formParameters.put(name,value);
				}
			}
		}
		return formParameters;
	}

	/*** Rejects requests made with the GET method. 
	 * 
	 * @param request 
	 * @param response 
	 * @throws javax.servlet.ServletException 
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException 
	{
		throw new ServletException("GET not allowed");
	} // doGet
}
