package com.evsaro.crawler.bean;

import java.io.Serializable;

/**
 * One crawled value: the rule's index and name, and the value found.
 */
public class DataBean implements Serializable {

	private static final long serialVersionUID = -3107455521404418291L;

	private Integer index;
	private String name;
	private String value;

	public Integer getIndex() { return index; }
	public void setIndex(Integer index) { this.index = index; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
