package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CP info structure for a method reference.
 *
 * <p>MethodRef_info {<br>
 * &nbsp;&nbsp;u1 tag;<br>
 * &nbsp;&nbsp;u2 class_index;<br>
 * &nbsp;&nbsp;u2 name_and_type_index;<br>
 * }
 */
class MethodRefInfo extends MemberRefInfo {
  /**
   * Tag 10 is CONSTANT_Methodref in the JVM constant pool.
   */
  static final int TAG = 10;

  /**
   * Constructs a method reference.
   *
   * @param thisIndex the index of this entry in the constant pool.
   */
  public MethodRefInfo(int cindex, int ntindex, int thisIndex) {
    super(cindex, ntindex, thisIndex);
  }

  /**
   * Constructs an entry.
   *
   * @param thisIndex the index of this entry in the constant pool.
   */
  public MethodRefInfo(DataInputStream in, int thisIndex) throws IOException {
    super(in, thisIndex);
  }

  /**
   * Returns the tag. */
  @Override
  public int getTag() {
    return TAG;
  }

  /**
   * Returns the tag name. */
  @Override
  public String describeTag() {
    return "Method";
  }

  @Override
  protected int createRef(ConstantPool dest, int cindex, int ntindex) {
    // Adds a Methodref to dest from the given class and name-and-type indexes and returns the
    // index of that entry in dest.
    return dest.addMethodRef(cindex, ntindex);
  }
}
