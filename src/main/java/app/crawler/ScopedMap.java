/*
 * Chains string-keyed scopes: lookup checks this map and then each parent in turn, while bind
 * writes only here, so inner names shadow outer ones.
 */
package app.crawler;

import java.util.HashMap;

public final class ScopedMap extends HashMap
{
	private ScopedMap parent;

	public ScopedMap()
	{
		this(null);
	}

	public ScopedMap(ScopedMap p)
	{
		parent = p;
	}

	public ScopedMap getParent()
	{
		return parent;
	}

	public ScopeEntry lookup(String name)
	{
		ScopeEntry found = (ScopeEntry)get(name);
		if (found == null && parent != null)
			return parent.lookup(name);
		else
			return found;
	}

	public void bind(String name, ScopeEntry value)
	{
		put(name, value);
	}
}
