package app.crawler;

/**
 * Status names stored as text: ACTIVE/INACTIVE for deploy targets, D for daily statistic rows.
 */
public enum DeployStatus {
	ACTIVE, INACTIVE, D
}
