/*
 * Adapts a CacheService to the KeyValueStore interface by forwarding each call to the wrapped
 * service, keeping no state beyond that reference; putWithExpire passes its seconds argument
 * straight to putWithTimeout.
 */
package app.crawler;

public class CacheAdapter implements KeyValueStore
{
    private CacheService cacheService;

    public CacheAdapter(CacheService cacheService)
    {
        this.cacheService = cacheService;
    }

    @Override
    public Object get(String key)
    {
        return cacheService.get(key);
    }

    @Override
    public void put(String key, Object obj)
    {
        cacheService.put(key, obj);
    }

    @Override
    public void putWithExpire(String key, Object obj, int second)
    {
        cacheService.putWithTimeout(key, obj, second);
    }

    @Override
    public void remove(String key)
    {
        cacheService.remove(key);
    }

    /**
     * Gives the same answer as containsKey, since both rely only on contains.
     */
    @Override
    public boolean isCached(String key)
    {
        if(cacheService.contains(key))
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean containsKey(String key)
    {
        return cacheService.contains(key);
    }
}
