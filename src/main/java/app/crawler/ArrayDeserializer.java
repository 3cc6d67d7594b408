/*
 * Reads arrays from an AbstractDataSource into Object arrays whose element class is fixed by an
 * optional component type. readArray takes either a known length or a negative one; with a
 * negative length it gathers entries in a list and then copies them into an array of exact size.
 * readFixedArray reads exactly length entries. Each path passes the new container to in.indexOf
 * before reading any element, and reads each element with readAs when a component type is set,
 * otherwise with readValue. readArray ends with in.close(), readFixedArray does not.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class ArrayDeserializer
  extends Deserializer2
{
  private Class componentType;
  private Class arrayType;
  
  public ArrayDeserializer(Class componentType)
  {
    this.componentType = componentType;
    if (this.componentType != null) {
      try
      {
        // A zero-length instance yields the array class, e.g. String gives String[].class; any
        // reflection failure is swallowed so the null check below falls back to Object[].
        this.arrayType = Array.newInstance(this.componentType, 0).getClass();
      }
      catch (Exception e) {}
    }
    if (this.arrayType == null) {
      this.arrayType = Object[].class;
    }
  }
  
  @Override
  public Class getArrayType()
  {
    return this.arrayType;
  }
  
  @Override
  public Object readArray(AbstractDataSource in, int length)
    throws IOException
  {
    if (length >= 0)
    {
      Object[] data = newArray(length);
      in.indexOf(data);
      if (this.componentType != null) {
        for (int i = 0; i < data.length; i++) {
          // The array is typed, so a value not assignable to componentType raises
          // ArrayStoreException here.
          data[i] = in.readAs(this.componentType);
        }
      } else {
        for (int i = 0; i < data.length; i++) {
          data[i] = in.readValue();
        }
      }
      in.close();
      return data;
    }
    // Unknown length: collect entries until the end marker
    ArrayList list = new ArrayList();
    in.indexOf(list);
    if (this.componentType != null) {
      while (!in.hasMore()) {
        list.add(in.readAs(this.componentType));
      }
    } else {
      while (!in.hasMore()) {
        list.add(in.readValue());
      }
    }
    in.close();
    // Copies into an array sized to what was read, e.g. three collected entries give a length-3
    // array.
    Object[] data = newArray(list.size());
    for (int i = 0; i < data.length; i++) {
      data[i] = list.get(i);
    }
    return data;
  }
  
  @Override
  public Object readFixedArray(AbstractDataSource in, int length)
    throws IOException
  {
    Object[] data = newArray(length);
    in.indexOf(data);
    if (this.componentType != null) {
      for (int i = 0; i < data.length; i++) {
        data[i] = in.readAs(this.componentType);
      }
    } else {
      for (int i = 0; i < data.length; i++) {
        data[i] = in.readValue();
      }
    }
    return data;
  }
  
  /**
   * Builds a typed array such as String[] when a component type is set, so callers can rely on the
   * runtime class, else a plain Object[].
   */
  protected Object[] newArray(int length)
  {
    if (this.componentType != null) {
      return (Object[])(Object[])Array.newInstance(this.componentType, length);
    }
    return new Object[length];
  }
  
  @Override
  public String toString()
  {
    return "ArrayDeserializer[" + this.componentType + "]";
  }
}
