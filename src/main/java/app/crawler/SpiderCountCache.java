/*
 * Stores one count per spider as a decimal string in the counter store, under keys in the LBSS
 * region.
 */
package app.crawler;

public class SpiderCountCache extends CacheBase{

  public SpiderCountCache(CrawlerBusiness2 crawlerBusiness) {
    super(crawlerBusiness.getLocalCacheService());
  }
    
  public long getCount(Long spiderId){
    String obj = getCounterStore().get(buildKey(spiderId));
    // A missing entry reads as 0, so callers need hasCount to tell "absent" from a stored zero.
    if(obj == null){
      return 0;
    }
    // A stored value that is not numeric throws NumberFormatException.
    return Long.parseLong(obj);
  }
  
  public void setCount(Long spiderId, long count){
    getCounterStore().put(buildKey(spiderId), String.valueOf(count));
  }
  
  public boolean hasCount(Long spiderId){
    return getCounterStore().hasKey(buildKey(spiderId));
  }
  
  public void removeCount(Long spiderId){
    getCounterStore().remove(buildKey(spiderId));
  }
  
  @Override
  protected String namespace(){
    return CacheRegion.LBSS.name();
  }

}
