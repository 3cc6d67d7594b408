/*
 * Checked exception for failed bytecode processing, whose constructors build the message from an
 * opcode number, plain text, or a method with its class file name and the cause's message.
 */
package app.crawler;

/**
 * Thrown when processing bytecode fails.
 */
public class BytecodeException extends Exception {
  public BytecodeException(int opcode) {
    super("bytecode " + opcode);
  }
  
  public BytecodeException(String msg) {
    super(msg);
  }
  
  public BytecodeException(String msg, Throwable cause) {
    super(msg, cause);
  }
  
  public BytecodeException(MethodInfo minfo, Throwable cause) {
    super(minfo.toString() + " in " + minfo.getClassFile().getName()
	  + ": " + cause.getMessage(),
	  cause);
  }
}
