/*
 * Defines a crawler exception whose constructors each pass their arguments unchanged to
 * MultiCauseException, covering combinations of a message, one or several nested causes, and an
 * object describing what failed.
 */
package app.crawler;

public class CrawlerException3 extends MultiCauseException {
    private static final long serialVersionUID = -5417416077196036470L;

    /**
     * Message, causes and failed object are left to whatever the no-argument MultiCauseException
     * constructor sets.
     */
    public CrawlerException3() {
    }

    public CrawlerException3(String msg) {
        super(msg);
    }

    public CrawlerException3(String msg, Throwable[] nested) {
        super(msg, nested);
    }

    public CrawlerException3(Throwable nested) {
        super(nested);
    }

    public CrawlerException3(String msg, Throwable nested) {
        super(msg, nested);
    }

    public CrawlerException3(String msg, Object failed) {
        super(msg, failed);
    }

    public CrawlerException3(String msg, Throwable[] nested, Object failed) {
        super(msg, nested, failed);
    }

    public CrawlerException3(String msg, Throwable nested, Object failed) {
        super(msg, nested, failed);
    }
}
