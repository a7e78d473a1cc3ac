// Stand-in for the maker's mail library: an SMTP message sent by handing on to JavaMail.
package com.peltanor.rmail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.sun.mail.smtp.SMTPAddressFailedException;
import com.sun.mail.smtp.SMTPSendFailedException;

public class MailMsg {

	public boolean debug = false;
	/** 0 PLAIN, 1 LOGIN, 2 NONE. */
	public int autMethod = 2;
	public String authUser = "";
	public String authPwd = "";
	public int smtpPort = 25;
	public String smtpServer = "localhost";
	/** Name given in HELO/EHLO. */
	public String smtpMyAddress = "localhost";
	public String from = "";
	public String subject = "";

	private final List<String> recipients = new ArrayList<String>();
	private final List<MailMsgPart> parts = new ArrayList<MailMsgPart>();

	public void addRecipient(String address) {
		recipients.add(address);
	}

	public void addPart(MailMsgPart part) {
		parts.add(part);
	}

	/** Sends the message; returns 0, or the SMTP reply code of the failure (-1 when there is none). */
	public int mail() {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpServer);
		props.put("mail.smtp.port", String.valueOf(smtpPort));
		props.put("mail.smtp.localhost", smtpMyAddress);
		if (autMethod != 2) {
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.auth.mechanisms", autMethod == 1 ? "LOGIN" : "PLAIN");
		}
		Session session = Session.getInstance(props);
		session.setDebug(debug);
		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			for (String r : recipients) {
				msg.addRecipients(Message.RecipientType.TO, InternetAddress.parse(r));
			}
			msg.setSubject(subject, "UTF-8");
			MimeMultipart multipart = new MimeMultipart();
			for (MailMsgPart p : parts) {
				MimeBodyPart bp = new MimeBodyPart();
				if (p.binaryData != null) {
					bp.setDataHandler(new DataHandler(new ByteArrayDataSource(p.binaryData,
							(p.ContentType + "/" + p.ContentSubType).toLowerCase())));
					if (p.FileName != null) bp.setFileName(p.FileName);
				} else {
					bp.setText(p.text == null ? "" : p.text, "UTF-8");
				}
				if (p.Encoding == 1) bp.setHeader("Content-Transfer-Encoding", "base64");
				if (p.Encoding == 2) bp.setHeader("Content-Transfer-Encoding", "quoted-printable");
				multipart.addBodyPart(bp);
			}
			msg.setContent(multipart);
			if (autMethod != 2) {
				Transport.send(msg, authUser, authPwd);
			} else {
				Transport.send(msg);
			}
			return 0;
		} catch (MessagingException e) {
			if (debug) e.printStackTrace();
			for (Exception x = e; x != null; x = x instanceof MessagingException ? ((MessagingException) x).getNextException() : null) {
				if (x instanceof SMTPSendFailedException) return ((SMTPSendFailedException) x).getReturnCode();
				if (x instanceof SMTPAddressFailedException) return ((SMTPAddressFailedException) x).getReturnCode();
			}
			return -1;
		}
	}
}
