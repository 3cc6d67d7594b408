package app.crawler;

/**
 * Key prefixes of the caches built on CacheBase.
 */
public enum CacheNamespace {
	CAC, CDC, CDE, CDLC, CIC, CSC, DLC, ENC, JRLMC, LCS, PC, PDC, SAC, SC, SPLC, STAC, TC,
	SSI, HIC, PBC, SIC, STC, SPQ, UCC, HTC, CKC, LIC
}
