/*
 * Exception for failures in the crawler service; each constructor passes its arguments unchanged
 * to MultiCauseException, which accepts a message, a single cause or an array of causes, and an
 * optional object that failed.
 */
package app.crawler;

/**
 * Thrown upon failed crawlers service.
 */
public class CrawlerException2 extends MultiCauseException {
  private static final long serialVersionUID = -2509397285773802835L;

  public CrawlerException2() {
    super();
  }

  public CrawlerException2(String msg) {
    super(msg);
  }

  public CrawlerException2(String msg, Throwable[] nested) {
    super(msg, nested);
  }

  public CrawlerException2(Throwable nested) {
    super(nested);
  }

  public CrawlerException2(String msg, Throwable nested) {
    super(msg, nested);
  }

  public CrawlerException2(String msg, Object failed) {
    super(msg, failed);
  }

  public CrawlerException2(String msg, Throwable[] nested, Object failed) {
    super(msg, nested, failed);
  }

  public CrawlerException2(String msg, Throwable nested, Object failed) {
    super(msg, nested, failed);
  }
}
