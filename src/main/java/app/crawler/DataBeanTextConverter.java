/*
 * Serializes a Text that holds a JSON list of DataBean into plain text, one "name:value" line per
 * bean. A null Text or null text value serializes as an empty string.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.bean.DataBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * DataBean到文本的转化
 *  
 */
public class DataBeanTextConverter implements JsonSerializer {
	public final JsonElement serialize(final Text srcText, final Type typeOfSrc,
			final SerializationContext context) {
		String value = "";
		if (srcText != null && srcText.getValue() != null) {
			value = srcText.getValue();
			// For example, [{name:"a",value:"1"},{name:"b",value:null}] becomes "a:1\r\nb:\r\n".
			value = convertToText(value);
		}
		return new ValuePrimitive(value);
	}

	/**
	 * 将JSON转化为文本
	 * @param strJson json
	 * @return 文本
	 */
	private String convertToText(final String strJson) {
		String result = "";
		// The anonymous subclass keeps the List<DataBean> type argument in its class signature.
		JsonModel<List<DataBean>> jsonUtil = new JsonModel<List<DataBean>>() {
		};
		List<DataBean> list = jsonUtil.fromJson(strJson);
		for (DataBean dataBean : list) {
			result += dataBean.getName();
			result += ":";
			result += dataBean.getValue() == null ? "" : dataBean.getValue();
			result += "\r\n";

		}
		return result;
	}

	@Override
	public JsonElement serialize(final Object src, final Type typeOfSrc,
			final SerializationContext context) {
		// Non-Text sources fail with a ClassCastException.
		return serialize((Text) src, typeOfSrc, context);
	}

}
