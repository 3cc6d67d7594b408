package app.crawler;

import javassist.bytecode.analysis.Subroutine;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the subroutines in a method.
 */
public class SubroutineFinder implements BytecodeConstants {

    /**
     * Indexed by byte offset. Only instruction starts are filled, and offsets outside any
     * subroutine stay null.
     */
    private Subroutine[] subroutines;
    /**
     * jsrTargets maps a jsr target offset to its Subroutine, and visited holds offsets where a
     * branch traversal began.
     */
    Map jsrTargets = new HashMap();
    Set visited = new HashSet();

    public SubroutineFinder() {
    }

    /**
     * Computes the subroutine structures for a method.
     *
     * @param method The method to compute subroutine structures for.
     * @return the subroutine for each bytecode location
     */
    public Subroutine[] findSubroutines(MethodInfo method)
            throws BytecodeException {
        CodeAttribute code = method.getCodeAttribute();
        CodeIterator iter = code.newCodeIterator();
        this.subroutines = new Subroutine[code.getCodeLength()];
        // Cleared so one finder can be reused across methods.
        this.jsrTargets.clear();
        this.visited.clear();

        // traverse sequential
        traverse(0, iter, null);

        // traverse exception handler branches
        ExceptionTable exceptions = code.getExceptionTable();
        for (int i = 0; i < exceptions.size(); i++) {
            int handler = exceptions.handlerPc(i);
            // A handler inherits the subroutine of its protected range's start, taken from the
            // sequential pass. If that start was never reached, the handler gets null.
            traverse(handler, iter, subroutines[exceptions.startPc(i)]);
        }
        return this.subroutines;
    }

    /**
     * Traverses a single branch.
     *
     * @param pos      The position in the bytecode to start traversing.
     * @param iter     The code iterator.
     * @param sub      The subroutine in which the branch code is in.
     */
    private void traverse(int pos, CodeIterator iter, Subroutine sub)
            throws BytecodeException {
        // Only branch start offsets are tracked. An instruction reached from two different starts
        // is visited again, and the last write wins.
        if (this.visited.contains(new Integer(pos))) {
            return; // already branched here -> exit to prevent infinite recursion
        }
        this.visited.add(new Integer(pos));
        // The cursor is saved and restored so the caller's walk resumes after a nested branch.
        int old = iter.getCursor();
        iter.seek(pos);
        boolean next;
        do {
            pos = iter.next();
            next = traverseInstruction(pos, iter, sub) && iter.hasNext();
        } while (next);
        iter.seek(old);
    }

    /**
     * Traverses a single bytecode instruction.
     *
     * @param pos  The position in the bytecode to processs.
     * @param iter The code iterator.
     * @param sub  The subroutine in which the instruction is in.
     * @return false, if no further code on the branch should be processed
     */
    private boolean traverseInstruction(int pos, CodeIterator iter,
                                        Subroutine sub) throws BytecodeException {
        subroutines[pos] = sub;
        int opcode = iter.byteAt(pos);
        // switch opcode:
        if (opcode == TABLESWITCH) {
            traverseTableSwitch(pos, iter, sub);
            return false;
        } else if (opcode == LOOKUPSWITCH) {
            traverseLookupSwitch(pos, iter, sub);
            return false;
        }
        // return opcodes:
        if (BytecodeJumps.isReturn(opcode) || opcode == RET
                || opcode == ATHROW) {
            return false;
        }
        // normal and subroutine branches:
        if (BytecodeJumps.isBranch(opcode)) {
            int target = BytecodeJumps.skipInstruction(pos, iter);
            // The first jsr to a target creates its Subroutine and walks the body. Later jsrs only
            // add a caller. Code after a jsr stays in the current subroutine.
            if (opcode == JSR || opcode == JSR_W) { // subroutine
                Subroutine s = (Subroutine) this.jsrTargets.get(new Integer(target));
                if (s == null) {
                    s = new Subroutine(target, pos);
                    this.jsrTargets.put(new Integer(target), s);
                    traverse(target, iter, s);
                } else {
                    s.addCaller(pos);
                }
            } else { // normal branch
                traverse(target, iter, sub);
                // no further traversal for certain branches:
                if (BytecodeJumps.isGoto(opcode)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Traverses a lookup switch bytecode instruction.
     *
     * @param pos  The position in the bytecode to processs.
     * @param iter The code iterator.
     * @param sub  The subroutine in which the instruction is in.
     */
    private void traverseLookupSwitch(int pos, CodeIterator iter,
                                      Subroutine sub) throws BytecodeException {
        // Operands start at the first 4-byte boundary after the opcode. For example, pos 5 gives
        // (5 & ~3) + 4 = 8.
        int index = (pos & ~3) + 4;
        // default branch:
        traverse(pos + iter.s32bitAt(index), iter, sub);
        index += 4;
        // number of pairs:
        int npairs = iter.s32bitAt(index);
        index += 4;
        // Each match/offset pair takes 8 bytes. The loop starts 4 bytes in to read only offsets.
        // For example, npairs 2 and index 16 give end 32, reading 20 and 28.
        int end = npairs * 8 + index;
        // match-offset pairs:
        for (index += 4; index < end; index += 8) {
            // Switch offsets are relative to the switch opcode's position.
            int target = iter.s32bitAt(index) + pos;
            traverse(target, iter, sub);
        }

    }

    /**
     * Traverses a table switch bytecode instruction.
     *
     * @param pos  The position in the bytecode to processs.
     * @param iter The code iterator.
     * @param sub  The subroutine in which the instruction is in.
     */
    private void traverseTableSwitch(int pos, CodeIterator iter,
                                     Subroutine sub) throws BytecodeException {
        int index = (pos & ~3) + 4;
        // default offset:
        traverse(pos + iter.s32bitAt(index), iter, sub);
        // prepare low and high:
        index += 4;
        int low = iter.s32bitAt(index);
        index += 4;
        int high = iter.s32bitAt(index);
        index += 4;
        // One 4-byte offset is read per key from low to high. For example, low 1 and high 3 give 3
        // offsets, or 12 bytes.
        int end = (high - low + 1) * 4 + index;
        // jump offsets:
        while (index < end) {
            int target = iter.s32bitAt(index) + pos;
            traverse(target, iter, sub);
            index += 4;
        }
    }
}
