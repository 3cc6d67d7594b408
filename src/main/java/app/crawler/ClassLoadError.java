/*
 * Wraps an Error raised while loading a named class, keeping that class name alongside it.
 */
package app.crawler;

public class ClassLoadError extends Error
{

	private String className;

	public ClassLoadError(String className, Error e)
	{
		super(e.toString(), e);
		this.className = className;
	}

	public String getClassName()
	{
		return className;
	}

}
