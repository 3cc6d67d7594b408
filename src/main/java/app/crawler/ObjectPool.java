package app.crawler;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 对象池
 */
public final class ObjectPool<T>{

	/**
	 * 元素列表
	 */
	private final AtomicReferenceArray<T> slots;
	/**
	 * 顶端索引
	 */
	private final AtomicInteger topIndex = new AtomicInteger();

	/**
	 * 创建一个对象池
	 * @param size 容量
	 */
	public ObjectPool(int size) {
		slots = new AtomicReferenceArray<T>(size);
	}

	/**
	 * 去除最顶端的元素
	 * @return 返回最顶端的元素
	 */
	public T pop() {
		T obj;
		int top = topIndex.get();
		// If another thread moves the top between the read and the swap, pop returns null instead
		// of retrying.
		if (top > 0 && topIndex.compareAndSet(top, top - 1)) {
			obj = slots.getAndSet(top - 1, null);
		} else 
			obj = null;
		return obj;
	}

	/**
	 * 将新元素放到最上端
	 * @param  obj 要放入对象池的元素
	 * @return 如果元素自身加入成功，则返回TRUE，否则返回FALSE
	 */
	public boolean push(T obj) {
		int top = topIndex.get();
        boolean isFree = false;
		if (top < slots.length()) {
			// The slot is filled only if it is empty. A full pool or an occupied slot makes push
			// return false.
			isFree = slots.compareAndSet(top, null, obj);
			if (isFree && !topIndex.compareAndSet(top, top + 1)) {   // 索引已被其他线程修改时不再递增
				slots.compareAndSet(top, obj, null);
				isFree = false;
			}
		}
		return isFree;
	}

	/**
	 * 判断是否还可继续加入新元素
	 * @param  obj 要加入的元素
	 * @return 如果元素还可加入池中，则返回TRUE，否则返回FALSE
	 */
	public boolean hasFreeSlot(T obj) {
		// The argument is ignored; only the fill level is checked.
		return topIndex.get() < slots.length();
	}

	/**
	 * 释放对象池中的对象
	 * @param obj 待释放的对象
	 */
	public void release(T obj) {
		// The check compares by identity in a linear scan, so releasing the same instance twice
		// throws.
		if (isPooled(obj)) {
			throw new IllegalStateException("tried to free object twice: " + obj);
		} else {
			push(obj);
		}
	}

	/**
	 * 判断对象是否在对象池中
	 * @param  obj 待检查的对象
	 * @return 如果在对象池中，返回TRUE，否则返回FALSE
	 */
	public boolean isPooled(T obj) {
		int top = topIndex.get();
		for (int i = top - 1; i >= 0; --i) {
			if (slots.get(i) == obj) {
				return true;
			}
		}
		return false;
	}
}
