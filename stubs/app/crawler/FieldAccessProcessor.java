/** Stand-in for the $proceed handler interface (ProceedHandler) of the outside bytecode library the fragment copies. */
package app.crawler;

public interface FieldAccessProcessor {
    void emit(CodeGenerator gen, BytecodeWriter bytecode, ConsList args) throws VisitException;
    void accept(Emitter c, ConsList args) throws VisitException;
}
