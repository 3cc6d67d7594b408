/*
 * Wraps the adapter for a declared type. Reading always delegates to it, while writing checks the
 * value's runtime class and may switch to that class's adapter. A reflective adapter is the weaker
 * choice: the runtime adapter is used unless it is reflective and the declared one is not.
 */
package app.crawler;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends JsonAdapter<T> {
    private final Gson context;
  private final JsonAdapter<T> delegate;
  private final Type type;

  RuntimeTypeAdapter(Gson context, JsonAdapter<T> delegate, Type type) {
    this.context = context;
    this.delegate = delegate;
    this.type = type;
  }

  @Override
  public T read(JsonReader in) throws IOException {
    return this.delegate.read(in);
  }
  
  @Override
  public void write(JsonStreamWriter out, T value) throws IOException {
	    JsonAdapter chosen = this.delegate;
	    Type runtimeType = resolveType(this.type, value);
	    // Identity comparison: declared Number with an Integer value resolves to Integer.class,
	    // which differs, so a lookup happens.
	    if (runtimeType != this.type) {
	      JsonAdapter runtimeTypeAdapter = this.context.getAdapter(TypeToken.get(runtimeType));
	      if (!(runtimeTypeAdapter instanceof TypeAdapters.ReflectiveAdapter)) {
	        chosen = runtimeTypeAdapter;
	      }
	      else if (!(this.delegate instanceof TypeAdapters.ReflectiveAdapter)) {
	        // A non-reflective adapter for the declared type is kept over a reflective one found
	        // for the runtime class.
	        chosen = this.delegate;
	      }
	      else {
	        chosen = runtimeTypeAdapter;
	      }
	    }
	    chosen.write(out, value);
	  }

  private Type resolveType(Type type, Object value) {
    // A null value, or a type that is neither a Class nor a type variable (such as a parameterized
    // List<String>), keeps the declared type.
    if ((value != null) && ((type == Object.class) || ((type instanceof TypeVariable)) || ((type instanceof Class))))
    {
      type = value.getClass();
    }

    return type;
  }
}
