/*
 * Each callback registers itself under a random UUID in a public static map. It then builds a
 * source snippet that looks itself up there and calls onResult with the values of the src
 * expressions. The static insert helpers hand that snippet to a ClassFile behavior.
 */
package app.crawler;

import javassist.CannotCompileException;
import java.util.HashMap;
import java.util.UUID;

public abstract class ScriptCallback {
	public static HashMap<String, ScriptCallback> callbacks = new HashMap<String, ScriptCallback>();

	private final String script;

	public ScriptCallback(String src) {
		String uuid = UUID.randomUUID().toString();
		callbacks.put(uuid, this);
		// The snippet names this class by its full name, so src "a, b" yields onResult(new
		// Object[]{a, b}) on this instance.
		this.script = "((app.crawler.ScriptCallback) app.crawler.ScriptCallback.callbacks.get(\"" + uuid
				+ "\")).onResult(new Object[]{" + src + "});";
	};

	public abstract void onResult(Object... args);

	@Override
	public String toString() {
		return getScript();
	}

	public String getScript() {
		return this.script;
	}

	public static void insertBefore(ClassFile behavior, ScriptCallback callback) throws CannotCompileException {
		behavior.insertBefore(callback.toString());
	}

	public static void insertAfter(ClassFile behavior, ScriptCallback callback) throws CannotCompileException {
		behavior.insertAfter(callback.toString(), false);
	}

	public static void insertAfterWithMode(ClassFile behavior, ScriptCallback callback, boolean asFinally)
			throws CannotCompileException {
		behavior.insertAfter(callback.toString(), asFinally);
	}

	public static int insertAt(ClassFile behavior, ScriptCallback callback, int lineNum)
			throws CannotCompileException {
		return behavior.insertAt(lineNum, callback.toString());
	}
}
