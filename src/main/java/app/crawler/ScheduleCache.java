/*
 * Keeps schedule beans in the cache under keys built from the bean id in the SC namespace, and
 * uses a versioned compare-and-set to update them and to flip their lock flag. putBySync copies
 * the bean's last time and init onto the cached copy and repeats while the compare-and-set fails
 * and the business has not timed out. tryLock and unlock each make a single attempt and report
 * whether the flag changed. put, get, hasEntries and removeCached act on the key directly, without
 * versions.
 */
package app.crawler;

/**
 * 排程器缓存
 *
 */
public final class ScheduleCache extends CacheBase {

	private CrawlerBusiness2 crawlerBusiness;

	public ScheduleCache(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
		this.crawlerBusiness= crawlerBussiness;
	}

	/**
	 * 锁定后更新缓存
	 * @param scheduleBean
	 */
	public void putBySync(ScheduleBean scheduleBean) {
		String cacheKey= buildKey(scheduleBean.getId());

		// Starts true so that when no version exists the plain put ends the loop after one pass.
		boolean isUntouched= true;
		final CacheService cacheService= getCacheService();
		do {
			VersionedValue identifiableValue= cacheService.getVersionedValue(cacheKey);
			ScheduleBean cacheBean= (ScheduleBean) cacheService.get(cacheKey);
			if (cacheBean == null) {
				cacheBean= scheduleBean;
			} else {
				cacheBean.setLastTime(scheduleBean.getLastTime());
				cacheBean.setInit(scheduleBean.isInit());
			}
			// If cache version does not exists, thus cache has been expired, then put new.
			if (identifiableValue == null) {
				cacheService.put(cacheKey, cacheBean);
			} else {
				identifiableValue.setUpdateListener(new VersionedValue.UpdateListener() {
					@Override
					public void onUpdate(String cacheKey, Object value) {
						cacheService.put(cacheKey, value);
					}
				});
				isUntouched= cacheService.compareAndSet(cacheKey, identifiableValue, cacheBean);
			}
		} while (!isUntouched && canRetry()); // Update only if data has not been altered in the meantime
		// Still false here only when canRetry returned false, meaning the business timed out; the
		// update is then dropped and only logged.
		if (!isUntouched) {
			LoggerFacade.error("Concurrent modification exception in ScheduleCacheService.putBySync(ScheduleBean scheduleBean)");
		}
	}

	/**
	 * 锁定定时器
	 * @param scheduleBean
	 * @return
	 */
	public boolean tryLock(ScheduleBean scheduleBean) {
		String cacheKey= buildKey(scheduleBean.getId());
		CacheService cacheService= getCacheService();
		VersionedValue identifiableValue= cacheService.getVersionedValue(cacheKey);
		// Unlike putBySync, a missing version counts as failure instead of a fresh entry to write.
		if (identifiableValue == null) {
			LoggerFacade.error("Sync cache exception.");
			return false;
		}
		ScheduleBean cacheBean= (ScheduleBean) cacheService.get(cacheKey);
		if (cacheBean == null) {
			cacheBean= scheduleBean;
		}
		// An already locked bean returns false, and a lost compareAndSet also returns false with
		// no retry, so callers handle contention themselves.
		if (!cacheBean.isLock()) {
			cacheBean.setLock(true);
			identifiableValue.setUpdateListener(new VersionedValue.UpdateListener() {
				@Override
				public void onUpdate(String cacheKey, Object value) {
					cacheService.put(cacheKey, value);
				}
			});
			boolean isUntouched= cacheService.compareAndSet(cacheKey, identifiableValue, cacheBean);
			if (isUntouched) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 对定时器解锁
	 * @param scheduleBean
	 * @return
	 */
	public boolean unlock(ScheduleBean scheduleBean) {
		String cacheKey= buildKey(scheduleBean.getId());
		CacheService cacheService= getCacheService();
		VersionedValue identifiableValue= cacheService.getVersionedValue(cacheKey);
		if (identifiableValue == null) {
			LoggerFacade.error("Sync cache exception.");
			return false;
		}
		ScheduleBean cacheBean= (ScheduleBean) cacheService.get(cacheKey);
		if (cacheBean == null) {
			cacheBean= scheduleBean;
		}
		// Mirrors tryLock: false when the bean is not locked or when the compareAndSet loses.
		if (cacheBean.isLock()) {
			cacheBean.setLock(false);
			identifiableValue.setUpdateListener(new VersionedValue.UpdateListener() {
				@Override
				public void onUpdate(String cacheKey, Object value) {
					cacheService.put(cacheKey, value);
				}
			});
			boolean isUntouched= cacheService.compareAndSet(cacheKey, identifiableValue, cacheBean);
			if (isUntouched) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新缓存
	 * @param scheduleBean
	 */
	public void put(ScheduleBean scheduleBean) {
		String cacheKey= buildKey(scheduleBean.getId());
		final CacheService cacheService= getCacheService();
		cacheService.put(cacheKey, scheduleBean);
	}

	public ScheduleBean get(Long id) {
		String cacheKey= buildKey(id);
		final CacheService cacheService= getCacheService();
		ScheduleBean cacheBean= (ScheduleBean) cacheService.get(cacheKey);
		return cacheBean;
	}

	public boolean hasEntries(Long key) {
		String cacheKey= buildKey(key);
		final CacheService cacheService= getCacheService();
		long count= cacheService.contains(cacheKey) ? 1 : 0;
		return (count > 0) ? true : false;
	}

	public boolean removeCached(Long key) {
		String cacheKey= buildKey(key);
		final CacheService cacheService= getCacheService();
		// True only when remove reports a count above zero.
		return cacheService.remove(cacheKey) > 0;
	}

	@Override
	public String namespace() {
		return CacheNamespace.SC.name();
	}

	/**
	 * Whether another retry of an optimistic cache update is allowed.
	 */
	public boolean canRetry() {
		return !crawlerBusiness.isTimeout();
	}
}
