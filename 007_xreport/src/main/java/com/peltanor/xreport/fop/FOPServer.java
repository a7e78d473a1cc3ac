/*
 * Servlet that turns XML data and an XSL-FO template into a PDF through FOProcessor, then
 * optionally signs it and either mails it or returns it raw or Base64-encoded. init copies SMTP
 * and P12 key settings from init parameters into fields that every later request reads; only init
 * assigns them. doPost takes the XML from a named form field, the raw request body, or multipart
 * FOFILE and XMLFILE uploads. doGet loads both template and data by name. Both resolve names on
 * the classpath first and then, through openWorkingDirFile, inside the working directory, and they
 * share the same sign, mail and output steps.
 */
package com.peltanor.xreport.fop;

import com.peltanor.rmail.MailMsg;
import com.peltanor.rmail.MailMsgPart;
import com.peltanor.xreport.pdf.signature.Signer;
import org.apache.xerces.impl.dv.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

/** 	Servlet that uses XFC library to generate PDFs.
 * 	The SMTP and P12 signature settings are read from the servlet init parameters.
 * 	The FOP custom configuration is read from WEB-INF/fopUserConfig.xml.
 * 		
 * 		The parameters can be established using the commands parameters, for example TEMPLATE=template1.fo ...
 * 
 *  	XSL FO url field description:<br>
 * 			TEMPLATE: XSL formatting objects file name<br>
 * 			ENCODING: UTF-8, ISO8859-1, etc. UTF-8 is the default if this field is not established.<br>
 * 			BASE64:  YES or NO to indicate if the ouput is in base64 format. NO is the default value.<br>
 * 			REMOVENS: YES or NO if the namespaces shall be removed from the input XML. NO is the default value.<br> 
 *  						
 *			The request can be using the POST command or using url parameters with GET command.  
 * 	XSL FO post field description:<br>
 * 			XMLFILE: File input field name with XML data. The field is formatted according to the encoding established.<br>
 * 			FOFILE: File input field name with FO data. The field is formatted according to the encoding established.<br>
 */
public class FOPServer extends HttpServlet {
 	
	private boolean debug=false;
	byte [] data=null;
	
	private static final String CONFIG_SMTP_SERVER				= "SMTPServer";
	private static final String CONFIG_SMTP_USER				= "SMTPUser";
	private static final String CONFIG_SMTP_PASSWORD			= "SMTPPassword";
	private static final String CONFIG_SMTP_AUTH				= "SMTPAuth";
	private static final String CONFIG_SMTP_PORT				= "SMTPPort";
	private static final String CONFIG_P12FILE					= "P12File";
	private static final String CONFIG_P12PSW					= "P12Psw";
	
	private String smtpServer="localhost";
	private String smtpUser="";
	private String smtpPsw="";
	/**
	 * Passed unchanged to the mail message; init maps LOGIN to 1, NONE to 2 and PLAIN to 0, and 2
	 * remains when the parameter is absent or unrecognised.
	 */
	private int smtpAuth=2;	
	private int smtpPort=25;
	/**
	 * Both P12 settings must be non-empty for SIGN=1 to work; otherwise the request fails with a
	 * ServletException.
	 */
	private String p12File="";
	private String p12Psw="";
		
	/** @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		// Stores the config in the base class, which getServletContext depends on in every
		// request.
		super.init(config);

		String param;
		
		// Each setting is overwritten only when its init parameter is present, so the field
		// initialisers act as defaults.
		param= config.getInitParameter(CONFIG_P12FILE);
		if (param != null) {
			p12File = param;
		}			
		param= config.getInitParameter(CONFIG_P12PSW);
		if (param != null) {
			p12Psw = param;
		}			

		param= config.getInitParameter(CONFIG_SMTP_SERVER);
		if (param != null) {
			smtpServer = param;
		}			
		
		param= config.getInitParameter(CONFIG_SMTP_USER);
		if (param != null) {
			smtpUser = param;
		}			

		param= config.getInitParameter(CONFIG_SMTP_PASSWORD);
		if (param != null) {
			smtpPsw = param;
		}			

		param= config.getInitParameter(CONFIG_SMTP_AUTH);
		if (param != null) {
			// Matching is exact and case-sensitive, so "login" leaves the default value 2.
			if(param.equals("LOGIN")) smtpAuth=1;
			if(param.equals("NONE")) smtpAuth=2;
			if(param.equals("PLAIN")) smtpAuth=0;
		}			
			
		param= config.getInitParameter(CONFIG_SMTP_PORT);
		if (param != null) {
			// A non-numeric value such as "25a" falls back to port 25 instead of failing servlet
			// start-up.
			try{
				smtpPort=Integer.parseInt(param);
			}catch(Exception e){
				smtpPort=25;
			}
		}			
		
	}
	
	/**
	 * Reads options from request parameters, picks the XML source, renders with the chosen
	 * template, then signs, mails or writes the PDF. Any exception is logged with its stack trace
	 * and rethrown as a ServletException that carries only the message.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletContext context = super.getServletContext();
		try {
			String requestType = request.getContentType();
			
			// Defaults for absent parameters; the encoding is used both to turn a DATAFIELD value
			// into bytes and as the encoding handed to the processor.
			String templateFile="template.fo";
			String encoding="UTF-8";
			boolean base64format=false;
			boolean removeNS=false;
			String dataField="";
			String doMail="";
			String doSign="";
			
			// Request-scoped flag set by DEBUG=ON in any letter case; it gates the logging below
			// except the WEB-INF line.
			boolean debug=false;
			if(request.getParameter("DEBUG")!=null && request.getParameter("DEBUG").toUpperCase().compareTo("ON")==0){
				debug=true;
			}
			if(request.getParameter("TEMPLATE")!=null)templateFile=request.getParameter("TEMPLATE");
			if(request.getParameter("ENCODING")!=null)encoding=request.getParameter("ENCODING");
			// BASE64 and REMOVENS become true only for YES in any letter case; any other value
			// keeps false.
			if(request.getParameter("BASE64")!=null && request.getParameter("BASE64").toUpperCase().compareTo("YES")==0){
				base64format=true;
			}
			if(request.getParameter("REMOVENS")!=null && request.getParameter("REMOVENS").toUpperCase().compareTo("YES")==0){
				removeNS=true;
			}
			if(request.getParameter("DATAFIELD")!=null)dataField=request.getParameter("DATAFIELD");
			if(request.getParameter("MAIL")!=null)doMail=request.getParameter("MAIL");
			if(request.getParameter("SIGN")!=null)doSign=request.getParameter("SIGN");
			
			String pdffileName="";
			if(request.getParameter("FILENAME")!=null)pdffileName=request.getParameter("FILENAME");
			
			// Empty unless the body is multipart form data, and that emptiness selects the input
			// branch below.
			Hashtable formParams=parseFormContent(request);
			
			if(debug){
				context.log("Working directory: " + new File("dummy1.txt").getAbsolutePath() );
				context.log("Template file: " + templateFile);
				context.log("Encoding: " + encoding);
				context.log("Base64: " + base64format);
				context.log("Form field: " + dataField);
				context.log("Request type: " + requestType);
				Enumeration keys=formParams.keys();
				while(keys.hasMoreElements()){
					String k=(String)keys.nextElement();
					context.log(k + "" + formParams.get(k));
				}
			}
			
			// Added before any output is written, because headers cannot follow the body; the
			// cookie expires after 10 seconds.
			Cookie cookie = new Cookie("fileDownload","true");
			cookie.setPath("/");
			cookie.setMaxAge(10);
			//Add cookie
			response.addCookie(cookie);
	
			// Stays in force for the PDF and Base64 answers; the mail branch replaces it with
			// text/html.
			response.setContentType("application/pdf");
			//Disable caching
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
	
			//Load FOP custom configuration
			URL urlConfig = context.getResource("/WEB-INF/fopUserConfig.xml");
			URL urlWebInf = context.getResource("/WEB-INF/");
			// Logged on every request, whatever the DEBUG flag.
			context.log("Webinf: "+urlWebInf.toURI());
			// A new processor is built per request from the WEB-INF directory URI and the stream
			// of fopUserConfig.xml.
			FOProcessor processor = new FOProcessor(urlWebInf.toURI(),urlConfig.openStream());
			
			// The whole PDF is held in memory so the sign and mail steps can take the complete
			// bytes.
			ByteArrayOutputStream os=new ByteArrayOutputStream();

			InputStream foStream=null;
			byte [] inputBytes;
			// First branch: DATAFIELD names a text form field whose value becomes the XML. For
			// example, DATAFIELD=xml reads the field "xml"; if that field is absent, the XML is
			// empty.
			if(dataField.length()>0){				
				String data="";				
				if(formParams.containsKey(dataField)) data=(String)formParams.get(dataField);				
				inputBytes=data.getBytes(encoding);		
				if(debug) context.log("Content: " + data);
			}else if(formParams.size()<=0){				
				//If the content is not multipart, the POST data is read.			
				InputStream is = request.getInputStream();
				// Second branch, with no multipart fields: the raw body is the XML. With unknown
				// length (-1), the stream is buffered to its end in 4 KB chunks; otherwise an
				// array of exactly Content-Length bytes is filled below.
				if(request.getContentLength()<0){
					//Unknown length, read until the end of the stream
					ByteArrayOutputStream bos=new ByteArrayOutputStream();
					byte[] buf=new byte[4096];
					int n;
					while((n=is.read(buf))!=-1) bos.write(buf,0,n);
					inputBytes=bos.toByteArray();
				}else{
					inputBytes = new byte[request.getContentLength()];
				}
				//read all bytes
				int totalLoadedBytes=request.getContentLength()<0 ? inputBytes.length : 0;
				int loop=0;
				while(totalLoadedBytes<inputBytes.length){
					int loadedBytes=is.read(inputBytes,totalLoadedBytes,inputBytes.length - totalLoadedBytes);
					if(loadedBytes<0) break;
					totalLoadedBytes+=loadedBytes;
					if(loop==500000) break;
					loop++;
				}			
				is.close();		
				
				// A short body is trimmed, so that no trailing zeros reach the parser:
				// Content-Length 1000 with the stream ending after 600 bytes leaves a 600-byte
				// array.
				if(totalLoadedBytes<inputBytes.length){
					byte []tmp=new byte[totalLoadedBytes];
					System.arraycopy(inputBytes, 0, tmp, 0, totalLoadedBytes);
					inputBytes=tmp;
				}
				if(debug){
					context.log("Content len: "+inputBytes.length + " of " + request.getContentLength());
					context.log("Loaded Bytes: "+totalLoadedBytes);
					context.log("Content: " + new String(inputBytes,encoding));
				}
			}else{
				//Load FO (tpl) and XML datafiles from form fields.
				byte[] foBytes;
				
				if(debug){
					context.log("Loading XSLFO and XML files");
				}
				// Third branch, multipart form: both uploads are required and arrive as byte
				// arrays. The FO upload takes the place of TEMPLATE, so the template lookup below
				// is skipped.
				if(!formParams.containsKey("FOFILE")) throw new ServletException("Missing FOFILE");
				if(!formParams.containsKey("XMLFILE")) throw new ServletException("Missing XMLFILE");
				foBytes=(byte[])formParams.get("FOFILE");
				inputBytes=(byte[])formParams.get("XMLFILE");
				foStream=new ByteArrayInputStream(foBytes);

				//Determine whether the XML and FO documents have BOM
				if(encoding.equalsIgnoreCase("UTF-8")){
					if(foBytes.length>3 && foBytes[0]==-17 && foBytes[1]==-69 && foBytes[2]==-65){
						//standard UTF-8 Byte Order Mark
						byte []tmp=new byte[foBytes.length-3];
						System.arraycopy(foBytes, 3, tmp, 0, tmp.length);
						foBytes=tmp;
					}
					// Under UTF-8 only, a leading three-byte byte order mark is removed from the
					// XML, so a 100-byte upload becomes 97 bytes. The check needs more than 3
					// bytes, so a file holding only the mark is kept as is.
					if(inputBytes.length>3 && inputBytes[0]==-17 && inputBytes[1]==-69 && inputBytes[2]==-65){
						//standard UTF-8 Byte Order Mark
						byte []tmp=new byte[inputBytes.length-3];						
						System.arraycopy(inputBytes, 3, tmp, 0, tmp.length);
						inputBytes=tmp;						
					}					
				}
				
				if(debug){
					context.log("Content len: "+inputBytes.length + " of " + request.getContentLength());
					context.log("Content: " + new String(inputBytes,encoding));
					context.log("Content byte 0: "+ inputBytes[0] + " " + inputBytes[1] + " " + inputBytes[2]);
					
					context.log("XSL FO len: "+foBytes.length + " of " + request.getContentLength());
					context.log("XSL FO: " + new String(foBytes,encoding));
				}
			}
			
			//If the stream is not assigned, use template
			try{
				// Runs only when there was no FO upload. getResourceAsStream returns null for a
				// missing resource, which leaves the working-directory lookup below; the catch
				// also stops any lookup exception from ending the request.
				if(foStream==null) foStream=this.getClass().getClassLoader().getResourceAsStream(templateFile);
			}catch(Exception e){
				//Template has not been found in resources, check for explicit files
			}
			// Throws FileNotFoundException when the file is missing or lies outside the working
			// directory, and the outer catch then ends the request.
			if(foStream==null) foStream = openWorkingDirFile(templateFile);
			
			//Process
			processor.process(new ByteArrayInputStream(inputBytes),encoding,foStream,os,removeNS, new ProtectInfo());
			
			
			// Only the exact value "1" triggers signing. The key comes from the init settings, the
			// rendered bytes go to Signer, and the signed output replaces os, so both mail and
			// download carry the signed PDF.
			if(doSign.equals("1")){
				Signer signer=new Signer();
				ByteArrayOutputStream signedOs=new ByteArrayOutputStream();
				ByteArrayInputStream toSignIs=new ByteArrayInputStream(os.toByteArray());
				os=null;
				if(p12File.length()>0 && p12Psw.length()>0){
					signer.loadKey(p12File, p12Psw);
				}else{
					throw new ServletException("Failed PDF signature, P12 file or password missing in servlet configuration");
				}
				signer.sign(toSignIs, signedOs);
				toSignIs=null;
				os=signedOs;
			}
			
			
			// With MAIL=1 the PDF is mailed and the client receives a short HTML status page
			// instead. Each setting keeps its default unless its J4LMAIL form field is non-empty,
			// so a non-multipart POST mails with the defaults and an empty recipient.
			if(doMail.equals("1")){
				String from="admin@localhost";
				String to="";
				String subject="PDF report";
				String body="Report attached";
				String filename="report.pdf";
				String successText="<html><body><font color=\"black\"> <b>Mail sent successfully</b></font></body></html>";
				String errorText="<html><body><font color=\"red\"> <b>Mail failed with error code: ERRORCODE</b></font></body></html>";
				
				String tmp=(String)formParams.get("J4LMAILFROM");
				if(tmp!=null && tmp.length()>0){
					from=tmp;
				}
				tmp=(String)formParams.get("J4LMAILTO");
				if(tmp!=null && tmp.length()>0){
					to=tmp;
				}
				tmp=(String)formParams.get("J4LMAILSUBJECT");
				if(tmp!=null && tmp.length()>0){
					subject=tmp;
				}
				tmp=(String)formParams.get("J4LMAILBODY");
				if(tmp!=null && tmp.length()>0){
					body=tmp;
				}
				tmp=(String)formParams.get("J4LMAILFILENAME");
				if(tmp!=null && tmp.length()>0){
					filename=tmp;
				}
				// Custom status texts are escaped so they show as plain text. The ERRORCODE
				// placeholder contains no escaped characters, so it survives for the replacement
				// below.
				tmp=(String)formParams.get("J4LMAILOK");
				if(tmp!=null && tmp.length()>0){
					successText=escapeHtml(tmp);
				}
				tmp=(String)formParams.get("J4LMAILERROR");
				if(tmp!=null && tmp.length()>0){
					errorText=escapeHtml(tmp);
				}
				int result=sendMail(os.toByteArray(), from, to, subject,body,filename, debug);
				response.setContentType("text/html");
				// A non-zero result is answered with HTTP 500 and the error page; for example,
				// result 3 turns ERRORCODE into 3.
				if(result!=0) response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				OutputStream outputStream = response.getOutputStream();				
				if(result==0){
					outputStream.write(successText.getBytes());
				}else{
					errorText=errorText.replaceAll("ERRORCODE", "" + result);
					outputStream.write(errorText.getBytes());
				}
				outputStream.close();
			}else if(base64format){
				// The Base64 text of the PDF, or of the signed PDF, is written as UTF-8 bytes
				// while the content type stays application/pdf.
				String base64Str=Base64.encode(os.toByteArray());
				OutputStream outputStream = response.getOutputStream();
				outputStream.write(base64Str.getBytes("UTF-8"));
				outputStream.close();
			}else{
				//Write out the generated content.
				byte [] pdfBytes=os.toByteArray();
				if(debug) context.log("Output bytes: "+pdfBytes.length);
				// The attachment disposition header is set only when FILENAME is given.
				if(pdffileName.length()>0){
					response.setHeader("Content-disposition", "attachment; filename="+pdffileName);
				}
				OutputStream outputStream = response.getOutputStream();
				outputStream.write(pdfBytes);
				outputStream.close();
			}
		} catch (final Exception ex) {
			// Logs the full exception; the ServletException rethrown below holds only the message
			// text.
			context.log(ex.getMessage(), ex);
			throw new ServletException(ex.getMessage());
		}
	}
	
	
	
	/**Parse form content. Simple fields are returned as strings, uploaded files as byte arrays,
	 * both keyed by the field name.
	 * 
	 * @param httpRequest
	 * @return Hashtable of form parameters
	 * @exception IOException If reading fails.
	 * @exception FileUploadException If parse fails.
	 */
	public Hashtable parseFormContent(HttpServletRequest httpRequest) throws IOException, FileUploadException {
		Hashtable formParameters = new Hashtable();
		
		

		//Getting content type.
		String sType = httpRequest.getContentType();
		// Only multipart bodies are parsed, matched by FORM-DATA anywhere in the content type in
		// any letter case; for any other request the table stays empty. A field name that repeats
		// keeps the last value parsed.
		if (sType != null && sType.toUpperCase().indexOf("FORM-DATA") >= 0) {
						
			FileUpload fileUpload = new FileUpload(new DefaultFileItemFactory());
			List list = fileUpload.parseRequest(httpRequest);
			Iterator ite = list.iterator();
			while (ite.hasNext()) {
				FileItem item = (FileItem) ite.next();
				if (item.isFormField()) {
					String name = item.getFieldName();
					String value = item.getString();
					formParameters.put(name, value);
				}else {

					// Logged for every file part, whatever the DEBUG flag.
					super.log("Item name " + item.getFieldName());
					// File parts with no client file name, such as an empty file input, are
					// skipped, so their field never appears in the table.
					if (item.getName() != null && item.getName().length() > 0) {
						byte[] inputBytes=item.get();		
						formParameters.put(item.getFieldName(), inputBytes);
					}
				}				
			}		
		}
		
		return formParameters;
	}

	
	/** The posted status text is shown as text, e.g. "a < b" as "a &lt; b". */
	static String escapeHtml(String s) {
		// & is replaced first so that the & of the later &lt; and &gt; is not escaped again;
		// quotes are left unchanged.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Opens a file by name only inside the canonical current working directory. Relative names are
	 * resolved against it, and both paths are made canonical, so ".." segments and links are
	 * resolved before the check. With base /srv/app, "tpl/a.fo" opens /srv/app/tpl/a.fo, while
	 * "../x.fo" becomes /srv/x.fo and throws FileNotFoundException. Path.startsWith compares whole
	 * name elements, so /srv/app2 is rejected.
	 */
	private static InputStream openWorkingDirFile(String name) throws IOException {
		File base = new File("").getCanonicalFile();
		File file = new File(name);
		if (!file.isAbsolute()) file = new File(base, name);
		file = file.getCanonicalFile();
		if (!file.toPath().startsWith(base.toPath())) throw new FileNotFoundException(name);
		return new FileInputStream(file);
	}
	
	/**
	 * Builds a message with two parts, the body text and then the PDF attached as application/pdf
	 * under filename. It uses the SMTP fields set in init, adds to as the only recipient and
	 * returns the code from mail(); callers treat 0 as success.
	 */
	private int sendMail(byte [] data,String from, String to,String subject,String body,String filename,boolean debug){
		MailMsgPart p=new MailMsgPart();
		MailMsg m=new MailMsg();		
		m.debug=debug;
		
		//Mail settings
		m.autMethod = smtpAuth;	/// Depending on the smtp server, it can be NONE (2), LOGIN (1) or PLAIN (0)
		m.authUser = smtpUser; //Authentification user.
		m.authPwd=smtpPsw;
		m.smtpPort=smtpPort;
		m.smtpServer=smtpServer;
		try{
			// The sender host name is the local host name, or "localhost" when it cannot be
			// resolved.
			m.smtpMyAddress=InetAddress.getLocalHost().getHostName();
		}catch(UnknownHostException e){
			m.smtpMyAddress="localhost";
		}				
		m.from=from;	//Sender address
		m.addRecipient(to);
		m.subject=subject;

		//set the message body				
		p.setData(body,2);
		m.addPart(p);
				
		p=new MailMsgPart();
		//Add attachment, indicate the type of media in the fields ContentType and ContentSubType
		p.ContentType="Application";
		p.ContentSubType="pdf";
		p.Encoding=1;
		p.FileName=filename;			
		//set the binary data
		p.setBinaryData(data);
		m.addPart(p);
				
		//Send the mail
		return m.mail();
	}
	
	
	/**
	 * Both the template and the XML data are named by TEMPLATE and DATAFILE, defaulting to
	 * departmentEmployees.fo and departmentEmployees.xml, and loaded from the classpath or the
	 * working directory; the body is never read as XML. Signing, mailing, output and error
	 * handling match doPost.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		ServletContext context = super.getServletContext();
		try {
			String requestType = request.getContentType();
			
			String templateFile="departmentEmployees.fo";
			String encoding="UTF-8";
			boolean base64format=false;
			boolean removeNS=false;
			String dataFile="departmentEmployees.xml";
			String doMail="";
			String doSign="";
			
			
			boolean debug=false;
			if(request.getParameter("DEBUG")!=null && request.getParameter("DEBUG").toUpperCase().compareTo("ON")==0){
				debug=true;
			}
			if(request.getParameter("TEMPLATE")!=null)templateFile=request.getParameter("TEMPLATE");
			if(request.getParameter("DATAFILE")!=null)dataFile=request.getParameter("DATAFILE");
			if(request.getParameter("ENCODING")!=null)encoding=request.getParameter("ENCODING");
			if(request.getParameter("BASE64")!=null && request.getParameter("BASE64").toUpperCase().compareTo("YES")==0){
				base64format=true;
			}
			if(request.getParameter("REMOVENS")!=null && request.getParameter("REMOVENS").toUpperCase().compareTo("YES")==0){
				removeNS=true;
			}
			if(request.getParameter("MAIL")!=null)doMail=request.getParameter("MAIL");
			if(request.getParameter("SIGN")!=null)doSign=request.getParameter("SIGN");
			
			String pdffileName="";
			if(request.getParameter("FILENAME")!=null)pdffileName=request.getParameter("FILENAME");
			
			// Usually empty for a GET, since only multipart bodies are parsed; here it mainly
			// holds the mail fields.
			Hashtable formParams=parseFormContent(request);
			
			if(debug){
				context.log("Working directory: " + new File("dummy1.txt").getAbsolutePath() );
				context.log("Template file: " + templateFile);
				context.log("Encoding: " + encoding);
				context.log("Base64: " + base64format);
				context.log("Data file: " + dataFile);
				context.log("Request type: " + requestType);
				Enumeration keys=formParams.keys();
				while(keys.hasMoreElements()){
					String k=(String)keys.nextElement();
					context.log(k + "" + formParams.get(k));
				}
			}
			// Copies each mail setting from the query string when no form field of that name
			// exists, so form values take precedence. J4LMAILOK and J4LMAILERROR are not copied,
			// so custom status texts still need form fields.
			String[] mailFields={"J4LMAILFROM","J4LMAILTO","J4LMAILSUBJECT","J4LMAILBODY","J4LMAILFILENAME"};
			for(int i=0;i<mailFields.length;i++){
				if(!formParams.containsKey(mailFields[i]) && request.getParameter(mailFields[i])!=null) formParams.put(mailFields[i], request.getParameter(mailFields[i]));
			}
			
			Cookie cookie = new Cookie("fileDownload","true");
			cookie.setPath("/");
			cookie.setMaxAge(10);
			//Add cookie
			response.addCookie(cookie);
	
			response.setContentType("application/pdf");
			//Disable caching
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
	
			//Load FOP custom configuration
			URL urlConfig = context.getResource("/WEB-INF/fopUserConfig.xml");
			URL urlWebInf = context.getResource("/WEB-INF/");
			context.log("Webinf: "+urlWebInf.toURI());
			FOProcessor processor = new FOProcessor(urlWebInf.toURI(),urlConfig.openStream());
			
			ByteArrayOutputStream os=new ByteArrayOutputStream();

			// Both streams start out null, so both lookups below always run.
			InputStream foStream=null;
			
			InputStream xmlStream=null;
			
			
			//If the stream is not assigned, use template
			try{
				if(foStream==null) foStream=this.getClass().getClassLoader().getResourceAsStream(templateFile);
			}catch(Exception e){
				//Template has not been found in resources, check for explicit files
			}
			if(foStream==null) foStream = openWorkingDirFile(templateFile);
			
			try{
				// The XML data uses the same two-step lookup: classpath resource first, then a
				// file inside the working directory.
				if(xmlStream==null) xmlStream=this.getClass().getClassLoader().getResourceAsStream(dataFile);
			}catch(Exception e){
				//Data file has not been found in resources, check for explicit files
			}
			if(xmlStream==null) xmlStream = openWorkingDirFile(dataFile);
			
			//Process
			processor.process(xmlStream,encoding,foStream,os,removeNS, new ProtectInfo());
			
			
			// Same signing step as doPost: both P12 init settings are required, and os is replaced
			// by the signed output.
			if(doSign.equals("1")){
				Signer signer=new Signer();
				ByteArrayOutputStream signedOs=new ByteArrayOutputStream();
				ByteArrayInputStream toSignIs=new ByteArrayInputStream(os.toByteArray());
				os=null;
				if(p12File.length()>0 && p12Psw.length()>0){
					signer.loadKey(p12File, p12Psw);
				}else{
					throw new ServletException("Failed PDF signature, P12 file or password missing in servlet configuration");
				}
				signer.sign(toSignIs, signedOs);
				toSignIs=null;
				os=signedOs;
			}
			
			
			// Same mail flow as doPost, except that the J4LMAIL values may come from the query
			// parameters copied above.
			if(doMail.equals("1")){
				String from="admin@localhost";
				String to="";
				String subject="PDF report";
				String body="Report attached";
				String filename="report.pdf";
				String successText="<html><body><font color=\"black\"> <b>Mail sent successfully</b></font></body></html>";
				String errorText="<html><body><font color=\"red\"> <b>Mail failed with error code: ERRORCODE</b></font></body></html>";
				
				String tmp=(String)formParams.get("J4LMAILFROM");
				if(tmp!=null && tmp.length()>0){
					from=tmp;
				}
				tmp=(String)formParams.get("J4LMAILTO");
				if(tmp!=null && tmp.length()>0){
					to=tmp;
				}
				tmp=(String)formParams.get("J4LMAILSUBJECT");
				if(tmp!=null && tmp.length()>0){
					subject=tmp;
				}
				tmp=(String)formParams.get("J4LMAILBODY");
				if(tmp!=null && tmp.length()>0){
					body=tmp;
				}
				tmp=(String)formParams.get("J4LMAILFILENAME");
				if(tmp!=null && tmp.length()>0){
					filename=tmp;
				}
				tmp=(String)formParams.get("J4LMAILOK");
				if(tmp!=null && tmp.length()>0){
					successText=escapeHtml(tmp);
				}
				tmp=(String)formParams.get("J4LMAILERROR");
				if(tmp!=null && tmp.length()>0){
					errorText=escapeHtml(tmp);
				}
				int result=sendMail(os.toByteArray(), from, to, subject,body,filename, debug);
				response.setContentType("text/html");
				if(result!=0) response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				OutputStream outputStream = response.getOutputStream();				
				if(result==0){
					outputStream.write(successText.getBytes());
				}else{
					errorText=errorText.replaceAll("ERRORCODE", "" + result);
					outputStream.write(errorText.getBytes());
				}
				outputStream.close();
			}else if(base64format){
				String base64Str=Base64.encode(os.toByteArray());
				OutputStream outputStream = response.getOutputStream();
				outputStream.write(base64Str.getBytes("UTF-8"));
				outputStream.close();
			}else{
				//Write out the generated content.
				byte [] pdfBytes=os.toByteArray();
				if(debug) context.log("Output bytes: "+pdfBytes.length);
				if(pdffileName.length()>0){
					response.setHeader("Content-disposition", "attachment; filename="+pdffileName);
				}
				OutputStream outputStream = response.getOutputStream();
				outputStream.write(pdfBytes);
				outputStream.close();
			}
		} catch (final Exception ex) {
			// The full exception goes to the context log; the ServletException keeps only the
			// message.
			context.log(ex.getMessage(), ex);
			throw new ServletException(ex.getMessage());
		}
	}
	
	
}
