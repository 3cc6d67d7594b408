/*
 * Stores, fetches, removes and checks DeployCache values by deploy id in the key-value store that
 * the base class exposes. Every method turns the id into a key through buildKey.
 */
package app.crawler;

public final class DeployMapCache extends CacheBase {
   public DeployMapCache(CrawlerBusiness2 crawlerBusiness) {
      // The cache service is taken from the business object once, here at construction.
      super(crawlerBusiness.getCacheService());
   }

   /**
    * Unchecked cast. A non-DeployCache value stored under the same built key throws
    * ClassCastException here.
    */
   public DeployCache getDeployBo(String deployId) {
      Object obj = getKeyValueStore().get(buildKey(deployId));
      return (DeployCache) obj;
   }
   
   public void putDeployBo(String deployId, DeployCache deployBo) {
      getKeyValueStore().put(buildKey(deployId), deployBo);
   }
   
   public void removeDeployBo(String deployId) {
      getKeyValueStore().remove(buildKey(deployId));
   }
   
   public boolean hasDeployBo(String deployId) {
      return getKeyValueStore().containsKey(buildKey(deployId));
   }

   @Override
   public String namespace() {
      // This uses the enum constant's name, so renaming DMC changes the namespace string.
      return CacheRegion.DMC.name();
   }
   
}
