/*
 * Serializable holder of one notice template. The title and content are stored as tempTitle and
 * tempContent and read back through getTitle and getContent. The attachment flag is kept as text
 * and turned into a boolean only by the two is-methods.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;

/**
 * An e-mail notice template as cached and sent.
 */
public class EmailNoticeBo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private String toEmail;
	private String tempTitle;
	private String tempContent;
	/**
	 * Only the exact text "Y" means attachment; null or any other value means the content goes in
	 * the mail body.
	 */
	private String isAttachment;
	private Date createDate;
	private Date updateDate;

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToEmail() {
		return toEmail;
	}

	public void setToEmail(String toEmail) {
		this.toEmail = toEmail;
	}

	public String getTitle() {
		return tempTitle;
	}

	public void setTempTitle(String tempTitle) {
		this.tempTitle = tempTitle;
	}

	public String getContent() {
		return tempContent;
	}

	public void setTempContent(String tempContent) {
		this.tempContent = tempContent;
	}

	public void setIsAttachment(String isAttachment) {
		this.isAttachment = isAttachment;
	}

	/** The content goes out as an attached file ("Y"). */
	public boolean isFileAttachment() {
		return "Y".equals(isAttachment);
	}

	/** The content goes out as an attached HTML page. */
	public boolean isHtml() {
		// Gives the same answer as isFileAttachment for every flag value.
		return isFileAttachment();
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
