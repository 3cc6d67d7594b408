/** Stand-in for the missing JSON null node of the Gson-shaped JSON engine (Gson's JsonNull). */
package app.crawler;

public final class JsonNull extends JsonElement {
	public static final JsonNull INSTANCE = new JsonNull();

	private JsonNull() {
	}
}
