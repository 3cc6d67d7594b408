/*
 * Wraps a reflected Field and exposes its declaring class, name, types, annotations and modifier
 * test. Package-level helpers read the field's value and report whether the field is synthetic.
 */
package app.crawler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

/**
 * Information about class field.
 * 
 */
public final class FieldInfo {
  private final Field field;

  public FieldInfo(Field field) {
    // Rejecting null here lets every accessor use field directly without checks.
    Preconditions.requireNonNull(field);
    this.field = field;
  }

  public Class<?> getDeclaringClass() {
    return field.getDeclaringClass();
  }

  public String getName() {
    return field.getName();
  }

  public Type getGenericType() {
    return field.getGenericType();
  }

  public Class<?> getType() {
    return field.getType();
  }

  public <T extends Annotation> T getAnnotation(Class<T> annotation) {
    return field.getAnnotation(annotation);
  }

  public Collection<Annotation> getAnnotations() {
    return Arrays.<Annotation>asList(field.getAnnotations());
  }

  public boolean hasModifier(int modifier) {
    // True if any bit of the mask is set; for example, STATIC|FINAL gives true for a static field
    // that is not final.
    return (field.getModifiers() & modifier) != 0;
  }

  Object getValue(Object instance) throws IllegalAccessException {
    // Field.get ignores instance for static fields and throws IllegalAccessException when the
    // field is not accessible.
    return field.get(instance);
  }

  boolean isSynthetic() {
    return field.isSynthetic();
  }
}
