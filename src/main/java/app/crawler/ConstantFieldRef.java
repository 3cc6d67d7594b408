/*
 * Field reference constant-pool entry. It reuses MemberRefInfo's handling of the class and
 * name-and-type indices and only fixes the tag, its label and how a copy is registered.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;

class ConstantFieldRef extends MemberRefInfo {
    static final int TAG_FIELD_REF = 9;

    public ConstantFieldRef(int classIndex, int nameAndTypeIndex, int thisIndex) {
        super(classIndex, nameAndTypeIndex, thisIndex);
    }

    public ConstantFieldRef(DataInputStream in, int thisIndex)
            throws IOException {
        super(in, thisIndex);
    }

    @Override
	public int getTag() {
        return TAG_FIELD_REF;
    }

    @Override
	public String describeTag() {
        return "Field";
    }

    /**
     * The copy is registered through addFieldrefInfo, so it stays a field reference in the
     * destination pool.
     */
    @Override
	protected int createRef(ConstantPool dest,
	                        int classIndex, int nameAndTypeIndex) {
        return dest.addFieldrefInfo(classIndex, nameAndTypeIndex);
    }
}
