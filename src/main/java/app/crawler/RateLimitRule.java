/*
 * Holds one rate-limit rule's settings. The constructor fills them once and the getters only read
 * them, since the class has no setters. The fixed serialVersionUID keeps serialized copies
 * readable while the fields stay the same.
 */
package app.crawler;

import java.io.Serializable;

/**
 * A task queue as entered: name, rate per unit, bucket size and concurrent requests.
 */
public class RateLimitRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private Integer rate;
	private String rateUnit;
	private Integer bucketSize;
	private Integer maxConcurrent;

	/**
	 * No argument is checked. Each may be null and is stored exactly as given.
	 */
	public RateLimitRule(Long id, String name, Integer rate, String rateUnit, Integer bucketSize, Integer maxConcurrent) {
		this.id = id;
		this.name = name;
		this.rate = rate;
		this.rateUnit = rateUnit;
		this.bucketSize = bucketSize;
		this.maxConcurrent = maxConcurrent;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getRate() {
		return rate;
	}

	public String getRateUnit() {
		return rateUnit;
	}

	public Integer getBucketSize() {
		return bucketSize;
	}

	public Integer getMaxConcurrent() {
		return maxConcurrent;
	}
}
