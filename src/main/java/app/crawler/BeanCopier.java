package app.crawler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

public class BeanCopier {
	
	/**
	 * Failures are logged and swallowed, so dest may be left partly filled.
	 */
	public static void copyProperties(Object dest,Object orig){
		try {
			BeanUtils.copyProperties(dest, orig);
		} catch (IllegalAccessException e) {
			ErrorHelper.logChecked(e);
		} catch (InvocationTargetException e) {
			ErrorHelper.logChecked(e);
		}
	}

	/**
	 * 从request中填充结果对象
	 * @param ob JavaBean对象
	 * @param  request http请求
	 */
	public static void fillFromRequest(Object ob, HttpServletRequest request) {

		// 从request中获取filter条件参数
		try {
			// Only fields declared on the concrete class are filled; inherited ones are skipped.
			// Matching uses the simple type name, so primitive fields such as long or int are
			// never set.
			Field[] fields = ob.getClass().getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				String type = field.getType().getSimpleName();
				if (type.equals("String") || type.equals("Long")||type.equals("Integer")||type.equals("Boolean")||type.equals("Double")) {
					BeanUtils.setProperty(ob, fieldName, request.getParameter(fieldName));
				} else if (type.equals("String[]")) {
					// String[] fields receive every value of a repeated parameter, not only the
					// first.
					BeanUtils.setProperty(ob, fieldName, request.getParameterValues(fieldName));
				}
			}
		} catch (IllegalAccessException e) {
			ErrorHelper.logChecked(e);
		} catch (InvocationTargetException e) {
			ErrorHelper.logChecked(e);
		}
	}

	/**
	 * 克隆一个java bean对象
	 * Clone a bean based on the available property getters and setters, even if the bean class itself does not implement Cloneable.
	 * @param <T> bean类型
	 * @param t 要克隆的对象
	 * @return 克隆出的对象，失败时为null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cloneBean(T t){
		// This stays null if any reflective step fails; each failure is only logged.
		T cloneOb=null;
		try {
			cloneOb =(T)BeanUtils.cloneBean(t);
		} catch (IllegalAccessException e) {
			ErrorHelper.logChecked(e);
		} catch (InstantiationException e) {
			ErrorHelper.logChecked(e);
		} catch (InvocationTargetException e) {
			ErrorHelper.logChecked(e);
		} catch (NoSuchMethodException e) {
			ErrorHelper.logChecked(e);
		}
		return cloneOb;
	}
}
