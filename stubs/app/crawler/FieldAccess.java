package app.crawler;

// Stand-in: part of the outside bytecode library the fragment copies.
public class FieldAccess extends Expression {
}
