/*
 * Runs the FO server's servlets and listener in embedded Jetty and drives them over HTTP.
 * @BeforeAll starts a GreenMail SMTP server, creates the signing keystore with the JDK's keytool,
 * and builds the servlet context with its init parameters before starting Jetty on a random port.
 * Each test posts or gets through java.net.http, then checks the PDFs with PDFBox and the mail
 * through GreenMail. All tests share the one server, mailbox and Derby instance held in static
 * fields, so mail tests clear the mailbox before and after use. The Derby test restarts the
 * context so later tests still find it running.
 */
package com.peltanor.xreport.fop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.derby.drda.NetworkServerControl;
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

/**
 * The FO server's servlets and listener in Jetty, mapped as in web.xml over the webapp folder src/main/webapp, mailing to
 * GreenMail, signing with target/server.p12 and hosting Derby on a free port.
 */
class FOServerTest {
	static Server jetty;
	static ServletContextHandler ctx;
	static GreenMail smtp;
	/**
	 * Base URL including the context path, filled once Jetty's real port is known.
	 */
	static String base;
	/**
	 * Kept so the Derby test can ping the port the listener was told to use.
	 */
	static int derbyPort;

	/**
	 * The concatenation order of BEFORE and BODY decides the order of the regions inside the
	 * simple-page-master.
	 */
	static final String BEFORE = "<fo:region-before region-name=\"region-header\" extent=\"1cm\"/>";
	static final String BODY = "<fo:region-body region-name=\"region-body\" margin-top=\"1cm\"/>";

	/**
	 * The flow targets region-body by name, so the regions argument must include BODY.
	 */
	static String xsl(String regions) {
		return "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><xsl:template match=\"/DOCUMENT\"><fo:root><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"21cm\" page-height=\"29.7cm\">" + regions
				+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference=\"p\">"
				+ "<fo:flow flow-name=\"region-body\"><fo:block>Name: <xsl:value-of select=\"NAME\"/></fo:block></fo:flow>"
				+ "</fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";
	}

	static int freePort() throws Exception {
		// Port 0 makes the OS choose a free port. The socket is closed right away so the port can
		// be handed to a server.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	@BeforeAll
	static void start() throws Exception {
		int smtpPort = freePort();
		// SMTP listens only on loopback, the same address given to the servlets as SMTPServer.
		smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();

		// The signing key web.xml names (P12File/P12Psw; paths there are relative to the repository root).
		Files.deleteIfExists(Paths.get("target/server.p12"));
		// Uses the keytool of the running JDK to create a 2048-bit RSA key pair valid for 2 days.
		// The store password changeit is the value the servlets receive as P12Psw.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=FO Server",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", "target/server.p12", "-storepass", "changeit")
				.inheritIO().start();
		// A non-zero exit means the keystore was not created, and every signing test would fail
		// later.
		assertEquals(0, keytool.waitFor());

		// Port 0 makes Jetty choose a free port; the real port is read from the connector after
		// start.
		jetty = new Server(0);
		ctx = new ServletContextHandler();
		ctx.setContextPath("/J4LFOPServer");
		ctx.setResourceBase("src/main/webapp");
		derbyPort = freePort();
		ctx.setInitParameter("servername", "127.0.0.1");
		ctx.setInitParameter("serverport", "8080");
		// The listener starts Derby's network server on this port, which the Derby test pings.
		ctx.setInitParameter("derbyport", "" + derbyPort);
		// The Derby test expects derby.system.home to be installdir plus /FODesigner/db.
		ctx.setInitParameter("installdir", "target/fodesigner");
		ctx.addEventListener(new FOPServerListener());
		// The mail and signing parameters go to both the Apex and FOPServer servlets, because both
		// can mail and sign.
		for (ServletHolder h : new ServletHolder[] { ctx.addServlet(FOPServerApex.class, "/Apex"),
				ctx.addServlet(FOPServer.class, "/FOPServer") }) {
			h.setInitParameter("SMTPServer", "127.0.0.1");
			h.setInitParameter("SMTPPort", "" + smtpPort);
			h.setInitParameter("P12File", "target/server.p12");
			h.setInitParameter("P12Psw", "changeit");
		}
		ctx.addServlet(FOPServerDesigner.class, "/Designer");
		ctx.addServlet(FOPServerXML.class, "/XML");
		jetty.setHandler(ctx);
		jetty.start();
		// Only after start does the connector know its real port, so base must be built here.
		base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/J4LFOPServer/";
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
		smtp.stop();
	}

	static HttpResponse<byte[]> post(String path, String contentType, byte[] body, String... headers) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", contentType);
		// The variadic headers are name, value pairs: each even index is a name and the index
		// after it is the value.
		for (int i = 0; i < headers.length; i += 2) b.header(headers[i], headers[i + 1]);
		// A new client is used for each request, so no connection state carries over between
		// calls.
		return HttpClient.newHttpClient().send(b.POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	static final String BOUNDARY = "----j4lboundary";

	/** A multipart/form-data body of {name, file name or null for a plain field, content} parts. */
	static byte[] multipart(String[][] parts) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] p : parts) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
					+ (p[1] == null ? "" : "; filename=\"" + p[1] + "\"\r\nContent-Type: text/xml") + "\r\n\r\n" + p[2] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return body.toByteArray();
	}

	static String text(byte[] pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}

	/**
	 * Counts the signature dictionaries in the saved PDF; an unsigned file gives 0.
	 */
	static int signatures(byte[] pdf) throws Exception {
		try (PDDocument doc = PDDocument.load(pdf)) {
			return doc.getSignatureDictionaries().size();
		}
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
		// Here region-body comes before region-before, so this stylesheet needs no reordering.
		String[][] parts = { { "FOFILE", "report.xsl", xsl(BODY + BEFORE) }, { "XMLFILE", "data.xml", "<DOCUMENT><NAME>Mailed</NAME></DOCUMENT>" },
				{ "J4LMAILTO", null, "boss@localhost" }, { "J4LMAILFILENAME", null, "mailed.pdf" } };
		// Clears the shared mailbox so the single message counted below can only come from this
		// request.
		smtp.purgeEmailFromAllMailboxes();
		HttpResponse<byte[]> r = post("FOPServer?MAIL=1", "multipart/form-data; boundary=" + BOUNDARY, multipart(parts));

		assertEquals(200, r.statusCode(), new String(r.body(), StandardCharsets.UTF_8));
		assertTrue(new String(r.body(), StandardCharsets.UTF_8).contains("Mail sent successfully"));
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("boss@localhost", got[0].getAllRecipients()[0].toString());
		// The PDF is read from the second body part of the mail and found there by its file name.
		MimeBodyPart pdf = (MimeBodyPart) ((MimeMultipart) got[0].getContent()).getBodyPart(1);
		assertEquals("mailed.pdf", pdf.getFileName());
		try (PDDocument doc = PDDocument.load(pdf.getInputStream())) {
			assertTrue(new PDFTextStripper().getText(doc).contains("Name: Mailed"));
		}

		// A GET mails the default report to the recipient in its query.
		smtp.purgeEmailFromAllMailboxes();
		// The GET carries no body, so the recipient comes only from the query string.
		r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "FOPServer?MAIL=1&J4LMAILTO=get@localhost")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode(), new String(r.body(), StandardCharsets.UTF_8));
		assertEquals("get@localhost", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
		// Clears the mailbox again so later tests start with it empty.
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	void fopServerAnswersGetRawAndFieldPostsSignedEncodedOrAsAttachment() throws Exception {
		// GET: the default template and data (departmentEmployees.fo/.xml) from the class path; signed with the P12 of
		// the init parameters; FILENAME gives the attachment header.
		HttpResponse<byte[]> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create(base + "FOPServer?SIGN=1&FILENAME=employees.pdf")).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode());
		// The header lookup in java.net.http ignores case, so "Content-disposition" matches
		// whatever case the servlet sends.
		assertEquals("attachment; filename=employees.pdf", r.headers().firstValue("Content-disposition").orElse(""));
		assertTrue(text(r.body()).contains("Name: Department Employees"));
		// SIGN=1 must add exactly one signature, made with the key named in the P12File init
		// parameter.
		assertEquals(1, signatures(r.body()));

		// POST of the raw XML body, answered in Base64.
		r = post("FOPServer?TEMPLATE=departmentEmployees.fo&BASE64=YES", "text/xml",
				"<DOCUMENT><NAME>Raw</NAME></DOCUMENT>".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, r.statusCode());
		// The MIME decoder accepts line breaks in the Base64 body; the basic decoder would reject
		// them.
		assertTrue(text(Base64.getMimeDecoder().decode(r.body())).contains("Name: Raw"));

		// The same POST sent chunked, with no content length.
		r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "FOPServer?TEMPLATE=departmentEmployees.fo"))
				.header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofInputStream(() -> new ByteArrayInputStream(
						"<DOCUMENT><NAME>Chunked</NAME></DOCUMENT>".getBytes(StandardCharsets.UTF_8)))).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode());
		assertTrue(text(r.body()).contains("Name: Chunked"));

		// POST with the XML in the multipart field DATAFIELD names.
		r = post("FOPServer?TEMPLATE=departmentEmployees.fo&DATAFIELD=DATA", "multipart/form-data; boundary=" + BOUNDARY,
				multipart(new String[][] { { "DATA", null, "<DOCUMENT><NAME>Field</NAME></DOCUMENT>" } }));
		assertEquals(200, r.statusCode());
		assertTrue(text(r.body()).contains("Name: Field"));
	}

	@Test
	void apexAppliesItsModesAndTheOverridesInTheXml() throws Exception {
		// PDF/A-1b and PDF/X-3 need every font embedded, so this page holds no text; PDF/X needs the title, which the
		// designer writes in fo:declarations. The file-name and sign overrides are read under the PAGE_ID prefix.
		String blank = xsl(BODY).replace("Name: <xsl:value-of select=\"NAME\"/>", "").replace("</fo:layout-master-set>",
				"</fo:layout-master-set><fo:declarations><x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF"
						+ " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><rdf:Description rdf:about=\"\""
						+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Apex</dc:title></rdf:Description></rdf:RDF>"
						+ "</x:xmpmeta></fo:declarations>");
		// PAGE_ID 7 makes the servlet look for its overrides under the P7_ prefix: a file name of
		// apex.pdf and signing on.
		String form = "template=" + URLEncoder.encode(blank, "UTF-8") + "&xml=" + URLEncoder.encode("<DOCUMENT><PAGE_ID>7</PAGE_ID>"
				+ "<P7_J4LFILENAME>apex.pdf</P7_J4LFILENAME><P7_J4LSIGN>1</P7_J4LSIGN></DOCUMENT>", "UTF-8");
		// MODEA and MODEX are passed together, so one PDF has to meet both the PDF/A and the PDF/X
		// checks below.
		HttpResponse<byte[]> r = post("Apex?MODEA=1&MODEX=1", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, r.statusCode());
		assertEquals("attachment; filename=apex.pdf", r.headers().firstValue("Content-disposition").orElse(""));
		try (PDDocument doc = PDDocument.load(r.body())) {
			String xmp = new String(doc.getDocumentCatalog().getMetadata().toByteArray(), StandardCharsets.UTF_8);
			// The XMP must declare PDF/A part 1 with conformance B, i.e. PDF/A-1b.
			assertTrue(xmp.contains("<pdfaid:part>1</pdfaid:part>") && xmp.contains("<pdfaid:conformance>B</pdfaid:conformance>"), xmp);
			// The PDF/X mode shows in the document information entry GTS_PDFXVersion, not in the
			// XMP.
			assertEquals("PDF/X-3:2003", doc.getDocumentInformation().getCustomMetadataValue("GTS_PDFXVersion"));
			assertEquals(1, doc.getSignatureDictionaries().size());
		}

		// FLATFORM=0 groups the form fields under their area; the mail overrides are read under the APP_ID prefix.
		form = "template=" + URLEncoder.encode(FOProcessorTest.xsl(FOProcessorTest.formField("checkbox", 0, "<value>true</value>")), "UTF-8")
				+ "&xml=" + URLEncoder.encode("<DOCUMENT><APP_ID>100</APP_ID><F100_J4LMAIL>1</F100_J4LMAIL>"
						+ "<F100_J4LMAILTO>apex@localhost</F100_J4LMAILTO><F100_J4LMAILFILENAME>form.pdf</F100_J4LMAILFILENAME>"
						+ "<F100_J4LMAILOK>Sent &lt;form&gt; &amp; filed</F100_J4LMAILOK></DOCUMENT>", "UTF-8");
		smtp.purgeEmailFromAllMailboxes();
		// FLATFORM=0 switches grouping on for this request only.
		r = post("Apex?FLATFORM=0", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		assertEquals("Sent &lt;form&gt; &amp; filed", new String(r.body(), StandardCharsets.UTF_8)); // shown as text
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals("apex@localhost", got[0].getAllRecipients()[0].toString());
		MimeBodyPart pdf = (MimeBodyPart) ((MimeMultipart) got[0].getContent()).getBodyPart(1);
		assertEquals("form.pdf", pdf.getFileName());
		try (PDDocument doc = PDDocument.load(pdf.getInputStream())) {
			String top = doc.getDocumentCatalog().getAcroForm().getFields().get(0).getFullyQualifiedName();
			assertTrue(top.endsWith("_AREA"), top); // flat, it would be the check box f0_1
		}
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	void xmlAndDesignerServletsGiveAPdf() throws Exception {
		// FOPServerXML: the body is the data, the template a file under the working directory; the PDF comes back
		// Base64 in a pdfElement.
		HttpResponse<byte[]> r = post("XML?template=src/main/resources/departmentEmployees.fo", "text/xml",
				"<DOCUMENT><NAME>Xml</NAME></DOCUMENT>".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, r.statusCode());
		String answer = new String(r.body(), StandardCharsets.UTF_8);
		String open = "<pdfElement xmlns=\"http://peltanor.com/pdf\">";
		assertTrue(answer.startsWith(open) && answer.endsWith("</pdfElement>"), answer);
		// 13 is the length of "</pdfElement>". The substring is therefore the Base64 text between
		// the opening and closing tags.
		assertTrue(text(Base64.getMimeDecoder().decode(answer.substring(open.length(), answer.length() - 13))).contains("Name: Xml"));

		// FOPServerDesigner: stylesheet and data in one body, split at FOLen; it reads fopUserConfig.xml from the
		// working directory.
		Path config = Paths.get("fopUserConfig.xml");
		// The config is copied only when it is absent, and the finally block deletes only a file
		// this test created.
		boolean copied = !Files.exists(config);
		if (copied) Files.copy(Paths.get("src/test/resources/fopUserConfig.xml"), config, StandardCopyOption.REPLACE_EXISTING);
		try {
			byte[] fo = xsl(BODY).getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(fo);
			body.write("<DOCUMENT><NAME>Designer</NAME></DOCUMENT>".getBytes(StandardCharsets.UTF_8));
			// FOLen is the byte length of the stylesheet. The servlet splits the body there, so
			// bytes 0 to fo.length − 1 are the FO and the rest is the XML.
			r = post("Designer", "application/octet-stream", body.toByteArray(), "FOLen", "" + fo.length);
			assertEquals(200, r.statusCode());
			assertTrue(text(r.body()).contains("Name: Designer"));

			// The signFile header names a key under the server's folder; one elsewhere is refused.
			r = post("Designer", "application/octet-stream", body.toByteArray(), "FOLen", "" + fo.length,
					"signFile", "target/server.p12", "signPsw", "changeit");
			assertEquals(1, signatures(r.body()));
			// A copy of the same key outside the server's folder must be refused, and the servlet
			// answers 500.
			Path elsewhere = Files.copy(Paths.get("target/server.p12"), Files.createTempFile("key", ".p12"), StandardCopyOption.REPLACE_EXISTING);
			r = post("Designer", "application/octet-stream", body.toByteArray(), "FOLen", "" + fo.length,
					"signFile", elsewhere.toString(), "signPsw", "changeit");
			Files.delete(elsewhere);
			assertEquals(500, r.statusCode());
		} finally {
			if (copied) Files.delete(config);
		}
	}

	@Test
	void listenerStartsAndStopsDerbysNetworkServer() throws Exception {
		// A client handle for Derby's network server at the loopback address and port the listener
		// received.
		NetworkServerControl derby = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), derbyPort);
		// Polls for up to 20 seconds, because the server may not answer as soon as the context is
		// up.
		pingWithin(derby, 20000);
		assertEquals("target/fodesigner/FODesigner/db", System.getProperty("derby.system.home"));
		// Stopping the context runs the listener's shutdown, after which Derby must no longer
		// answer.
		ctx.stop();
		try {
			assertThrows(Exception.class, derby::ping);
		} finally {
			// The context is restarted in finally, so the other tests find the servlets and Derby
			// running whatever happens above.
			ctx.start();
		}
		pingWithin(derby, 20000);
	}

	static void pingWithin(NetworkServerControl derby, long millis) throws Exception {
		// Retries every 200ms until the ping succeeds. Once the deadline has passed, the last ping
		// failure is rethrown.
		for (long end = System.currentTimeMillis() + millis;; Thread.sleep(200)) {
			try {
				derby.ping();
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
			}
		}
	}
}
