/*
 * JSON adapter that routes a type through a supplied serializer and/or deserializer, and falls
 * back to the adapter Gson would otherwise use for whichever direction is missing. The static
 * factory methods build a SingleTypeFactory which, for a type it matches, returns a new adapter
 * bound to that type, the Gson instance and itself as the factory to skip when looking up the
 * fallback.
 */
package app.crawler;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

final class TypeAdapterFactories<T> extends JsonAdapter<T> {

   private final JsonSerializer<T> serializer;
   private final JsonDeserializer<T> deserializer;
   private final Gson gson;
   private final TypeToken<T> typeToken;
   private final TypeAdapterFactory skipPast;
   private JsonAdapter<T> delegate;

   private TypeAdapterFactories(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
      this.serializer = serializer;
      this.deserializer = deserializer;
      this.gson = gson;
      this.typeToken = typeToken;
      this.skipPast = skipPast;
   }

   @Override
   public T read(JsonReader in) throws IOException {
      if (this.deserializer == null) {
         return this.delegate().read(in);
      } else {
         JsonElement value = JsonIo.read(in);
         // The whole value is parsed into a tree first; a JSON null becomes null without calling
         // the deserializer.
         return value.isJsonNull() ? null : this.deserializer.deserialize(value, this.typeToken.getType(), this.gson.deserializationContext);
      }
   }

   @Override
   public void write(JsonStreamWriter out, T value) throws IOException {
      if (this.serializer == null) {
         this.delegate().write(out, value);
      } else if (value == null) {
         out.nullValue();
      } else {
         JsonElement tree = this.serializer.serialize(value, this.typeToken.getType(), this.gson.serializationContext);
         JsonIo.write(tree, out);
      }
   }

   // Lazily looks up the adapter that would be used without this factory.
   private JsonAdapter<T> delegate() {
      // The first call stores the looked-up adapter; skipping this factory keeps the lookup from
      // returning this same adapter again.
      JsonAdapter<T> d = this.delegate;
      return d != null?d:(this.delegate = this.gson.getDelegateAdapter(this.skipPast, this.typeToken));
   }

   public static TypeAdapterFactory newExactFactory(TypeToken<?> exactType, Object typeAdapter) {
      return new SingleTypeFactory(typeAdapter, exactType, false, null);
   }

   public static TypeAdapterFactory newTypeMatchFactory(TypeToken<?> exactType, Object typeAdapter) {
      // Raw matching applies only to non-generic tokens: for List.class the type and raw type are
      // the same, giving true, while for List<String> they differ, giving false.
      boolean matchRawType = exactType.getType() == exactType.getRawType();
      return new SingleTypeFactory(typeAdapter, exactType, matchRawType, null);
   }

   public static TypeAdapterFactory newHierarchyFactory(Class<?> hierarchyType, Object typeAdapter) {
      return new SingleTypeFactory(typeAdapter, null, false, hierarchyType);
   }

   private static class SingleTypeFactory implements TypeAdapterFactory {

      private final TypeToken<?> exactType;
      private final boolean matchRawType;
      private final Class<?> hierarchyType;
      private final JsonSerializer<?> serializer;
      private final JsonDeserializer<?> deserializer;

      private SingleTypeFactory(Object typeAdapter, TypeToken<?> exactType, boolean matchRawType, Class<?> hierarchyType) {
         // One object may implement both interfaces and cover both directions; the check requires
         // at least one of them.
         this.serializer = typeAdapter instanceof JsonSerializer<?>?(JsonSerializer<?>)typeAdapter:null;
         this.deserializer = typeAdapter instanceof JsonDeserializer<?>?(JsonDeserializer<?>)typeAdapter:null;
         Preconditions.checkArgument(this.serializer != null || this.deserializer != null);
         this.exactType = exactType;
         this.matchRawType = matchRawType;
         this.hierarchyType = hierarchyType;
      }

      // Matches the exact type (or its raw type when allowed), otherwise any subtype of the hierarchy type.
      public <T> JsonAdapter<T> create(Gson gson, TypeToken<T> type) {
         // When exactType is null, hierarchyType must be set, as newHierarchyFactory does.
         boolean matches = this.exactType != null?this.exactType.equals(type) || this.matchRawType && this.exactType.getType() == type.getRawType():this.hierarchyType.isAssignableFrom(type.getRawType());
         // Returning null tells Gson this factory does not handle the requested type.
         return matches?new TypeAdapterFactories(this.serializer, this.deserializer, gson, type, this):null;
      }
   }
}
