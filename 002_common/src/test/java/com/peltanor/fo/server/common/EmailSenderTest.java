/*
 * Sends a PDF mail through EmailSender to an in-process GreenMail SMTP server on a free local port
 * and checks what arrives, then checks that a send to a port with nothing listening ends in a
 * RuntimeException. Both tests set EmailSender's static server fields first, because sendPDFMail
 * reads them on every call and they keep their values between tests; user is emptied so no SMTP
 * login is tried.
 */
package com.peltanor.fo.server.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class EmailSenderTest {

	@Test
	void sendsPdfAttachmentThroughSmtp() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the socket closes at the end of the
		// block, so GreenMail can bind that port.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// stop runs in finally, so a failed assertion does not leave the server listening.
		try {
			byte[] pdf = "%PDF-1.4 test".getBytes("US-ASCII");
			EmailSender.smtpHost = "127.0.0.1";
			EmailSender.smtpPort = "" + port;
			EmailSender.user = "";
			EmailSender.psw = "";
			EmailSender.sendPDFMail("designer@localhost", "to@localhost", "reply@localhost", "Order 7", "See attached",
					"order.pdf", pdf);

			MimeMessage[] got = smtp.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("Order 7", got[0].getSubject());
			assertEquals("reply@localhost", got[0].getReplyTo()[0].toString());
			// Part 0 is the text body and part 1 the attachment, in the order sendPDFMail adds
			// them to the multipart.
			MimeBodyPart att = (MimeBodyPart) ((MimeMultipart) got[0].getContent()).getBodyPart(1);
			assertEquals("order.pdf", att.getFileName());
			assertArrayEquals(pdf, att.getInputStream().readAllBytes());
		} finally {
			smtp.stop();
		}
	}

	@Test
	void unreachableServerGivesRuntimeException() throws Exception {
		int port;
		// The socket is closed before the send, so the connection is refused and sendPDFMail
		// rethrows the MessagingException as a RuntimeException.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		EmailSender.smtpHost = "127.0.0.1";
		EmailSender.smtpPort = "" + port;
		EmailSender.user = "";
		assertThrows(RuntimeException.class, () -> EmailSender.sendPDFMail("designer@localhost", "to@localhost", "",
				"s", "b", "r.pdf", new byte[] { 1 }));
	}
}
