/*
 * Converts between JSON and Java objects with Gson, building a fresh Gson from a JsonConfigBuilder
 * on each call unless the caller supplies a builder. The instance fromJson methods take the target
 * type from the type argument that a subclass gives JsonModel, so they work on an object such as
 * new JsonModel<Foo>(){} or one of class X extends JsonModel<Foo>. The static methods take the
 * type or the object directly and need no instance.
 */
package app.crawler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonModel<T>
{

    protected JsonModel()
    {}

    /**
     * 將json字串轉換成T物件，T取自子類別宣告的範型參數.
     * 
     * @param json json字串
     * 
     * @return 轉換後的物件.
     */
    public T fromJson(String json)
    {
        Type type = resolveTypeArgument(this.getClass());
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, type);
    }

    /**
     * 使用指定的builder將json字串轉換成T物件.
     * 
     * @param json json字串
     * 
     * @return 轉換後的物件.
     */
    public T fromJson(String json, JsonConfigBuilder gsonBuilder)
    {
        Gson gson = gsonBuilder.create();
        Type type = resolveTypeArgument(this.getClass());
        return gson.fromJson(json, type);
    }

    // 使用指定的轉換器將json字串轉換成指定型別的物件.
    public static Object parseJson(Gson gson, String json, Type type)
    {
        return gson.fromJson(json, type);
    }

    // 將json字串轉換成指定型別的物件.
    public static Object parseJson(String json, Type type)
    {
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, type);
    }

    // 將物件轉換成json字串.
    public static String toJson(Object obj)
    {
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        Gson gson = gsonBuilder.create();
        return gson.toJson(obj);
    }

    // 使用指定的builder將物件轉換成json字串.
    public static String toJson(Object obj, JsonConfigBuilder gsonBuilder)
    {
        Gson gson = gsonBuilder.create();
        return gson.toJson(obj);
    }

    // 根據子類型反解，以獲得父類別宣告的範型參數.
    static Type resolveTypeArgument(Class<?> subclass)
    {
        Type superclass = subclass.getGenericSuperclass();
        // Throws ClassCastException when the direct superclass is not parameterized, for example
        // on a raw JsonModel or on a class extending a subclass of JsonModel.
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }
}
