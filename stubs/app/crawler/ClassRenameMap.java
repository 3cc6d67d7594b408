/** Stand-in for the class-name map (ClassMap) of the outside bytecode library the fragment copies. */
package app.crawler;

import java.util.HashMap;

public class ClassRenameMap extends HashMap<String, String> {
}
