/*
 * Gives ReportServiceMetadata a stylesheet that holds a service block in its own namespace, then
 * fills it from XML order data and checks the mail, signing and protection settings it exposes.
 * The block's fields hold XPath expressions or quoted literals, and the assertions expect them to
 * be evaluated against the data, with %1 to %3 in subject and body replaced by var1 to var3.
 */
package com.peltanor.fo.server.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ReportServiceMetadataTest {

	@Test
	void readsTheServiceBlockAndFillsItFromTheData() throws Exception {
		// The block as the designer's FOGenerator.createServiceMetadata writes it into the stylesheet.
		String xsl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"1.0\""
				+ " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">\n"
				+ "<service xmlns=\"com.peltanor.xreport.fop.server\" >\n <mail enable=\"1\" >\n"
				+ "  <to>/ORDER/EMAIL</to>\n  <replyto>sales@localhost</replyto>\n"
				+ "  <filename>concat('order-', /ORDER/ID, '.pdf')</filename>\n  <subject>Order %1 for %2: %3</subject>\n"
				+ "  <body>Dear %2, order %1 is attached</body>\n  <var1>/ORDER/ID</var1>\n  <var2>/ORDER/NAME</var2>\n"
				+ "  <var3>/ORDER/TOTAL</var3>\n  <var4></var4>\n  <var5></var5>\n </mail>\n"
				+ " <protect enable=\"1\" >\n  <pprint>1</pprint>\n  <pcopy>0</pcopy>\n  <userp>'reader'</userp>\n"
				+ "  <ownerp>/ORDER/ID</ownerp>\n </protect>\n <sign enable=\"1\" />\n <excel enable=\"0\" />\n"
				+ " <form flat=\"1\" />\n</service>\n<xsl:template match=\"/\"><fo:root/></xsl:template></xsl:stylesheet>";
		// Worked example: var1 /ORDER/ID gives 42 and var3 /ORDER/TOTAL gives $59.90, so "Order %1
		// for %2: %3" must become "Order 42 for Ann: $59.90", with the $ kept as plain text. The
		// concat filename gives order-42.pdf.
		byte[] data = "<ORDER><ID>42</ID><NAME>Ann</NAME><EMAIL>ann@localhost</EMAIL><TOTAL>$59.90</TOTAL></ORDER>".getBytes(StandardCharsets.UTF_8);

		ReportServiceMetadata m = new ReportServiceMetadata();
		m.readFromRequest(xsl);
		// The protection fields and the mail fields are filled by two separate calls, and both
		// take the raw bytes together with their encoding.
		m.replaceVarsProtect(data, "UTF-8");
		m.replaceVars(data, "UTF-8");

		assertTrue(m.isMail());
		assertTrue(m.isSign());
		assertEquals("ann@localhost", m.getMailTo());
		assertEquals("sales@localhost", m.getMailReplyTo());
		assertEquals("order-42.pdf", m.getMailFileName());
		assertEquals("Order 42 for Ann: $59.90", m.getMailSubject());
		assertEquals("Dear Ann, order 42 is attached", m.getMailBody());
		assertTrue(m.isProtect());
		// pprint 1 and pcopy 0 are expected to come back as print allowed and copy not allowed;
		// the quoted 'reader' stays a literal, while /ORDER/ID is evaluated to 42.
		assertTrue(m.isProtectPrint());
		assertFalse(m.isProtectCopy());
		assertEquals("reader", m.getProtectUserPsw());
		assertEquals("42", m.getProtectOwnerPsw());
	}
}
