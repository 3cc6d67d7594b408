package app.crawler;

import java.io.IOException;

/**
 * 对象序列化写入
 */
public class ThrowableSerializer2 extends ReflectSerializer {

	/**
	 * 构造函数
	 * @param clazz 要序列化的类
	 * @param loader 类加载器，未使用
	 */
	public ThrowableSerializer2(Class clazz,ClassLoader loader) {
		// The class loader is ignored.
		super(clazz);
	}

	/**
	 * 将对象写入编码器
	 */
	@Override
	public void writeThrowable(Object obj, AbstractEncoder out) throws IOException {
		// A non-Throwable argument fails here with ClassCastException.
		final Throwable e = (Throwable) obj;
		// 写入前先取一次堆栈信息
		e.getStackTrace();
		// Calling getStackTrace first fills in Throwable's lazily built stack trace, so it is
		// present when written.
		super.writeThrowable(obj, out);
	}
}
