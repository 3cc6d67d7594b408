package app.crawler;

import java.util.BitSet;

/**
 * Named bit sets for URL de-duplication, kept in files.
 */
public interface BitSetStore {

	BitSet getBits(String filename);

	boolean exceedsThreshold(String filename);

	boolean add(String filename, String value);

	boolean contains(String filename, String value);

	void save();

	BitSet load(String filename);
}
