/** Stand-in for the annotation proxy error of the outside bytecode library the fragment copies. */
package app.crawler;

public class AnnotationProxyException extends Exception {
}
