/** Stand-in for the token ids of the Java-source compiler of the outside bytecode library the fragment copies; javassist's TokenId holds them. */
package app.crawler;

public interface Visitable extends javassist.compiler.TokenId {
}
