package app.crawler;

import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends HTML mail through the configured SMTP server. The session is made by the first send from the
 * settings given up to then.
 */
public final class EmailSendService {
	private static final EmailSendService instance = new EmailSendService();
	private Session session;
	private String host;
	private String port;
	private String username;
	private String password;
	private boolean ssl;

	private EmailSendService() {
	}

	public static EmailSendService getInstance() {
		return instance;
	}

	public Session getSession() {
		return session;
	}

	/** The next send makes a new session from the settings given by then. */
	public synchronized void resetSession() {
		session = null;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public void send(String htmlBody, String subject, String from, String[] to) {
		send(htmlBody, subject, from, null, to, null);
	}

	/**
	 * A null from is the SMTP user name.
	 */
	public void send(String htmlBody, String subject, String from, String fromText, String[] to,
			List<UploadFile> files) {
		try {
			MimeMessage message = new MimeMessage(openSession());
			message.setFrom(new InternetAddress(from == null ? username : from, fromText, "UTF-8"));
			for (String address : to) {
				message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(address.replace(';', ',')));
			}
			message.setSubject(subject, "UTF-8");
			MimeMultipart content = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(htmlBody, "text/html; charset=UTF-8");
			content.addBodyPart(body);
			if (files != null) {
				for (UploadFile file : files) {
					MimeBodyPart attachment = new MimeBodyPart();
					attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(file.getData(), "application/octet-stream")));
					attachment.setFileName(file.getFileName());
					content.addBodyPart(attachment);
				}
			}
			message.setContent(content);
			Transport.send(message);
		} catch (MessagingException | java.io.UnsupportedEncodingException e) {
			ErrorHelper.throwChecked(e);
		}
	}

	private synchronized Session openSession() {
		if (session == null) {
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			if (port != null && !"".equals(port)) {
				props.put("mail.smtp.port", port);
			}
			props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
			boolean auth = username != null && !"".equals(username);
			props.put("mail.smtp.auth", String.valueOf(auth));
			session = !auth ? Session.getInstance(props) : Session.getInstance(props, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			});
		}
		return session;
	}
}
