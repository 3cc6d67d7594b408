/*
 * Reads serialized java.lang.Class values from an AbstractDataSource and turns each one back into
 * a Class. Both read paths first take a reference index from the source. They then consume every
 * field, keep only the one keyed "name", and resolve it through resolveClass. Finally they store
 * the resulting Class at that index. resolveClass checks a fixed table of primitive, wrapper and
 * String names before falling back to Class.forName.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;

public class ClassSerializer extends MapTypeAdapter2
{
  /**
   * Holds names that Class.forName cannot resolve, such as "int" or "void", mapped to their
   * primitive Class objects, plus common wrapper names; it is filled once in the static block and
   * only read afterwards.
   */
  private static final HashMap<String, Class> CLASS_BY_NAME;
  /**
   * May be null, in which case resolveClass uses the single-argument Class.forName.
   */
  private ClassLoader classLoader;

  public ClassSerializer(ClassLoader loader)
  {
    this.classLoader = loader;
  }

  public Class getRawType()
  {
    return Class.class;
  }

  public Object readObject(AbstractDataSource in)
    throws IOException
  {
    // Obtains the reference index before any field is read, so the Class resolved later can be
    // stored under it with writeAt.
    int ref = in.indexOf(null);

    String name = null;

    // Reads key/value pairs; values under any key other than "name" are read and dropped so the
    // source stays positioned on the next key.
    while (!in.hasMore()) {
      String key = in.readText();

      if (key.equals("name"))
        name = in.readText();
      else {
        in.readValue();
      }
    }
    in.writeBegin();

    Object value = resolveClass(name);

    // The index taken at the start now receives the resolved Class.
    in.writeAt(ref, value);

    return value;
  }

  public Object readObjectFields(AbstractDataSource in, Object[] fields)
    throws IOException
  {
    // The field list must be a String[]; any other array type makes this cast throw
    // ClassCastException.
    String[] fieldNames = (String[])(String[])fields;

    int ref = in.indexOf(null);

    String name = null;

    // Fields arrive in the order given by fieldNames, so exactly one value is consumed per name;
    // if "name" appears twice, the later value wins.
    for (int i = 0; i < fieldNames.length; i++) {
      if ("name".equals(fieldNames[i]))
        name = in.readText();
      else {
        in.readValue();
      }
    }
    Object value = null;

    value = resolveClass(name);

    in.writeAt(ref, value);

    return value;
  }

  /**
   * A null name throws IOException; load failures are wrapped in SpiderIOException.
   */
  Object resolveClass(String name)
    throws IOException
  {
    if (name == null) {
      throw new IOException("Serialized Class expects name.");
    }

    // The table lookup comes first, so "int" yields Integer.TYPE without any class loading.
    Class cl = (Class)CLASS_BY_NAME.get(name);

    if (cl != null) {
      return cl;
    }
    try
    {
      // The three-argument form passes false for initialize, so the class is loaded through the
      // given loader but its static initializers are not run here.
      if (this.classLoader != null)
        return Class.forName(name, false, this.classLoader);

      // The single-argument form uses the caller's loader and initializes the class.
      return Class.forName(name);
    } catch (Exception e) {
      throw new SpiderIOException(e);
    }
  }

  static
  {
    CLASS_BY_NAME = new HashMap();

    CLASS_BY_NAME.put("void", Void.TYPE);
    CLASS_BY_NAME.put("boolean", Boolean.TYPE);
    CLASS_BY_NAME.put("java.lang.Boolean", Boolean.class);
    CLASS_BY_NAME.put("byte", Byte.TYPE);
    CLASS_BY_NAME.put("java.lang.Byte", Byte.class);
    CLASS_BY_NAME.put("char", Character.TYPE);
    CLASS_BY_NAME.put("java.lang.Character", Character.class);
    CLASS_BY_NAME.put("short", Short.TYPE);
    CLASS_BY_NAME.put("java.lang.Short", Short.class);
    CLASS_BY_NAME.put("int", Integer.TYPE);
    CLASS_BY_NAME.put("java.lang.Integer", Integer.class);
    CLASS_BY_NAME.put("long", Long.TYPE);
    CLASS_BY_NAME.put("java.lang.Long", Long.class);
    CLASS_BY_NAME.put("float", Float.TYPE);
    CLASS_BY_NAME.put("java.lang.Float", Float.class);
    CLASS_BY_NAME.put("double", Double.TYPE);
    CLASS_BY_NAME.put("java.lang.Double", Double.class);
    CLASS_BY_NAME.put("java.lang.String", String.class);
  }
}
