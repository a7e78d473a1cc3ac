package com.peltanor.fo.server.common;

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

/**
 * Sends a generated PDF as a mail attachment through SMTP. The server settings are set by the
 * caller before each send; with a user, the SMTP login uses user and psw (STARTTLS when the
 * server offers it).
 */
public class EmailSender {

	public static String smtpHost = "localhost";
	/** Port number as text. */
	public static String smtpPort = "25";
	public static String user = "";
	public static String psw = "";

	/**
	 * @param to one or more comma-separated addresses
	 * @param replyTo empty for none
	 * @throws RuntimeException when the message cannot be built or sent
	 */
	public static void sendPDFMail(String from, String to, String replyTo, String subject, String body,
			String fileName, byte[] pdf) {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.port", smtpPort);
		props.put("mail.smtp.starttls.enable", "true");
		boolean auth = user != null && user.length() > 0;
		if (auth) props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props);
		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			if (replyTo != null && replyTo.length() > 0) msg.setReplyTo(InternetAddress.parse(replyTo));
			msg.setSubject(subject, "UTF-8");

			MimeBodyPart text = new MimeBodyPart();
			text.setText(body, "UTF-8");
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(pdf, "application/pdf")));
			attachment.setFileName(fileName);
			MimeMultipart multipart = new MimeMultipart();
			multipart.addBodyPart(text);
			multipart.addBodyPart(attachment);
			msg.setContent(multipart);

			if (auth) {
				Transport.send(msg, user, psw);
			} else {
				Transport.send(msg);
			}
		} catch (MessagingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
