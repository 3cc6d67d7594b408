/*
 * Serializable e-mail notice whose fields are set only by the constructor, since the class has no
 * setters.
 */
package app.crawler;

import java.io.Serializable;

/**
 * An e-mail notice as entered.
 */
public class MailMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String toEmail;
	private String tempTitle;
	private String tempContent;
	private String name;
	private String isAttachment;

	public MailMessage(Long id, String toEmail, String tempTitle, String tempContent, String name, String isAttachment) {
		this.id = id;
		this.toEmail = toEmail;
		this.tempTitle = tempTitle;
		this.tempContent = tempContent;
		this.name = name;
		this.isAttachment = isAttachment;
	}

	public Long getId() {
		return id;
	}

	public String getToEmail() {
		return toEmail;
	}

	public String getTempTitle() {
		return tempTitle;
	}

	public String getTempContent() {
		return tempContent;
	}

	/**
	 * Exposes the name field through a recipient-name getter.
	 */
	public String getRecipientName() {
		return name;
	}

	/**
	 * Returns the isAttachment string exactly as given, without turning it into a boolean.
	 */
	public String getAttachment() {
		return isAttachment;
	}
}
