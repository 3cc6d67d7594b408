/*
 * Checks JsonModel conversion of a small bean through JsonConfigBuilder. Registered Date and Text
 * adapters shape the output, an anonymous JsonModel subclass reads the bean back, and empty or
 * mistyped input is covered.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evsaro.common.datastore.Text;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonModelTest {

	/**
	 * Has one field of each kind the conversion must handle; the roundtrip test expects
	 * dnDetachedState to be absent from the JSON.
	 */
	static class Row {
		Long id = 7L;
		Date created = new Date(1577934245000L); // 2020-01-02 03:04:05 UTC
		Map<String, String> fields = new LinkedHashMap<String, String>();
		List<String> tags = Arrays.asList("a", "b");
		Text body = new Text("<p>x</p>");
		String note;
		protected Object[] dnDetachedState = { 1 };
	}

	private static Row row() {
		Row row = new Row();
		row.fields.put("title", "T");
		return row;
	}

	@Test
	public void beanToCallerJson() {
		JsonConfigBuilder builder = new JsonConfigBuilder();
		builder.registerTypeAdapter(Date.class, new DateAdapter("UTC"));
		builder.registerTypeAdapter(Text.class, new TextToValueConverter());
		// The expected string keeps the unset note as note:null.
		builder.serializeNulls();
		assertEquals("{\"id\":7,\"created\":\"2020-01-02 03:04:05\",\"fields\":{\"title\":\"T\"},\"tags\":[\"a\",\"b\"],"
				+ "\"body\":\"\\u003cp\\u003ex\\u003c/p\\u003e\",\"note\":null}", JsonModel.toJson(row(), builder));
	}

	@Test
	public void dateAdapterTakesZoneOrPattern() {
		JsonConfigBuilder builder = new JsonConfigBuilder();
		builder.registerTypeAdapter(Date.class, new DateAdapter("MM-dd HH:mm", "Asia/Shanghai"));
		// 03:04:05 UTC is 11:04 in Asia/Shanghai (UTC+8), printed with the MM-dd HH:mm pattern.
		assertEquals("\"01-02 11:04\"", JsonModel.toJson(row().created, builder));
		// Registering again replaces the Date adapter; a single argument acts as a zone in
		// beanToCallerJson and as a pattern here.
		builder.registerTypeAdapter(Date.class, new DateAdapter("yyyy"));
		assertEquals("\"2020\"", JsonModel.toJson(row().created, builder));
	}

	@Test
	public void beanRoundTrip() {
		Row row = row();
		String json = JsonModel.toJson(row);
		// Row is given only as the type argument of the anonymous subclass, with one subclass per
		// parse.
		Row back = new JsonModel<Row>() {
		}.fromJson(json);
		assertEquals(row.created, back.created);
		assertEquals(row.fields, back.fields);
		assertEquals(row.tags, back.tags);
		assertEquals(row.body, back.body);
		assertNull(back.note);
		assertEquals(-1, json.indexOf("dnDetachedState"));
		// An empty string parses to null rather than raising an error.
		assertNull(new JsonModel<Row>() {
		}.fromJson(""));
	}

	@Test(expected = InvalidJsonException.class)
	public void badNumberIsRejected() {
		// A string where the Long id belongs must raise InvalidJsonException.
		new JsonModel<Row>() {
		}.fromJson("{\"id\":\"x\"}");
	}
}
