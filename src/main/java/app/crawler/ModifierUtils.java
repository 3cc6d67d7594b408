/*
 * Tests and edits the bit flags of a Java modifier int, using the bit values of
 * java.lang.reflect.Modifier, to which toString delegates. Each isX method checks one bit, while
 * the setX methods rewrite the access bits so at most one of public, protected and private stays
 * set.
 */
package app.crawler;

import java.lang.reflect.Modifier;

/**
 * 类成员 access_modifier 访问修饰符 操作帮助类
 */
public class ModifierUtils {
	
	public static final int PUBLIC = 0x00000001;
	public static final int PRIVATE = 0x00000002;
	public static final int PROTECTED = 0x00000004;
	public static final int STATIC = 0x00000008;
	public static final int FINAL = 0x00000010;
	public static final int SYNCHRONIZED = 0x00000020;
	public static final int VOLATILE = 0x00000040;
	public static final int TRANSIENT = 0x00000080;
	/**
	 * Shares bit 0x80 with TRANSIENT: on a method it means varargs, on a field transient, so
	 * isTransient on a varargs method returns true.
	 */
	public static final int VARARGS = 0x00000080;
	public static final int NATIVE = 0x00000100;
	/**
	 * This and the annotation and enum bits describe classes rather than members.
	 */
	public static final int INTERFACE = 0x00000200;
	public static final int ABSTRACT = 0x00000400;
	public static final int STRICT = 0x00000800;
	public static final int ANNOTATION = 0x00002000;
	public static final int ENUM = 0x00004000;

	public static boolean isPublic(int mod) {
	          return (mod & PUBLIC) != 0;
	   }

	   public static boolean isPrivate(int mod) {
	          return (mod & PRIVATE) != 0;
	   }

	   public static boolean isProtected(int mod) {
	          return (mod & PROTECTED) != 0;
	   }

	   public static boolean isPackagePrivate(int mod) {
	          // True when none of the three access bits is set; for example STATIC alone (0x08)
	          // counts as package-private.
	          return (mod & (PUBLIC | PROTECTED | PRIVATE)) == 0;
	   }

	   public static boolean isStatic(int mod) {
	          return (mod & STATIC) != 0;
	   }

	   public static boolean isFinal(int mod) {
	          return (mod & FINAL) != 0;
	   }

	   public static boolean isSynchronized(int mod) {
	          return (mod & SYNCHRONIZED) != 0;
	   }

	   public static boolean isVolatile(int mod) {
	          return (mod & VOLATILE) != 0;
	   }

	   public static boolean isTransient(int mod) {
	          return (mod & TRANSIENT) != 0;
	   }

	   public static boolean isNative(int mod) {
	          return (mod & NATIVE) != 0;
	   }

	   public static boolean isInterface(int mod) {
	          return (mod & INTERFACE) != 0;
	   }
	   public static boolean isAnnotation(int mod) {
	          return (mod & ANNOTATION) != 0;
	   }
	   public static boolean isEnum(int mod) {
	          return (mod & ENUM) != 0;
	   }
	   public static boolean isAbstract(int mod) {
	          return (mod & ABSTRACT) != 0;
	   }

	   public static boolean isStrict(int mod) {
	          return (mod & STRICT) != 0;
	   }

	   public static int setPublic(int mod) {
	        // Clears protected and private first: PRIVATE|STATIC (0x0A) becomes 0x09.
	        return (mod & ~(PROTECTED | PRIVATE)) | PUBLIC;
	   }

	   public static int setProtected(int mod) {
	          return (mod & ~(PUBLIC | PRIVATE)) | PROTECTED;
	   }

	   public static int setPrivate(int mod) {
	          return (mod & ~(PUBLIC | PROTECTED)) | PRIVATE;
	   }

	   public static int setPackagePrivate(int mod) {
	          return mod & ~(PUBLIC | PROTECTED | PRIVATE);
	   }

	   /**
	    * clearBit may combine flags, e.g. STATIC|FINAL removes both.
	    */
	   public static int clear(int mod, int clearBit) {
	          return mod & ~clearBit;
	   }

	   public static String toString(int mod) {
	          // The JDK names bit 0x80 "transient", even for a method's modifiers.
	          return Modifier.toString(mod);
	   }

}
