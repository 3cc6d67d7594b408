/** Stand-in for the adapter factory of the Gson-shaped JSON engine (Gson's TypeAdapterFactory): null means "not mine". */
package app.crawler;

import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
	<T> JsonAdapter<T> create(Gson gson, TypeToken<T> type);
}
