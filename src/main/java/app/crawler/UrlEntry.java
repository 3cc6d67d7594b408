package app.crawler;

import java.io.Serializable;

/**
 * An HTTP interface entry as the httpInterService action passes it to the API.
 */
public class UrlEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String type;
	private String name;
	private String url;

	public UrlEntry(Long id, String type, String name, String url) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.url = url;
	}

	public Long getId() { return id; }
	public String getType() { return type; }
	public String getName() { return name; }
	public String getUrl() { return url; }
}
