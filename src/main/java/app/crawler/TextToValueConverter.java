/*
 * Serializes a Text as a plain JSON string of its value, turning a null Text or a null value into
 * "".
 */
package app.crawler;

import com.evsaro.common.datastore.Text;

import java.lang.reflect.Type;

/** 将Text转换为一个Value（json结果是一个字符串值） */
public class TextToValueConverter implements JsonSerializer<Text> {

    @Override
    public final JsonElement serialize(Text srcText, Type typeOfSrc, SerializationContext context) {
        if (srcText == null || srcText.getValue() == null) {
            return new ValuePrimitive("");
        }
        String srcString = srcText.getValue();
        return new ValuePrimitive(srcString);
    }
}
