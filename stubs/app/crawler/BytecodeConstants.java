/** Stand-in for the opcode constants of the outside bytecode library the fragment copies; javassist's Opcode holds them. */
package app.crawler;

public interface BytecodeConstants extends javassist.bytecode.Opcode {
}
