/*
 * Adds no state or behaviour to CrawlerException; each constructor forwards its arguments
 * unchanged, so the type only lets callers catch this case on its own.
 */
package app.crawler;

public class CrawlerException4 extends CrawlerException {

   public CrawlerException4() {
      super();
   }

   public CrawlerException4(String message) {
      super(message);
   }

   public CrawlerException4(String message, Throwable cause) {
      super(message, cause);
   }

   public CrawlerException4(Throwable cause) {
      super(cause);
   }
}
