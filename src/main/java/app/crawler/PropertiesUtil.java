/*
 * Reads java.util.Properties from a byte array or a classpath resource, and writes Properties to a
 * file found through a classpath resource path. Both loaders close their stream in a finally block
 * and pass a failed close to ErrorHelper.logChecked instead of throwing it. The store path turns a
 * missing resource into a path under the classpath root. It sends I/O and URI errors to
 * ErrorHelper.throwChecked. storeToResource is storeToResourceWithComments with null comments.
 */
package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

/**
 * Properties 对象操作的工具类
 */
public class PropertiesUtil {

	/**
	 * 将byte转 Properties
	 * 
	 * @param resource
	 * @return
	 * @throws IOException
	 */
	public static Properties loadFromBytes(final byte[] resource)
			throws IOException {
		Properties systemProp = new Properties();
		InputStream resourceAsStream = new ByteArrayInputStream(resource);
		try {
			if (null != resourceAsStream) {
				systemProp.load(resourceAsStream);
			}
		} finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
				}
			} catch (IOException e) {
				ErrorHelper.logChecked(e);
			}
		}
		return systemProp;
	}

	/**
	 * 读取指定路径下资源属性文件到Properties的工具方法
	 * 
	 * @param resource
	 *            资源路径
	 * @return properties对象
	 * @throws IOException
	 */
	public static Properties loadFromResource(final String resource)
			throws IOException {
		Properties systemProp = new Properties();
		InputStream resourceAsStream = PropertiesUtil.class
				.getResourceAsStream(resource);
		try {
			// A missing resource makes getResourceAsStream return null, so the caller gets an
			// empty Properties and no exception.
			if (null != resourceAsStream) {
				systemProp.load(resourceAsStream);
			}
		} finally {
			try {
				if (resourceAsStream != null) {
					resourceAsStream.close();
				}
			} catch (IOException e) {
				ErrorHelper.logChecked(e);
			}
		}
		return systemProp;
	}

	/**
	 * 将内容写入指定路径
	 * 
	 * @param resource
	 *            资源路径
	 * @return 写入的文件
	 */
	public static File storeToResourceWithComments(final String resource,
			Properties properties, final String comments) {
		File file = null;
		try {
			String filepath = null;
			URL url = PropertiesUtil.class.getResource(resource);
			URI uri = null;
			// A resource that does not exist yet is placed under the classpath root.
			// resource.substring(1) drops the first character, which assumes a leading "/": for
			// "/conf/a.properties" the URI becomes the root URI followed by "conf/a.properties".
			if (url == null) {
				url = PropertiesUtil.class.getResource("/");
				filepath = url.toURI().toString() + resource.substring(1);
				uri = new URI(filepath);
			} else {
				uri = url.toURI();
			}

			// File(URI) accepts only hierarchical file: URIs, so a resource that resolves inside a
			// jar makes this constructor throw IllegalArgumentException.
			file = new File(uri);
			FileOutputStream fileOut = new FileOutputStream(file);
			try {
				properties.store(fileOut, comments);
			} finally {
				// The stream is closed even when store fails, and the store failure is the one
				// that propagates.
				fileOut.close();
			}

		} catch (FileNotFoundException e) {
			ErrorHelper.throwChecked(e);
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
		} catch (URISyntaxException e) {
			ErrorHelper.throwChecked(e);
		}
		return file;
	}

	/**
	 * 将Properties写入指定路径下资源属性文件的工具方法
	 * 
	 * @param resource资源路径
	 * @return 写入的文件
	 */
	public static File storeToResource(final String resource,
			Properties properties) {
		return PropertiesUtil.storeToResourceWithComments(resource, properties,
				null);
	}

}
