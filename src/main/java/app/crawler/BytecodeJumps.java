/*
 * Classifies jump and return opcodes and works out where a jump instruction lands, reading the
 * code through a CodeIterator. The static methods share no state. skipInstruction expects pos to
 * be the opcode byte of a jump instruction, with its offset in the bytes that follow.
 */
package app.crawler;

/**  * 跳轉指令相關的位元組碼工具  */ 
public class BytecodeJumps implements BytecodeConstants
{  
    /**  
     * 計算 pos 處跳轉指令的目標位置：
     * GOTO_W 與 JSR_W 使用 32 位偏移，其他跳轉指令使用 16 位偏移。
     *    
     * @param pos  指令所在位置  
     * @param iter 位元組碼迭代器  
     * @return 跳轉目標位置  
     */  
    public static int skipInstruction(int pos, CodeIterator iter) 
    {  
        int opcode = iter.byteAt(pos);  
         // The signed offset counts from the opcode's own position: a GOTO at 10 with offset -4
         // gives 6.
         pos += (opcode != GOTO_W &&opcode != JSR_W) ? //寬跳轉指令的偏移為 4 個位元組  
                iter.s16bitAt(pos+1) : iter.s32bitAt(pos+1);  
        return pos;  
    } 
    public static boolean isBranch(int opcode)
    {  return (opcode >= IFEQ && opcode <= IF_ACMPNE)  
           || opcode == GOTO_W || opcode == JSR_W || opcode == IFNULL  
           || opcode == IFNONNULL || opcode == GOTO || opcode == JSR;  
    } 
    public static boolean isGoto(int opcode)
    {  
        return opcode == GOTO || opcode == GOTO_W;  
    } 
    public static boolean isJsr(int opcode)
    {  
        return opcode == JSR || opcode == JSR_W;  
    } 
    public static boolean isReturn(int opcode)
    {  //從IRETURN到RETURN的返回指令  
        return opcode >= IRETURN && opcode <= RETURN;  
    }
}
