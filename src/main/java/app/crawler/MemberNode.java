package app.crawler;

/**
 * Base class for class members chained through next into a singly linked list.
 */
public abstract class MemberNode {
  /** The next member in the list. */
  MemberNode next;
  
  /** The class declaring this method/field. */
  protected ClassInfo2 declaringClass;
  
  protected MemberNode(ClassInfo2 clazz) {
    declaringClass = clazz;
    next = null;
  }
  
  final MemberNode getNext() {
    return next;
  }
  
  /**
   * Does nothing by default.
   */
  void reset() {
  }
  
  @Override
  public String toString() {
    // Output has the form ClassName@hexHash[modifiers details].
    StringBuffer buffer = new StringBuffer(getClass().getName());
    buffer.append("@");
    buffer.append(Integer.toHexString(hashCode()));
    buffer.append("[");
    buffer.append(ModifierUtils.toString(getModifiers()));
    appendDetails(buffer);
    buffer.append("]");
    return buffer.toString();
  }

  protected abstract void appendDetails(StringBuffer buffer);
  
  public ClassInfo2 getDeclaringClass() {
    return declaringClass;
  }
  
  /**
   * Public members are visible from anywhere. Private members are visible only from the same
   * ClassInfo2 instance, compared by reference rather than by name. Otherwise the package names must
   * be equal, and two null names count as equal. Protected members are also visible from
   * subclasses.
   */
  public boolean isAccessibleFrom(ClassInfo2 clazz) {
    int mod = getModifiers();
    if (ModifierUtils.isPublic(mod)) {
      return true;
    }
    if (ModifierUtils.isPrivate(mod)) {
      return clazz == declaringClass;
    }
    
    // Otherwise visible only if both classes report the same package name.
    String declName = declaringClass.getPackageName();
    String fromName = clazz.getPackageName();
    boolean visible;
    if (declName == null) {
      visible = fromName == null;
    } else {
      visible = declName.equals(fromName);
    }
    
    // If not visible it might still be protected.
    if (!visible && ModifierUtils.isProtected(mod)) {
      return clazz.isSubclassOf(declaringClass);
    }
    return visible;
  }
  
  public abstract int getModifiers();

  /**
   * Set the modifiers.
   */
  public abstract void setModifiers(int modifiers);

  /**
   * Check if this member is representing the given class.
   * 
   * @param clz the class to test against
   * @return true if and only if this member represents the given class
   */
  public boolean matchesClass(Class clz) {
    return matchesClassName(clz.getName());
  }
  
  /**
   * Check if this member is representing the named class.
   * 
   * @param className the full class name to match
   * @return true if and only if this member represents the named class
   */
  public abstract boolean matchesClassName(String className);
  
  /**
   * Return the class object based on its type.
   * 
   * @return the class object corresponding to this type
   * @throws ClassNotFoundException if the type's class is not found
   */
  public abstract Object resolveClassObject(Class loader) throws ClassNotFoundException;
  
  /**
   * Return the class objects of this member.
   * 
   * @throws ClassNotFoundException if a class is not found
   */
  public abstract Object[] getClassObjects() throws ClassNotFoundException;

  public abstract Object[] getInvocationArgs();
  
  public abstract String getOwnerName();

  public abstract String getSourceName();
  
  public abstract String getDisplayName();

  /**
   * Set the signature.
   */
  public abstract void setSignature(String s);

  /**
   * Return the resource bytes for the given name.
   */
  public abstract byte[] getResourceBytes(String resourcePath);

  /**
   * Add resource under the given name.
   */
  public abstract void putResource(String name, byte[] data);
  
  /**
   * Define the list of methods, constructors, and fields.
   */
  static class MemberList extends MemberNode {
    
    /** The last method in the list. */
    private MemberNode methodsEnd;
    
    /** The last constructor in the list. */
    private MemberNode constructorsEnd;
    
    /** The last field in the list. */
    private MemberNode fieldsEnd;
    
    /**
     * Circular list with this node as the sentinel, ordered methods, then constructors, then
     * fields. constructorsEnd is the last node of the methods and constructors taken together, and
     * fieldsEnd is the tail. When everything before an end is empty, that end is the sentinel.
     */
    MemberList(ClassFileBase decl) {
      super(decl);
      
      methodsEnd = this;
      constructorsEnd = this;
      fieldsEnd = this;
      
      // The self-loop makes an empty list circular. Traversals stop when they get back to this
      // node.
      fieldsEnd.next = this;
    }

    @Override
    protected void appendDetails(StringBuffer buffer) {
    }
    
    /**
     * Returns false.
     */
    @Override
    public boolean matchesClassName(String name) {
      return false;
    }
    
    /**
     * Returns null since there is no class to resolve.
     */
    @Override
    public Object resolveClassObject(Class loader) throws ClassNotFoundException {
      return null;
    }
    
    /**
     * Returns null since there is no class to resolve.
     */
    @Override
    public Object[] getClassObjects() throws ClassNotFoundException {
      return null;
    }
    
    @Override
    public byte[] getResourceBytes(String resourcePath) {
      return null;
    }
    
    @Override
    public Object[] getInvocationArgs() {
      return null;
    }
    
    @Override
    public int getModifiers() {
      return 0;
    }
    
    @Override
    public String getOwnerName() {
      return null;
    }
    
    @Override
    public String getSourceName() {
      return null;
    }
    
    @Override
    public void putResource(String name, byte[] data) {
    }
    
    @Override
    public void setModifiers(int modifiers) {
    }
    
    @Override
    public String getDisplayName() {
      return null;
    }
    
    @Override
    public void setSignature(String s) {
    }
    
    MemberNode getSelf() {
      return this;
    }
    
    MemberNode getMethodsEnd() {
      return methodsEnd;
    }
    
    MemberNode findMethodsEnd() {
      return methodsEnd;
    }
    
    MemberNode getConstructorsEnd() {
      return constructorsEnd;
    }
    
    MemberNode findConstructorsEnd() {
      return constructorsEnd;
    }
    
    MemberNode getFieldsEnd() {
      return fieldsEnd;
    }
    
    void addMethod(MemberNode m) {
      m.next = methodsEnd.next;
      methodsEnd.next = m;
      // With no constructors yet, constructorsEnd sits at methodsEnd and must advance too, and the
      // same holds for fieldsEnd. On an empty list, addMethod(a) sets all three ends to a and
      // gives this→a→this.
      if (methodsEnd == constructorsEnd) {
        constructorsEnd = m;
        if (methodsEnd == fieldsEnd) {
          fieldsEnd = m;
        }
      }
      methodsEnd = m;
    }
    
    void addConstructor(MemberNode m) {
      m.next = constructorsEnd.next;
      constructorsEnd.next = m;
      if (constructorsEnd == fieldsEnd) {
        fieldsEnd = m;
      }
      constructorsEnd = m;
    }
    
    void addField(MemberNode m) {
      // Fields are always appended at the tail, which closes the loop back to the sentinel.
      m.next = this;
      fieldsEnd.next = m;
      fieldsEnd = m;
    }
    
    /**
     * Counts head but not tail, and head == tail gives 0. countBetween(list, list.getMethodsEnd())
     * gives the number of methods. A tail that cannot be reached from head never ends the loop on
     * this circular list.
     */
    static int countBetween(MemberNode head, MemberNode tail) {
      int n = 0;
      while (head != tail) {
        n++;
        head = head.next;
      }
      return n;
    }
    
    /**
     * Unlinks only the first occurrence. Any end that points at the removed node moves back to its
     * predecessor. An absent member leaves the list unchanged.
     */
    void removeMember(MemberNode mem) {
      MemberNode m = this;
      MemberNode node;
      while ((node = m.next) != this) {
        if (node == mem) {
          m.next = node.next;
          if (node == methodsEnd) {
            methodsEnd = m;
          }
          if (node == constructorsEnd) {
            constructorsEnd = m;
          }
          if (node == fieldsEnd) {
            fieldsEnd = m;
          }
          break;
        }
        m = m.next;
      }
    }
  }
}
