/*
 * Message-only exception typed as javassist's CannotCompileException, so handlers for that type
 * catch it.
 */
package app.crawler;

import javassist.CannotCompileException;

public class DecodeException extends CannotCompileException {

	public DecodeException(String msg) {
		super(msg);
	}
}
