/*
 * Key-value cache in the COC region over the crawler's local cache service. Each method runs the
 * caller's key through buildKey and then passes the call to the key-value store view.
 */
package app.crawler;

public final class CocStateCache extends CacheBase{
  
  public CocStateCache(CrawlerBusiness2 crawlerBusiness){
    super(crawlerBusiness.getLocalCacheService());
  }
  
  @Override
  public String namespace(){
    return CacheRegion.COC.name();
  }
	
	public Object getValue(String key){
	  return getKeyValueStore().get(buildKey(key));
	}
	
	public boolean containsKey(String key){
	  return getKeyValueStore().containsKey(buildKey(key));
	}
	
	public void putValue(String key,Object obj){
		getKeyValueStore().put(buildKey(key), obj);
	}
	
	public void removeValue(String key){
		getKeyValueStore().remove(buildKey(key));
	}
	

}
