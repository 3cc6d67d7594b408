/*
 * Carries the settings and runtime flags of one scheduled task, plus a free-form parameter map
 * reached through putParam and getParam. Equality and hash code depend on id alone, so two beans
 * with the same id, or both with a null id, are equal whatever their name or status. copy, which
 * clone also uses, makes a shallow field copy but gives the copy its own parameter map. Adding or
 * removing params on one bean then leaves the other unchanged, while the param values themselves
 * stay shared.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务调度信息。
 */
public class ScheduleBean implements Serializable, Cloneable {

	private static final long serialVersionUID = -1094056148550614518L;

	private Long id;

	/**
	 * 任务名称
	 */
	private String taskName;

	/**
	 * 调度时间
	 */
	private String scheduleTime;

	/**
	 * 上一次执行时间
	 */
	private Date lastTime;

	/**
	 * 任务类型
	 */
	private String type;

	/**
	 * 备注
	 */
	private String desc;

	/**
	 * 任务当前状态
	 */
	private String status;

	/**
	 * 初始化标志
	 */
	private boolean init;

	/**
	 * 锁
	 */
	private boolean lock;

	/**
	 * 任务额外参数
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * params already starts as an empty HashMap, so a bean built this way accepts putParam at
	 * once.
	 */
	public ScheduleBean() {
	}

	public ScheduleBean(String taskName, String scheduleTime) {
		super();
		this.taskName = taskName;
		this.scheduleTime = scheduleTime;
	}

	/**
	 * After setParams(null) this throws NullPointerException, because the call goes straight to
	 * the map.
	 */
	public void putParam(String key, Object value) {
		this.params.put(key, value);
	}

	public Object getParam(String key) {
		return this.params.get(key);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}


	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean isInit) {
		this.init = isInit;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * The map is stored by reference, so later changes made by the caller show up in this bean.
	 */
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null id the result is 31 * 1 + 0 = 31, the same for every bean without an id.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the exact classes are compared, an instance of a subclass never equals a plain
		// ScheduleBean.
		if (getClass() != obj.getClass())
			return false;
		ScheduleBean other = (ScheduleBean) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * 克隆自身对象
	 */
	public ScheduleBean copy() {
		ScheduleBean scheduleBean = null;
		try {
			// 克隆自身
			scheduleBean = (ScheduleBean) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here, and this branch
			// only satisfies the checked exception.
			throw new RuntimeException("Can't clone object'" + this.getClass().getName() + "'");
		}

		// 克隆参数
		Map<String, Object> newParams = null;
		// A null params map stays null in the copy instead of becoming an empty map.
		if (this.params != null) {
			newParams = new HashMap<String, Object>();
			newParams.putAll(this.params);
		}
		scheduleBean.setParams(newParams);

		return scheduleBean;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// This delegates to copy, so despite its signature it never throws
		// CloneNotSupportedException.
		return copy();
	}

}
