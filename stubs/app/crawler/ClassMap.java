/** Stand-in for the class cache of the scoped pools of the outside bytecode library the fragment copies. */
package app.crawler;

import java.util.HashMap;

public class ClassMap extends HashMap<String, ClassInfo2> {
}
