/*
 * A plain serializable holder for one HTTP response: the body and its length, the final URL,
 * content encoding, status code, headers, cookies and a free-text remark. Every field starts empty
 * (null or 0) and is filled only through its setter; nothing here fetches or checks values.
 */
package app.crawler;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class HttpResult implements Serializable{

	private static final long serialVersionUID = 4045756729934190952L;
	/**
	 * Set independently of content, so it need not match the content's length.
	 */
	private int length;
	private String content;
	/**
	 * Set by setRealUrl, whose parameter is named realURL.
	 */
	private String realUrl;
	private String contentEncoding;
	private int responseCode;
	/**
	 * One value per header name, so repeated headers cannot all be kept here.
	 */
	private Map<String, String> headers2;
	private List<HttpCookie> cookies;
	private String remark;
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRealUrl() {
		return realUrl;
	}
	public void setRealUrl(String realURL) {
		this.realUrl = realURL;
	}
	public String getContentEncoding() {
		return contentEncoding;
	}
	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public Map<String, String> getHeaders2() {
		return headers2;
	}
	public void setHeaders2(Map<String, String> headers) {
		this.headers2 = headers;
	}
	public List<HttpCookie> getCookies() {
		return cookies;
	}
	public void setCookies(List<HttpCookie> cookieList) {
		this.cookies = cookieList;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	

}
