package app.crawler;

/**
 * Key prefixes of the caches kept per node.
 */
public enum CacheRegion {
	COC, CUC, DMC, HRC, LBSS
}
