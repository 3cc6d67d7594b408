package app.crawler;

import java.util.UUID;

/**
 * The installed version (system.property.version) and the upgrade steps that bring the stored data
 * from an older version to the current one.
 */
public class UpdateManager {

	private static final String VERSION = "system.property.version";
	/** Ordered so that one pass runs every step from an old version on. */
	private static final CrawlerSiteSource[] STEPS = { new PluginUpgrader(), new DataRulesVersionUpgrader(),
			new VersionUpgrader(), new VersionInfo() };
	/** The version of this code: the target of the last upgrade step. */
	private static final String CURRENT_VERSION = STEPS[STEPS.length - 1].getSiteName();

	private final CrawlerBusiness2 business;

	public UpdateManager(CrawlerBusiness2 business) {
		this.business = business;
	}

	/**
	 * Runs the upgrade steps that start at the stored version and returns the version reached. A
	 * system without a stored version is new and gets the current version.
	 */
	public String getVersion() throws UpdateException {
		SystemConfigService systemConfigService = business.getSystemConfigService();
		try {
			String version = systemConfigService.getConfigValue(VERSION);
			if (version == null) {
				version = CURRENT_VERSION;
				systemConfigService.saveValue(VERSION, version);
			}
			for (CrawlerSiteSource step : STEPS) {
				if (step.getSiteUrl().equals(version)) {
					LoggerFacade.info(step.fetchSiteContent(business));
					version = step.getSiteName();
					systemConfigService.saveValue(VERSION, version);
				}
			}
			business.getCacheManager().getSystemConfigCache().removeValue(VERSION);
			return version;
		} catch (UpdateException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new UpdateException("Version check failed: " + e);
		}
	}

	/**
	 * No update service is asked, so the latest version is the installed one (set up by getVersion
	 * when none is stored yet).
	 */
	public String getLatestVersion() throws UpdateException {
		String version = business.getSystemConfigService().getConfigValue(VERSION);
		return version == null ? getVersion() : version;
	}

	/**
	 * Sets up a new installation: its id and its version.
	 */
	public void install() throws UpdateException {
		SystemConfigService systemConfigService = business.getSystemConfigService();
		if (systemConfigService.getConfigValue("system.property.id") == null) {
			systemConfigService.saveValue("system.property.id", UUID.randomUUID().toString().replace("-", ""));
		}
		LoggerFacade.info("Installed version \"" + getVersion() + "\"");
	}
}
