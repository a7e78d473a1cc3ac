/*
 * Renders a PDF from a posted XML data string and an XSL-FO template through FOProcessor,
 * optionally signs it with a PKCS#12 key, and then either streams it back or mails it as an
 * attachment. init reads SMTP and key settings once into instance fields, which doPost and
 * sendMail later only read. doPost gathers request parameters and lets multipart form fields
 * override template and xml, then reorders two region elements in the template and renders. It
 * then parses the same XML again to read control values under /DOCUMENT, whose names start with a
 * page or application prefix. getXPathValue supplies those values, with an empty string meaning
 * absent, and sendMail sends a two-part message through MailMsg.
 */
package com.peltanor.xreport.fop;

import com.peltanor.rmail.MailMsg;
import com.peltanor.rmail.MailMsgPart;
import com.peltanor.xreport.pdf.signature.Signer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The initialization parameters have the following defaults:<br>
 * SMTPPort=25<br>
 * SMTPAuth=NONE<br>
 * SMTPServer=localhost<br>
 */
public class FOPServerApex extends HttpServlet {

  private static final String CONFIG_SMTP_SERVER = "SMTPServer"; 
  private static final String CONFIG_SMTP_USER = "SMTPUser";
  private static final String CONFIG_SMTP_PASSWORD = "SMTPPassword";
  private static final String CONFIG_SMTP_AUTH = "SMTPAuth";
  private static final String CONFIG_SMTP_PORT = "SMTPPort";
  private static final String CONFIG_P12FILE = "P12File";
  private static final String CONFIG_P12PSW = "P12Psw";

  /**
   * Defaults used when the matching init parameter is missing; init may overwrite each one once.
   */
  private String smtpServer = "localhost";
  private String smtpUser = "";
  private String smtpPsw = "";
  /**
   * Numeric code handed to MailMsg.autMethod: init maps PLAIN to 0, LOGIN to 1 and NONE to 2, so
   * the default 2 matches NONE.
   */
  private int smtpAuth = 2;
  private int smtpPort = 25;
  /**
   * Key file path and password used for signing; doPost refuses to sign unless both are non-empty.
   */
  private String p12File = "";
  private String p12Psw = "";

  private boolean debug = false;
  

  byte[] data = null;
  private static int evaluationUsage = 0;
  private static boolean isEvaluationVersion() {
    return false;
  }

  public FOPServerApex() {
  }

  
  /**
   * @see javax.servlet.Servlet#init(ServletConfig)
   */
  public void init(ServletConfig config) throws ServletException {

    super.init(config);
    
    String param; 
   
    param = config.getInitParameter(CONFIG_P12FILE);
    if (param != null) p12File = param;

    param = config.getInitParameter(CONFIG_P12PSW);
    if (param != null) p12Psw = param;

    param = config.getInitParameter(CONFIG_SMTP_SERVER);
    if (param != null) smtpServer = param;

    param = config.getInitParameter(CONFIG_SMTP_USER);
    if (param != null) smtpUser = param;

    param = config.getInitParameter(CONFIG_SMTP_PASSWORD);
    if (param != null) smtpPsw = param;

    // Matching is exact and case-sensitive, so a value such as "login" or "CRAM" leaves smtpAuth
    // at its current value.
    param = config.getInitParameter(CONFIG_SMTP_AUTH);
    if (param != null) {
      if (param.equals("LOGIN")) smtpAuth = 1;
      if (param.equals("NONE")) smtpAuth = 2;
      if (param.equals("PLAIN")) smtpAuth = 0;
    }

    param = config.getInitParameter(CONFIG_SMTP_PORT);
    if (param != null) {
      // A port that is not a number, such as "abc", falls back to 25 instead of failing init.
      try {smtpPort = Integer.parseInt(param);} catch(Exception e){smtpPort=25;}
    }

  }


  /**
   * Processes FOProcessor requests.
   *
   * @param request  The HTTP request.
   * @param response The HTTP response.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
          throws ServletException, IOException {
    ServletContext context = super.getServletContext();

    if(isEvaluationVersion()) {
      context.log("Running evaluation version of J4L FOP Server for Apex");
      evaluationUsage++;
      if(evaluationUsage>30) {
        throw new ServletException("J4L FOP server evaluation version usage exceeded");
      }
    }

    Document doc;
    try {


      // Defaults for the request parameters; each one is replaced only when its parameter is
      // present.
      String template = "";
      String encoding = "UTF-8";
      String data = "";
      String doMail = "";
      String doSign = "";
      String modeA = "";
      String modeX = "";
      // The region reordering below runs only while FIX equals "1", ignoring case, so any other
      // FIX value turns it off.
      String allowApexFix = "1";
      boolean flatform = true;
      boolean debug = false;

      // Only "ON", in any case, enables logging; this local debug hides the field of the same
      // name.
      if (request.getParameter("DEBUG") != null
              && request.getParameter("DEBUG").toUpperCase().compareTo("ON") == 0) {
        debug = true;
      }

      if (request.getParameter("template") != null) {
        template = request.getParameter("template");
      }

      if (request.getParameter("ENCODING") != null) {
        encoding = request.getParameter("ENCODING");
      }
      
      if (request.getParameter("MAIL") != null) {
      	doMail = request.getParameter("MAIL");
      }

      if (request.getParameter("MODEA") != null) {
        modeA = request.getParameter("MODEA");
      }

      if (request.getParameter("MODEX") != null) {
        modeX = request.getParameter("MODEX");
      }

      if (request.getParameter("FIX") != null) {
        allowApexFix = request.getParameter("FIX");
      }

      // Only a FLATFORM value of "0" clears flattening; a missing parameter or any other value
      // keeps it on.
      if (request.getParameter("FLATFORM") != null
              && request.getParameter("FLATFORM").toUpperCase().compareTo("0") == 0) {
        flatform = false;
      }

      if (request.getParameter("SIGN") != null) {
        doSign = request.getParameter("SIGN");
      }

      if (request.getParameter("xml") != null) {
        data = request.getParameter("xml");
      }

      // Form fields are read after the plain parameters, so a multipart field named template or
      // xml wins; a non-multipart request yields an empty table and changes nothing.
      Hashtable formParams = parseFormContent(request);
      if (formParams.get("template") != null) {
        template = (String) formParams.get("template");
      }
      if (formParams.get("xml") != null) {
        data = (String) formParams.get("xml");
      }

      if (debug) {
        // log some info
        context.log("Working directory: " + new File("dummy1.txt").getAbsolutePath());
        context.log("Template : " + template);
        context.log("Encoding: " + encoding);
        context.log("data field: " + data);

        // Form parameters info
        Enumeration keys = formParams.keys();
        while (keys.hasMoreElements()) {
          String k = (String) keys.nextElement();
          System.out.println(k + "" + formParams.get(k));
        }
      }

      // Move region-body in front of region-before when region-before comes first
      String beforeStr = "<fo:region-before region-name=\"region-header\"";
      String bodyStr = "<fo:region-body region-name=\"region-body\"";

      // p1 > 0 also requires the header region to be present and not at index 0, and a missing
      // body region gives p2 = -1, which fails p1 < p2. For example, prefix + BEFORE + middle +
      // BODY + rest becomes prefix + BODY + BEFORE + middle + rest. Each tag runs up to the first
      // '>' searched from five characters past its start.
      int p1 = template.indexOf(beforeStr);
      int p2 = template.indexOf(bodyStr);

      if (p1 > 0 && p1 < p2 && allowApexFix.equalsIgnoreCase("1")) {
        if (debug) {
          context.log("Fixing order of region-before and region-body");
        }
        int p1_end = template.indexOf(">", p1 + 5);
        int p2_end = template.indexOf(">", p2 + 5);
        template = template.substring(0, p1)
                + template.substring(p2, p2_end + 1)
                + template.substring(p1, p1_end + 1)
                + template.substring(p1_end + 1, p2)
                + template.substring(p2_end + 1);
      }

      // These headers are set before rendering; the mail branch later switches the content type to
      // text/html.
      response.setContentType("application/pdf");
      response.setHeader("Pragma", "no-cache");
      response.setHeader("Cache-Control", "no-cache");
      response.setDateHeader("Expires", 0);

			// Both the FOP configuration and the base URI come from the web application's WEB-INF.
			// getResource returns null when nothing is mapped, and the resulting exception
			// surfaces as a ServletException.
			URL urlConfig = context.getResource("/WEB-INF/fopUserConfig.xml");
      URL urlWebInf = context.getResource("/WEB-INF/");
      context.log("Webinf: " + urlWebInf.toURI());
      
      FOProcessor processor = new FOProcessor(urlWebInf.toURI(), urlConfig.openStream());

      if (modeA.equalsIgnoreCase("1")) {
        processor.setModeA("PDF/A-1b");
      }
      if (modeX.equalsIgnoreCase("1")) {
        processor.setModeX("PDF/X-3:2003");
      }

      processor.setFlatForm(flatform);

      ByteArrayOutputStream os = new ByteArrayOutputStream();

		// The data and the template are both encoded with the ENCODING parameter, and that same
		// name is passed to process.
		byte[] inputBytes = data.getBytes(encoding);              	

		InputStream foStream = null;

			foStream = new ByteArrayInputStream(template.getBytes(encoding));

		processor.process(new ByteArrayInputStream(inputBytes), encoding, foStream, os);

      doc = null;
      // The XML is parsed a second time, apart from rendering, only to read the control elements.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities of the posted XML
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = null;
      builder = factory.newDocumentBuilder();

      doc = builder.parse(new ByteArrayInputStream(data.getBytes(encoding)));

      // Check page id to determine mail, sign and destination section names
      String pageId = getXPathValue(doc, "/DOCUMENT/PAGE_ID", context, debug);
      
      // A non-empty PAGE_ID gives a prefix of "P" plus its value; otherwise the prefix is "F" plus
      // APP_ID. For example, PAGE_ID 12 reads /DOCUMENT/P12_..., while an empty PAGE_ID with
      // APP_ID 100 reads /DOCUMENT/F100_....
      String appId = getXPathValue(doc, "/DOCUMENT/APP_ID", context, debug);
      String prefix = "F"+appId;
      
      if (pageId.length() > 0) {
        prefix = "P"+pageId;
      }

      String tmp;

      // Parameterization through external fields passed in the request
      // has lower priority than settings inside the XML posted

      // MAIL flag section
      
      tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAIL", context, debug);
      // An empty or missing element leaves the MAIL value from the request in place.
      if(tmp.length()>0) {
        doMail = tmp;
      }

      // SIGN flag section
      
      tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LSIGN", context, debug);
      if(tmp.length()>0) {
        doSign = tmp;
      }
      
      String fileName = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LFILENAME", context, debug);
      if(fileName==null) fileName="";
      
      // Apply the digital signature to the generated PDF
      if(doSign.equals("1")) {
        
      	Signer signer = new Signer();
          
        ByteArrayOutputStream signedOs = new ByteArrayOutputStream();
      	ByteArrayInputStream toSignIs = new ByteArrayInputStream(os.toByteArray());
        os=null;
      	
        if(p12File.length()>0 && p12Psw.length()>0) {
          signer.loadKey(p12File, p12Psw);          
          signer.sign(toSignIs, signedOs);
          toSignIs=null;
          os = signedOs;
        }
        else {
          throw new ServletException("Failed PDF signature, P12 file or password missing in servlet configuration");
        }
        
      }
      
      // Mail the PDF and answer with an HTML status page
      if (doMail.equals("1")) {

				// Fallback mail values; each is replaced by the matching XML element when that
				// element is non-empty.
				String from = "admin@localhost";
				String to = "";
        String subject = "PDF report";
        String body = "Report attached";
	      String filename = "report.pdf";
        String successText="<html><body><font color=\"black\"> <b>Mail sent successfully</b></font></body></html>";
        String errorText="<html><body><font color=\"red\"> <b>Mail failed with error code: ERRORCODE</b></font></body></html>";
      	
        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILFROM", context, debug);
        if(tmp.length()>0) {
      		from = tmp;
      	}

        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILTO", context, debug);
        if(tmp.length()>0) {
          to = tmp;
        }

        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILSUBJECT", context, debug);
        if(tmp.length()>0) {
          subject = tmp;
        }

        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILBODY", context, debug);
        if(tmp.length()>0) {
          body = tmp;
        }

        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILFILENAME", context, debug);
        if(tmp.length()>0) {
          filename = tmp;
        }

        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILOK", context, debug);
        if(tmp.length()>0) {
          // Custom status texts are escaped with FOPServer.escapeHtml before being written, unlike
          // the built-in texts.
          successText = FOPServer.escapeHtml(tmp);
        }

        tmp = getXPathValue(doc, "/DOCUMENT/"+prefix+"_J4LMAILERROR", context, debug);
        if(tmp.length()>0) {
          errorText = FOPServer.escapeHtml(tmp);
        }
      	
				// A result of 0 counts as success. Any other code sets status 500 and is
				// substituted for the ERRORCODE marker, so a result of 3 shows "error code: 3" in
				// the default text.
				int result = sendMail(os.toByteArray(), from, to, subject, body, filename, debug);
        response.setContentType("text/html");
        if(result!=0) {
          response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        OutputStream outputStream = response.getOutputStream();
        if(result==0) {
          // getBytes() with no charset encodes with the platform default.
          outputStream.write(successText.getBytes());
        }
        else {
          errorText = errorText.replaceAll("ERRORCODE", "" + result);
          outputStream.write(errorText.getBytes());
        }
        outputStream.close();
      } 
      // Regular browser response
      else {
        // The attachment header is added only when the XML names a file; otherwise no
        // Content-disposition is sent.
        if(fileName.length()>0 ) {
            response.setHeader("Content-disposition", "attachment; filename="+fileName);
        }
        OutputStream outputStream = response.getOutputStream();
  			outputStream.write(os.toByteArray());
        outputStream.close();
      }


    } catch (Exception e) {
      e.printStackTrace();
      // Every failure in the try block is logged with its stack trace and rethrown as a
      // ServletException carrying only the message.
      context.log(e.getMessage(), e);
      throw new ServletException(e.getMessage());
    }

    doc = null;

  }

  /**
   * Parses the form content and returns the result in a Hashtable
   * structure.
   *
   * @param httpRequest The HTTP request.
   * @return The parameter Hashtable
   */
  public Hashtable parseFormContent(HttpServletRequest httpRequest) throws IOException,
          FileUploadException {
    // Only a content type containing FORM-DATA, in any case, is parsed; for anything else,
    // including no content type, an empty table is returned.
    Hashtable formParameters = new Hashtable();

    String sType = httpRequest.getContentType();
    System.out.println("Content type " + sType);
    if (sType == null || sType.toUpperCase().indexOf("FORM-DATA") < 0) {
      // Not a multipart request
			return formParameters;
    }
    FileUpload fileUpload = new FileUpload(new DefaultFileItemFactory());
    List list = fileUpload.parseRequest(httpRequest);

    Iterator ite = list.iterator();
    while (ite.hasNext()) {
      FileItem item = (FileItem) ite.next();
      // File items are skipped. When a field name repeats, put keeps the last value.
      if (item.isFormField()) {
        // Not a file item
        String name = item.getFieldName();
        String value = item.getString();
        formParameters.put(name, value);
      }
    }

    return formParameters;
  }

  /**
   * Builds a message with the body text as the first part and the PDF bytes as the second, using
   * the SMTP settings from init. It returns the code from MailMsg.mail(), which doPost treats as
   * success only when it is 0.
   */
  private int sendMail(byte[] data, String from, String to, String subject, String body, String filename, boolean debug) {

    // attach a part for the body
    MailMsgPart p = new MailMsgPart();

    MailMsg m = new MailMsg();
    m.debug = debug;
    m.autMethod = smtpAuth;
    m.authUser = smtpUser;
    m.authPwd = smtpPsw;
    m.smtpPort = smtpPort;
    m.smtpServer = smtpServer;

    try {
      // The local host name fills smtpMyAddress, with "localhost" used when the lookup fails.
      m.smtpMyAddress = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      m.smtpMyAddress = "localhost";
    }

    m.from = from;

    // The to string is added as a single recipient as given, even when it is empty.
    m.addRecipient(to);
    m.subject = subject;

    p.setData(body, 2);
    m.addPart(p);

    // attach a part for the PDF
    p = new MailMsgPart();


    p.ContentType = "Application";
    p.ContentSubType = "pdf";
    p.Encoding = 1;
    p.FileName = filename;
    p.setBinaryData(data);
    m.addPart(p);

    return m.mail();

  }

  /**
   * Returns the value of the first child of the first node matching xpath. It returns "" when
   * nothing matches, when that node has no children or when evaluation throws. For example,
   * <PAGE_ID>12</PAGE_ID> gives "12" and <PAGE_ID/> gives "". With mixed content, only the leading
   * child is read.
   */
  public String getXPathValue(Document d, String xpath, ServletContext context, boolean debug) {
    if (debug) {
      context.log("XPath = " + xpath);
    }
    try {
      NodeList list = XPathAPI.selectNodeList(d, xpath);
      if (debug) {
        context.log("Returned nodes = " + list.getLength());
      }
      if (list.getLength() > 0) {
        Node n = list.item(0);
        if (n.getFirstChild() != null) {
          String s = n.getFirstChild().getNodeValue();
          if (debug) {
            context.log("Result = " + s);
          }
          return s;
        }
      }
    } catch (TransformerException e) {
      e.printStackTrace();
    }

    if (debug) {
      context.log("Result = ");
    }
    return "";
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
          throws ServletException {
    // Only POST is served; every GET fails with a ServletException.
    throw new ServletException("GET not allowed");
  }

}
