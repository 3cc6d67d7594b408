/*
 * Constant pool entry with tag 11 that keeps the reading and storing of member references from its
 * superclass, adding its tag, its label and how a copy is added to another pool as an interface
 * method reference.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * InterfaceRefConstant represents a CONSTANT_InterfaceMethodref_info
 * structure in a constant pool.
 */
class InterfaceRefConstant extends MemberRefInfo {
    final static int TAG = 11;

    public InterfaceRefConstant(int cindex, int ntindex, int thisIndex) {
        super(cindex, ntindex, thisIndex);
    }

    public InterfaceRefConstant(DataInputStream in, int thisIndex) throws IOException {
        super(in, thisIndex);
    }

    @Override
    public int getTag() {
        return TAG;
    }

    @Override
    public String describeTag() {
        return "Interface";
    }

    @Override
    protected int createRef(ConstantPool dest, int cindex, int ntindex) {
        return dest.addInterfaceMethodRef(cindex, ntindex);
    }
}
