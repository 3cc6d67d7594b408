package app.crawler;

public class StackTraceElementAdapter extends ReflectDeserializer
{

	public StackTraceElementAdapter()
	{
		super(StackTraceElement.class);
	}

	@Override
	protected Object newDefaultInstance()
		throws Exception
	{
		// Placeholder with empty strings and line 0. StackTraceElement rejects a null class or
		// method name.
		return new StackTraceElement("", "", "", 0);
	}
}
