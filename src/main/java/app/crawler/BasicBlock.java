package app.crawler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A basic block is a sequence of instructions that does not contain
 * branch (jump) targets on its way except for the beginning of the first
 * instruction.  In other words, jump instructions can jump only to
 * instructions that are the beginning of basic blocks.
 */
public class BasicBlock {
	/**
	 * Thrown if a JSR instruction is found.
	 */
	static class JsrException extends BytecodeException {
		/**
		 * Thrown by the default addJsr, so any method containing jsr or jsr_w fails unless a
		 * subclass overrides addJsr.
		 */
		JsrException() { super("JSR"); }
	}
	
	/**
	 * The position of the block.
	 */
	protected int pos;
	/**
	 * The length of the block.
	 */
	protected int length;
	/**
	 * The number of incoming edges.
	 */
	protected int inDegree;
	/**
	 * The blocks this block may jump to.
	 */
	protected BasicBlock[] exits;
	/**
	 * Is true if control never falls through from the end of this block
	 * without taking one of the exits.
	 */
	protected boolean alwaysJump;
	/**
	 * The exceptional catch clauses that may immediately follow this basic block.
	 */
	protected ExceptionEdge handlers;

	/**
	 * Length and exits stay unset until createBlocks sizes the block from the sorted marks.
	 */
	protected BasicBlock(int p) {
		pos = p;
		length = 0;
		inDegree = 0;
	}

	/**
	 * Finds the basic block including the instructions at the given position.
	 */
	public static BasicBlock findBlock(BasicBlock[] blocks, int pos)
		throws BytecodeException
	{
		// Linear scan; a block of length zero never matches any position.
		for (int i = 0; i < blocks.length; i++) {
			int iPos = blocks[i].pos;
			if (iPos <= pos && pos < iPos + blocks[i].length)
				return blocks[i];
		}

		throw new BytecodeException("no basic block at " + pos);
	}

	/**
	 * Represents an "exception" edge of the control flow graph. It represents
	 * that the execution may move from the end of the <code>block</code>
	 * to the handler represented by the <code>block</code> field of ExceptionEdge.
	 */
	public static class ExceptionEdge {
		/**
		 * The next pointer of a linked list.
		 */
		public ExceptionEdge next;
		/**
		 * The destination basic block.
		 */
		public BasicBlock block;
		/**
		 * The type of exceptions.
		 */
		public int type;

		ExceptionEdge(BasicBlock b, int i, ExceptionEdge c) {
			block = b; type = i; next = c;
		}
	}

	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		// Uses the simple class name, so subclasses print under their own name.
		String cname = getClass().getName();
		int i = cname.lastIndexOf('.');
		sbuf.append(i < 0 ? cname : cname.substring(i + 1));
		sbuf.append("[");
		appendFields(sbuf);
		sbuf.append("]");
		return sbuf.toString();
	}

	protected void appendFields(StringBuffer sbuf) {
		sbuf.append("pos=").append(pos)
			.append(", len=").append(length)
			.append(", in=").append(inDegree)
			.append(", exit{");
		if (exits != null)
			for (int i = 0; i < exits.length; i++){
				sbuf.append(exits[i].pos).append(",");
			}

		sbuf.append("}, {");
		for (ExceptionEdge th = handlers; th != null; th = th.next)
			sbuf.append("(").append(th.block.pos).append(", ")
				.append(th.type).append("), ");

		sbuf.append("}");
	}

	/**
	 * Records, for one bytecode offset, the block starting there and/or the jump instruction
	 * there. jumpSize is zero when no jump ends at this offset.
	 */
	static class BlockMark implements Comparable {
		int pos;
		BasicBlock block;
		BasicBlock[] jumpTargets;
		boolean always;
		int jumpSize;
		ExceptionEdge nextMark;

		BlockMark(int p) {
			pos = p;
			block = null;
			jumpTargets = null;
			always = false;
			jumpSize = 0;
			nextMark = null;
		}

		@Override
		public int compareTo(Object obj) {
			if (obj instanceof BlockMark) {
				int pos = ((BlockMark)obj).pos;
				return this.pos - pos;
			}
			else
				return -1;
		}

		void setJump(BasicBlock[] bb, int s, boolean always) {
			jumpTargets = bb;
			jumpSize = s;
			this.always = always;
		}
	}

	/**
	 * Constructs a control flow graph consisting of basic blocks.
	 * Subclasses may override {@link #newBlock(int)} and
	 * {@link #newBlockArray(int)} to construct customized blocks.
	 */
	public static class BlockMaker {
		/**
		 * All blocks and arrays come from these two factories, so a subclass gets its own block
		 * type throughout.
		 */
		protected BasicBlock newBlock(int pos) {
			return new BasicBlock(pos);
		}

		protected BasicBlock[] newBlockArray(int size) {
			return new BasicBlock[size];
		}

		private BasicBlock[] singleBlock(BasicBlock b) {
			BasicBlock[] array = newBlockArray(1);
			array[0] = b;
			return array;
		}

		private BasicBlock[] pairBlocks(BasicBlock b1, BasicBlock b2) {
			BasicBlock[] array = newBlockArray(2);
			array[0] = b1;
			array[1] = b2;
			return array;
		}

		/**
		 * Constructs control flow graph and returns an array of {@link BasicBlock} 
		 * that represents basic blocks.
		 *
		 * @param minfo	a method.
		 * @return null  if the method does not have a method body.
		 */
		public BasicBlock[] getBlocks(MethodInfo minfo) throws BytecodeException {
			CodeAttribute ca = minfo.getCodeAttribute();
			if (ca == null)
				return null;

			CodeIterator ci = ca.newCodeIterator();
			return buildBlocks(ci, 0, ci.getLength(), ca.getExceptionTable());
		}

		/**
		 * Constructs control flow graph and returns an array of {@link BasicBlock} 
		 * that represents basic blocks.
		 *
		 */
		public BasicBlock[] buildBlocks(CodeIterator ci, int begin, int end,
										ExceptionTable et)
			throws BytecodeException
		{
			HashMap marks = findMarks(ci, begin, end, et);
			BasicBlock[] bb = createBlocks(marks);
			addHandlers(bb, et);
			return bb;
		}

		/**
		 * Marks a branch target: ensures a block starts here and counts one incoming edge.
		 */
		private BlockMark getMark(HashMap table, int pos) {
			return getOrCreateMark(table, pos, true, true);
		}

		/**
		 * Records a jump at its own offset without starting a block there.
		 */
		private BlockMark addJump(HashMap table, int pos,
							BasicBlock[] jump, int size, boolean always)
		{
			BlockMark m = getOrCreateMark(table, pos, false, false);
			m.setJump(jump, size, always);
			return m;
		}

		private BlockMark getOrCreateMark(HashMap table, int pos,
							boolean isBlockBegin, boolean isTarget)
		{
			Integer p = new Integer(pos);
			BlockMark m = (BlockMark)table.get(p);
			if (m == null) {
				m = new BlockMark(pos);
				table.put(p, m);
			}

			if (isBlockBegin) {
				if (m.block == null)
					m.block = newBlock(pos);

				if (isTarget)
					m.block.inDegree++;
			}

			return m;
		}

		private HashMap findMarks(CodeIterator ci, int begin, int end,
								  ExceptionTable et)
			throws BytecodeException
		{
			ci.begin();
			ci.move(begin);

			HashMap marks = new HashMap();
			while (ci.hasNext()) {
				int index = ci.next();
				if (index >= end)
					break;

				int op = ci.byteAt(index);
				if ((153 <= op && op <= 166)
					|| (op == 198 || op == 199)) {
					// if
					BlockMark to = getMark(marks, index + ci.s16bitAt(index + 1));
					// The fall-through instruction also starts a block, so an if always has
					// exactly two exits: target first, then next.
					BlockMark next = getMark(marks, index + 3);
					addJump(marks, index, pairBlocks(to.block, next.block),
							3, false);
				}
				else if (167 <= op && op <= 171) {
					// goto, jsr, ret, tableswitch, or lookupswitch
					switch (op) {
					case 167 :  // goto
						addGoto(marks, index, index + ci.s16bitAt(index + 1), 3);
						break;
					case 168 :  // jsr
						addJsr(marks, index, index + ci.s16bitAt(index + 1), 3);
						break;
					case 169 :  // ret
						addJump(marks, index, null, 2, true);
						break;
					case 170 : {  // tableswitch
						// Operands start at the next 4-byte-aligned offset after the opcode.
						// Example: opcode at 5 gives 8, opcode at 8 gives 12.
						int pos = (index & ~3) + 4;
						int low = ci.s32bitAt(pos + 4);
						int high = ci.s32bitAt(pos + 8);
						// Example: low 0 and high 2 give 3 case offsets after the default, so the
						// exits array holds 4 blocks.
						int ncases = high - low + 1;
						BasicBlock[] to = newBlockArray(ncases + 1);
						to[0] = getMark(marks, index + ci.s32bitAt(pos)).block;
						int p = pos + 12;
						int n = p + ncases * 4;
						int k = 1;
						while (p < n) {
							to[k++] = getMark(marks, index + ci.s32bitAt(p)).block;
							p += 4;
						}

						addJump(marks, index, to, n - index, true);
						break;
					}
					case 171 : {  // lookupswitch
						int pos = (index & ~3) + 4;
						int ncases = ci.s32bitAt(pos + 4);
						BasicBlock[] to = newBlockArray(ncases + 1);
						to[0] = getMark(marks, index + ci.s32bitAt(pos)).block;
						// Pairs are (match, offset) starting at pos + 8; p points at the first
						// offset. Example: 2 pairs give n = pos + 24, the end of the last pair.
						int p = pos + 8 + 4;
						int n = p + ncases * 8 - 4;
						int k = 1;
						while (p < n) {
							to[k++] = getMark(marks, index + ci.s32bitAt(p)).block;
							p += 8;
						}

						addJump(marks, index, to, n - index, true);
						break;
					}
					default :
						break;
					}
				}
				else if ((172 <= op && op <= 177) || op == 191) {
					// return, or athrow
					addJump(marks, index, null, 1, true);
				}
				else if (op == 200)             // goto_w
					addGoto(marks, index, index + ci.s32bitAt(index + 1), 5);
				else if (op== 201)  {            // jsr_w
					addJsr(marks, index, index + ci.s32bitAt(index + 1), 5);
				}
				else if (op == 196
						  && ci.byteAt(index + 1) == 169)   // wide ret
					addJump(marks, index, null, 4, true);
			}

			if (et != null) {
				int i = et.size();
				// Walking the table backwards and prepending in addHandlers leaves each block's
				// handler list in table order.
				while (--i >= 0) {
					// A try start begins a block but is not an incoming edge.
					getOrCreateMark(marks, et.startPc(i), true, false);
					// The handler gets one provisional in-edge here; addHandlers removes it and
					// adds one per covered block.
					getMark(marks, et.handlerPc(i));
				}
			}

			return marks;
		}

		private void addGoto(HashMap marks, int pos, int target, int size) {
			BlockMark to = getMark(marks, target);
			BasicBlock[] jumps = singleBlock(to.block);
			addJump(marks, pos, jumps, size, true);
		}

		/**
		 * A callback method that transforms a JSR.
		 * This method is called when a JSR instruction is found.
		 *
		 * @param marks		a collection of <code>BlockMark</code>.
		 * @param pos		the position of a JSR instruction.
		 * @param target	the branch target.
		 * @param size		the size of the JSR instruction.
		 */
		protected void addJsr(HashMap marks, int pos, int target, int size)
			throws BytecodeException
		{
			throw new JsrException();
		}

		private BasicBlock[] createBlocks(HashMap markTable) {
			BlockMark[] marks = (BlockMark[])markTable.values()
										.toArray(new BlockMark[markTable.size()]);
			Arrays.sort(marks);
			ArrayList blocks = new ArrayList();
			int i = 0;
			BasicBlock prev;
			// If nothing starts at offset 0, an empty block is opened there so code before the
			// first mark still belongs to a block.
			if (marks.length > 0  && marks[0].pos == 0 && marks[0].block != null)
				prev = markBlock(marks[i++]);
			else
				prev = newBlock(0);
	
			blocks.add(prev);
			while (i < marks.length) {
				BlockMark m = marks[i++];
				BasicBlock bb = markBlock(m);
				// If the current block was already closed by a jump, the code after it gets a new
				// block.
				if (bb == null) {
					if (prev.length > 0) {
						prev = newBlock(prev.pos + prev.length);
						blocks.add(prev);
					}

					// A jump without a block mark closes the current block just after the jump.
					// Example: block at 10, goto at 20 of size 3 gives length 13.
					prev.length = m.pos + m.jumpSize - prev.pos;
					prev.exits = m.jumpTargets;
					prev.alwaysJump = m.always;
				}
				else {
					// The open block falls through into bb, which counts as one more incoming
					// edge; alwaysJump stays false.
					if (prev.length == 0) {
						prev.length = m.pos - prev.pos;
						bb.inDegree++;
						prev.exits = singleBlock(bb);
					}
					else if (prev.pos + prev.length < m.pos) {
						prev = newBlock(prev.pos + prev.length);
						blocks.add(prev);
						prev.length = m.pos - prev.pos;
						prev.alwaysJump = true;
						prev.exits = singleBlock(bb);
					}

					blocks.add(bb);
					prev = bb;
				}
			}

			return (BasicBlock[])blocks.toArray(newBlockArray(blocks.size()));
		}

		private static BasicBlock markBlock(BlockMark m) {
			BasicBlock b = m.block;
			// A block that starts with its jump instruction is exactly as long as that jump.
			if (b != null && m.jumpSize > 0) {
				b.exits = m.jumpTargets;
				b.length = m.jumpSize;
				b.alwaysJump = m.always;
			}
			return b;
		}

		private void addHandlers(BasicBlock[] blocks, ExceptionTable et)
			throws BytecodeException
		{
			if (et == null)
				return;

			int i = et.size();
			while (--i >= 0) {
				BasicBlock handler = BasicBlock.findBlock(blocks, et.handlerPc(i));
				int start = et.startPc(i);
				int end = et.endPc(i);
				int type = et.catchType(i);
				handler.inDegree--;
				for (int k = 0; k < blocks.length; k++) {
					BasicBlock bb = blocks[k];
					int iPos = bb.pos;
					// A block is covered only if its starting offset lies in [start, end).
					if (start <= iPos && iPos < end) {
						bb.handlers = new ExceptionEdge(handler, type, bb.handlers);
						handler.inDegree++;
					}
				}
			}
		}
	}
}
