package com.peltanor.xreport.fop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** The FO server's servlets in Jetty, mapped as in web.xml over the webapp folder src/main/webapp, mailing to GreenMail. */
class FOServerTest {
	static Server jetty;
	static GreenMail smtp;
	static String base;

	static final String BEFORE = "<fo:region-before region-name=\"region-header\" extent=\"1cm\"/>";
	static final String BODY = "<fo:region-body region-name=\"region-body\" margin-top=\"1cm\"/>";

	static String xsl(String regions) {
		return "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><xsl:template match=\"/DOCUMENT\"><fo:root><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"21cm\" page-height=\"29.7cm\">" + regions
				+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference=\"p\">"
				+ "<fo:flow flow-name=\"region-body\"><fo:block>Name: <xsl:value-of select=\"NAME\"/></fo:block></fo:flow>"
				+ "</fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";
	}

	@BeforeAll
	static void start() throws Exception {
		int smtpPort;
		try (ServerSocket s = new ServerSocket(0)) { smtpPort = s.getLocalPort(); }
		smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();

		jetty = new Server(0);
		ServletContextHandler ctx = new ServletContextHandler();
		ctx.setContextPath("/J4LFOPServer");
		ctx.setResourceBase("src/main/webapp");
		for (ServletHolder h : new ServletHolder[] { ctx.addServlet(FOPServerApex.class, "/Apex"),
				ctx.addServlet(FOPServer.class, "/FOPServer") }) {
			h.setInitParameter("SMTPServer", "127.0.0.1");
			h.setInitParameter("SMTPPort", "" + smtpPort);
		}
		jetty.setHandler(ctx);
		jetty.start();
		base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/J4LFOPServer/";
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
		smtp.stop();
	}

	static HttpResponse<byte[]> post(String path, String contentType, byte[] body) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	void apexTurnsThePostedTemplateAndXmlIntoAPdf() throws Exception {
		// The designer's print-server request (CreatePDFServerHandler): url-encoded template and xml. The regions come
		// in APEX's order, which FOP rejects unless the servlet moves region-body first (FIX, on by default).
		String form = "template=" + URLEncoder.encode(xsl(BEFORE + BODY), "UTF-8") + "&xml="
				+ URLEncoder.encode("<DOCUMENT><NAME>Peltanor</NAME></DOCUMENT>", "UTF-8");
		HttpResponse<byte[]> r = post("Apex", "application/x-www-form-urlencoded; charset=utf-8",
				form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, r.statusCode());
		try (PDDocument doc = PDDocument.load(r.body())) {
			assertTrue(new PDFTextStripper().getText(doc).contains("Name: Peltanor"));
		}
	}

	@Test
	void fopServerMailsTheUploadedReport() throws Exception {
		String b = "----j4lboundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] parts = { { "FOFILE", "report.xsl", xsl(BODY + BEFORE) }, { "XMLFILE", "data.xml", "<DOCUMENT><NAME>Mailed</NAME></DOCUMENT>" },
				{ "J4LMAILTO", null, "boss@localhost" }, { "J4LMAILFILENAME", null, "mailed.pdf" } };
		for (String[] p : parts) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
					+ (p[1] == null ? "" : "; filename=\"" + p[1] + "\"\r\nContent-Type: text/xml") + "\r\n\r\n" + p[2] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpResponse<byte[]> r = post("FOPServer?MAIL=1", "multipart/form-data; boundary=" + b, body.toByteArray());

		assertEquals(200, r.statusCode(), new String(r.body(), StandardCharsets.UTF_8));
		assertTrue(new String(r.body(), StandardCharsets.UTF_8).contains("Mail sent successfully"));
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("boss@localhost", got[0].getAllRecipients()[0].toString());
		MimeBodyPart pdf = (MimeBodyPart) ((MimeMultipart) got[0].getContent()).getBodyPart(1);
		assertEquals("mailed.pdf", pdf.getFileName());
		try (PDDocument doc = PDDocument.load(pdf.getInputStream())) {
			assertTrue(new PDFTextStripper().getText(doc).contains("Name: Mailed"));
		}
	}
}
