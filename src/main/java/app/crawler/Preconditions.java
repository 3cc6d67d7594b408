/*
 * Static argument checks that throw an unchecked exception with no message: NullPointerException
 * for null, IllegalArgumentException for false.
 */
package app.crawler;

public final class Preconditions {
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static void checkArgument(boolean expression) {
        if (!expression)
            throw new IllegalArgumentException();
    }
}
