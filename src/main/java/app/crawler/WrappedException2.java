/*
 * Checked exception that carries another exception and, when one is present, uses that exception's
 * toString in place of its own.
 */
package app.crawler;

public class WrappedException2 extends Exception {
    private Exception cause;

    public WrappedException2() {
        cause = null;
    }

    public WrappedException2(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        if (cause == null)
            return super.toString();
        else
            return cause.toString();
    }

}
