package com.brivatec.concertgui.model;

import java.io.File;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends HTML mail through the SMTP host set by the system property mail.smtp.host (JavaMail's
 * other mail.* properties apply too, e.g. mail.smtp.port and mail.from); the recipients are
 * those given, or else those set by mail.to.
 */
public class Mail {
	
	public static final String SMTP_HOST = "mail.smtp.host";
	
	public void sendEmail(String subject, String htmlBody, String recipients, File attachment) throws Exception {
		if (System.getProperty(SMTP_HOST) == null) {
			throw new Exception("No SMTP host set (" + SMTP_HOST + ")");
		}
		MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
		message.setFrom();
		message.setRecipients(Message.RecipientType.TO, recipients != null ? recipients : System.getProperty("mail.to"));
		message.setSubject(subject);
		
		Multipart parts = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(htmlBody, "text/html");
		parts.addBodyPart(body);
		if (attachment != null) {
			MimeBodyPart file = new MimeBodyPart();
			file.attachFile(attachment);
			parts.addBodyPart(file);
		}
		message.setContent(parts);
		Transport.send(message);
	}
}
