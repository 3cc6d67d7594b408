/*
 * Serializable holder that pairs an integer index with an optional name; the one-argument
 * constructor leaves the name null.
 */
package app.crawler;

import java.io.Serializable;

/**
 * Named Identifier
 *
 */
public class NamedIdentifier implements Serializable {

	public int index; // identifier index

	public String name; // identifier name

	public NamedIdentifier(int index) {
		this.index = index;
		this.name = null;
	}

	public NamedIdentifier(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
