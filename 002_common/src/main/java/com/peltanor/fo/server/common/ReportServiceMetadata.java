/*
 * Reads report service settings from an XSL-FO stylesheet string, then resolves some of them
 * against a separate XML data document. readFromRequest fills the fields with text from the lic,
 * service/protect, service/mail and service/sign elements, and several of those strings are XPath
 * expressions rather than final values. replaceVarsProtect evaluates the two password expressions,
 * and replaceVars evaluates the file name, the recipient and the five mail variables, writing the
 * results back into the same fields. Both must therefore run after readFromRequest and only once
 * per read. The getters then return the resolved values, except the var fields, which keep their
 * expressions.
 */
package com.peltanor.fo.server.common;

import java.io.ByteArrayInputStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An instance holds the settings of one request. readFromRequest only overwrites fields whose
 * elements it finds, so a reused instance keeps earlier values wherever the new stylesheet lacks
 * an element or an enable flag.
 */
public class ReportServiceMetadata {

	
	/**
	 * Raw text of the first data and hash elements found under a lic element, stored as found with
	 * no checking here.
	 */
	private String licenseHash = "";
	private String licenseData = "";
	
	/**
	 * Set only when a sign element under service has enable equal to "1"; the element's children
	 * are never read.
	 */
	private boolean sign = false;
	
	/**
	 * The mail fields start as the text of the children of service/mail. After replaceVars, mailTo
	 * and mailFileName hold XPath results, and mailSubject and mailBody have their %1 to %5
	 * placeholders filled from var1 to var5.
	 */
	private boolean mail = false;
	private String mailTo = "";
	private String mailReplyTo = "";
	private String mailFileName = "";
	private String mailSubject = "";
	private String mailBody = "";
	private String mailVar1 = "";
	private String mailVar2 = "";
	private String mailVar3 = "";
	private String mailVar4 = "";
	private String mailVar5 = "";
	
	/**
	 * protect and the four fields below are filled only when the enable attribute of protect is
	 * "1"; otherwise they keep their defaults.
	 */
	private boolean protect = false;
	
	private boolean protectPrint = false;
	private boolean protectCopy = false;
	/**
	 * Both passwords first hold XPath expressions: in main, the quoted literal 'mypsw' evaluates
	 * to mypsw without the quotes.
	 */
	private String protectUserPsw = "";
	private String protectOwnerPsw = "";
	
	/**
	 * Runs one sample from start to end: it reads a stylesheet, resolves its expressions against a
	 * small data document and prints the results. The filename expression concat(/a/c,'') yields
	 * order.pdf, because /a/c holds order.pdf.
	 */
	public static void main(String args[]){
		String sxml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a><b>reports@mail.example</b><c>order.pdf</c><d>Cambio1</d><e>Cambio3.pdf</e><f>Cambo4</f><j>cambio5</j></a>";
		String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"   ><xsl:template match=\"/\"> <fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><lic xmlns=\"com.peltanor.xreport.fop.lic\" ><data>PGNvbXBhbnk+PG5hbWU+VHJpYWw8L25hbWU+PGRhdGU+MDEtMDEtMjAxODwvZGF0ZT48bnVtYmVyPjAwMDA8L251bWJlcj48dHlwZT5yZWd1bGFyPC90eXBlPjwvY29tcGFueT4=</data><hash>VHHcwe8dn0m9TcDXzb12lIg9FXc=</hash></lic><service xmlns=\"com.peltanor.xreport.fop.server\" ><mail enable=\"1\" ><to>'reports@mail.example'</to><replyto>noreply@ss</replyto><from>noreply@ss</from><filename>concat(/a/c,'')</filename><subject>Mail %1 %2 %3 %4 %5 subject</subject><body>Np %1 %2 %3 %4 %5 ry</body><var1>/a/c</var1><var2>/a/e</var2><var3>/a/d</var3><var4>/a/f</var4><var5>/a/j</var5></mail><protect enable=\"1\" ><pcopy>1</pcopy><userp>'mypsw'</userp><ownerp>'Ownerpsw'</ownerp><pprint>1</pprint></protect><sign enable=\"1\" /></service></fo:root></xsl:template></xsl:stylesheet>";
		ReportServiceMetadata r = new  ReportServiceMetadata();
		try{
			
			// This call must come first, because the two replace calls below read the expressions
			// it stores.
			r.readFromRequest(s);
			r.replaceVarsProtect(sxml.getBytes("UTF-8"),"UTF-8");
			r.replaceVars(sxml.getBytes("UTF-8"),"UTF-8");
			 
			System.out.println(r.getLicenseHash());
			System.out.println(r.getLicenseData());
			System.out.println(r.getMailTo());
			System.out.println(r.getMailReplyTo());
			System.out.println(r.getMailSubject());
			System.out.println(r.getMailBody());
			System.out.println(r.getMailFileName());
			System.out.println(r.getMailVar1());
			System.out.println(r.getMailVar2());
			System.out.println(r.getMailVar3());
			System.out.println(r.getMailVar4());
			System.out.println(r.getMailVar5());
			System.out.println(r.isProtect());
			System.out.println(r.isProtectPrint());
			System.out.println(r.isProtectCopy());
			System.out.println(r.getProtectUserPsw());
			System.out.println(r.getProtectOwnerPsw());
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * All fields start as empty strings or false, so the replace methods evaluate nothing on a
	 * fresh instance.
	 */
	public ReportServiceMetadata(){
		
	}
	
	/**
	 * Parses s as UTF-8 and copies settings from it. Elements are found with local-name() tests,
	 * so any namespace or prefix on lic, service, protect, mail and sign is ignored, and each
	 * lookup returns only the first match in document order. Any failure, including malformed XML,
	 * is rethrown as ReadXSLFOException.
	 */
	public void readFromRequest(String s) throws ReadXSLFOException {
		try{

			DOMParser parser = new DOMParser();
			// no external entities or DTDs are resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			// entity expansion is bounded by the parser's default limits
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// The string is encoded to UTF-8 bytes, and the source is given the same encoding, so
			// the bytes and the decoding agree.
			InputSource is = new InputSource(new ByteArrayInputStream(s.getBytes("UTF-8")));
			is.setEncoding("UTF-8");
			
			parser.parse(is);
			Document document = parser.getDocument();

		     XPathFactory factory = XPathFactory.newInstance();
		     XPath xPath = factory.newXPath();
					 	    
				  
			// The // between lic and data lets data sit at any depth below lic, not only as a
			// direct child.
			Node nodeData = (Node)xPath.evaluate("//*[local-name()='lic']//*[local-name()='data']", document, XPathConstants.NODE);
			Node nodeHash = (Node)xPath.evaluate("//*[local-name()='lic']//*[local-name()='hash']", document, XPathConstants.NODE);
			
			// A missing element leaves the field unchanged; it does not clear it.
			if (nodeData != null)
				licenseData = nodeData.getTextContent();
			
			if (nodeHash != null)
				licenseHash = nodeHash.getTextContent();
			
			Node nodeProtect = (Node)xPath.evaluate("//*[local-name()='service']//*[local-name()='protect']", document, XPathConstants.NODE);
			
			if (nodeProtect != null){
				
				// getNamedItem matches the attribute name exactly, and a missing enable attribute
				// leaves protection off.
				Node eNode = nodeProtect.getAttributes().getNamedItem("enable");
				
				if (eNode != null && eNode.getTextContent().equalsIgnoreCase("1")){
					protect = true;
					
					// Only direct children are scanned. Whitespace and text nodes are named #text
					// and match no branch. Names are compared ignoring case but include any
					// prefix, so a prefixed child is skipped, and if a child name repeats, the
					// last one wins.
					NodeList c = nodeProtect.getChildNodes();
					for (int i = 0; i < c.getLength(); i++){
						Node n = c.item(i);
						
						String name = n.getNodeName();
						
						// pprint and pcopy become true only when the text is exactly "1";
						// surrounding whitespace makes them false.
						if (name.equalsIgnoreCase("userp"))
							protectUserPsw = n.getTextContent();
						else if (name.equalsIgnoreCase("ownerp"))
							protectOwnerPsw = n.getTextContent();
						else if (name.equalsIgnoreCase("pprint"))
							protectPrint = n.getTextContent().equalsIgnoreCase("1");
						else if (name.equalsIgnoreCase("pcopy"))
							protectCopy = n.getTextContent().equalsIgnoreCase("1");
						
					}	
				}
			}
		    
		    
			Node nodeMail = (Node)xPath.evaluate("//*[local-name()='service']//*[local-name()='mail']", document, XPathConstants.NODE);
			
			if (nodeMail != null){
				
				// The same enable rule as protect applies: mail stays false unless the attribute
				// text is "1".
				Node eNode = nodeMail.getAttributes().getNamedItem("enable");
				
				if (eNode != null && eNode.getTextContent().equalsIgnoreCase("1")){
					mail = true;
					
					NodeList c = nodeMail.getChildNodes();
					for (int i = 0; i < c.getLength(); i++){
						Node n = c.item(i);
						
						String name = n.getNodeName();
						
						// Because case is ignored, replyTo also matches the replyto element used
						// in main, while a from child matches no branch and is dropped.
						if (name.equalsIgnoreCase("replyTo"))
							mailReplyTo = n.getTextContent();
						else if (name.equalsIgnoreCase("to"))
							mailTo = n.getTextContent();
						else if (name.equalsIgnoreCase("Filename"))
							mailFileName = n.getTextContent();
						else if (name.equalsIgnoreCase("subject"))
							mailSubject = n.getTextContent();
						else if (name.equalsIgnoreCase("body"))
							mailBody = n.getTextContent();
						else if (name.equalsIgnoreCase("var1"))
							mailVar1 = n.getTextContent();
						else if (name.equalsIgnoreCase("var2"))
							mailVar2 = n.getTextContent();
						else if (name.equalsIgnoreCase("var3"))
							mailVar3 = n.getTextContent();
						else if (name.equalsIgnoreCase("var4"))
							mailVar4 = n.getTextContent();
						else if (name.equalsIgnoreCase("var5"))
							mailVar5 = n.getTextContent();
							
					}	
				}
			}
			
			Node nodeSign = (Node)xPath.evaluate("//*[local-name()='service']//*[local-name()='sign']", document, XPathConstants.NODE);
			
			if (nodeSign != null){
				
				Node eNode = nodeSign.getAttributes().getNamedItem("enable");
				
				if (eNode != null && eNode.getTextContent().equalsIgnoreCase("1")){
					sign = true;
				
				}
			}
			
		}
		catch(Exception e){
			// Only the message and stack trace of the original exception are kept; its type and
			// cause are not attached.
			ReadXSLFOException e1 = new ReadXSLFOException(e.getMessage());
			e1.setStackTrace(e.getStackTrace());
			
			throw e1;
		}
		
	
	}
	
	/**
	 * Replaces the two password expressions with their string values over the data document xml,
	 * decoded with the given encoding. Parse errors and invalid expressions both end as
	 * ReadXMLException, and if the owner expression fails, the user password has already been
	 * replaced.
	 */
	public void replaceVarsProtect(byte xml[], String encoding) throws ReadXMLException {
		try{

			DOMParser parser = new DOMParser();
			// no external entities or DTDs are resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			InputSource is = new InputSource(new ByteArrayInputStream(xml));
			is.setEncoding(encoding);
			
			parser.parse(is);
			Document document = parser.getDocument();

		     XPathFactory factory = XPathFactory.newInstance();
		     XPath xPath = factory.newXPath();
					 	    
			
		     // The length check skips empty fields, because an empty string is not a valid XPath
		     // expression. An expression that matches no node yields an empty string, which a
		     // later call would then skip.
		     if (protectUserPsw.length() > 0){
		    	 protectUserPsw = xPath.evaluate(protectUserPsw, document);
		     }
		     if (protectOwnerPsw.length() > 0){
		    	 protectOwnerPsw = xPath.evaluate(protectOwnerPsw, document);
		     }
			
		}
		catch(Exception e){
			ReadXMLException e1 = new ReadXMLException(e.getMessage());
			e1.setStackTrace(e.getStackTrace());
			
			throw e1;
		}
		
	}
	
	/**
	 * Evaluates the file name and recipient expressions, and fills the subject and body
	 * placeholders from var1 to var5, against the data document. A second call would treat the
	 * already resolved values as expressions again.
	 */
	public void replaceVars(byte xml[], String encoding) throws ReadXMLException {
		try{

			DOMParser parser = new DOMParser();
			// no external entities or DTDs are resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			InputSource is = new InputSource(new ByteArrayInputStream(xml));
			is.setEncoding(encoding);
			
			parser.parse(is);
			Document document = parser.getDocument();

		     XPathFactory factory = XPathFactory.newInstance();
		     XPath xPath = factory.newXPath();
					 	    
			// mailFileName and mailTo have no local catch, so an invalid expression aborts the
			// method through the outer catch and leaves the later fields unresolved. A quoted
			// literal evaluates to its text without the quotes.
			if (mailFileName.length() > 0){
				mailFileName = xPath.evaluate(mailFileName, document);
			}
			if (mailTo.length() > 0){
				mailTo = xPath.evaluate(mailTo, document);
			}
			// The placeholders are replaced in order 1 to 5, so a var1 result containing "%2" is
			// itself replaced in the next step.
			if (mailVar1.length() > 0){
				// An invalid var expression does not stop the method: its error message is printed
				// and put in place of %1 in both subject and body. Example from main: var1 /a/c
				// gives order.pdf, which turns "Mail %1 ..." into "Mail order.pdf ...".
				try{
					String s = xPath.evaluate(mailVar1, document);
					// String.replace swaps every occurrence of %1, not just the first.
					mailSubject = mailSubject.replace("%1", s);
					mailBody = mailBody.replace("%1", s);	
				}
				catch(XPathExpressionException e){
					System.out.println(e.getMessage());
					
					mailSubject = mailSubject.replace("%1", e.getMessage());
					mailBody = mailBody.replace("%1", e.getMessage());
				}	
			}
			// var2 to var5 repeat the var1 steps for %2 to %5.
			if (mailVar2.length() > 0){
				try{
					String s = xPath.evaluate(mailVar2, document);
					mailSubject = mailSubject.replace("%2", s);
					mailBody = mailBody.replace("%2", s);	
				}
				catch(XPathExpressionException e){
					System.out.println(e.getMessage());
					
					mailSubject = mailSubject.replace("%2", e.getMessage());
					mailBody = mailBody.replace("%2", e.getMessage());
				}	
			}
			if (mailVar3.length() > 0){
				try{
					String s = xPath.evaluate(mailVar3, document);
					mailSubject = mailSubject.replace("%3", s);
					mailBody = mailBody.replace("%3", s);	
				}
				catch(XPathExpressionException e){
					System.out.println(e.getMessage());
					
					mailSubject = mailSubject.replace("%3", e.getMessage());
					mailBody = mailBody.replace("%3", e.getMessage());
				}	
			}
			if (mailVar4.length() > 0){
				try{
					String s = xPath.evaluate(mailVar4, document);
					mailSubject = mailSubject.replace("%4", s);
					mailBody = mailBody.replace("%4", s);	
				}
				catch(XPathExpressionException e){
					System.out.println(e.getMessage());
					
					mailSubject = mailSubject.replace("%4", e.getMessage());
					mailBody = mailBody.replace("%4", e.getMessage());
				}	
			}
			if (mailVar5.length() > 0){
				try{
					String s = xPath.evaluate(mailVar5, document);
					mailSubject = mailSubject.replace("%5", s);
					mailBody = mailBody.replace("%5", s);	
				}
				catch(XPathExpressionException e){
					System.out.println(e.getMessage());
					
					mailSubject = mailSubject.replace("%5", e.getMessage());
					mailBody = mailBody.replace("%5", e.getMessage());
				}	
			}
			
		}
		catch(Exception e){
			// Parse failures of xml and the uncaught file name or recipient errors arrive here,
			// and any substitutions already done stay in the fields.
			ReadXMLException e1 = new ReadXMLException(e.getMessage());
			e1.setStackTrace(e.getStackTrace());
			
			throw e1;
		}
		
	}

	public String getLicenseHash() {
		return licenseHash;
	}

	public String getLicenseData() {
		return licenseData;
	}

	public boolean isSign() {
		return sign;
	}

	public boolean isMail() {
		return mail;
	}

	public String getMailTo() {
		return mailTo;
	}

	public String getMailReplyTo() {
		return mailReplyTo;
	}

	public String getMailFileName() {
		return mailFileName;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public String getMailBody() {
		return mailBody;
	}

	/**
	 * The var getters return the XPath expressions as read, never their values; those values are
	 * only merged into the subject and body.
	 */
	public String getMailVar1() {
		return mailVar1;
	}

	public String getMailVar2() {
		return mailVar2;
	}

	public String getMailVar3() {
		return mailVar3;
	}

	public String getMailVar4() {
		return mailVar4;
	}

	public String getMailVar5() {
		return mailVar5;
	}

	public void setLicenseHash(String licenseHash) {
		this.licenseHash = licenseHash;
	}

	public void setLicenseData(String licenseData) {
		this.licenseData = licenseData;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public void setMail(boolean mail) {
		this.mail = mail;
	}

	/**
	 * A value set here before replaceVars is treated as an XPath expression and replaced by its
	 * result.
	 */
	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public void setMailReplyTo(String mailReplyTo) {
		this.mailReplyTo = mailReplyTo;
	}

	public void setMailFileName(String mailFileName) {
		this.mailFileName = mailFileName;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}

	public void setMailVar1(String mailVar1) {
		this.mailVar1 = mailVar1;
	}

	public void setMailVar2(String mailVar2) {
		this.mailVar2 = mailVar2;
	}

	public void setMailVar3(String mailVar3) {
		this.mailVar3 = mailVar3;
	}

	public void setMailVar4(String mailVar4) {
		this.mailVar4 = mailVar4;
	}

	public void setMailVar5(String mailVar5) {
		this.mailVar5 = mailVar5;
	}

	public boolean isProtect() {
		return protect;
	}

	public void setProtect(boolean protect) {
		this.protect = protect;
	}

	public boolean isProtectPrint() {
		return protectPrint;
	}

	public void setProtectPrint(boolean protectPrint) {
		this.protectPrint = protectPrint;
	}

	public boolean isProtectCopy() {
		return protectCopy;
	}

	public void setProtectCopy(boolean protectCopy) {
		this.protectCopy = protectCopy;
	}

	public String getProtectUserPsw() {
		return protectUserPsw;
	}

	/**
	 * As with the owner password, a value set before replaceVarsProtect is read as an XPath
	 * expression.
	 */
	public void setProtectUserPsw(String protectUserPsw) {
		this.protectUserPsw = protectUserPsw;
	}

	public String getProtectOwnerPsw() {
		return protectOwnerPsw;
	}

	public void setProtectOwnerPsw(String protectOwnerPsw) {
		this.protectOwnerPsw = protectOwnerPsw;
	}
}
