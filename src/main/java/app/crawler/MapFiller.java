package app.crawler;

import java.util.HashMap;

public interface MapFiller
{
	
	/**
	 * Fills the given map from target. Failures are reported as SpiderIOException.
	 */
	public void fill(HashMap map, Object target) throws SpiderIOException;
}
