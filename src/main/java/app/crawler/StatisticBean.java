/*
 * Carries one statistic update: a type, a remark, an amount and flags for reset and update. By
 * default the amount is 1, the type is "DEFAULT" and both flags are false. copy makes a shallow
 * field-by-field clone, and clone delegates to it.
 */
package app.crawler;

import java.io.Serializable;

public class StatisticBean implements Serializable, Cloneable {
	private static final long serialVersionUID = -1629361265041826274L;

	private String remark;
	/** 统计值 */
	private Integer num = 1;
	/** 统计类型 */
	private String statisticType = "DEFAULT";
	/** 是否重置记录 */
	private boolean reset = false;
	/** 是否是更新 */
	private boolean update = false;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean isUpdate) {
		this.update = isUpdate;
	}

	public String getStatisticType() {
		return statisticType;
	}

	public void setStatisticType(String statisticType) {
		this.statisticType = statisticType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public boolean isReset() {
		return reset;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	/**
	 * Every field is a String, an Integer or a boolean, none of them mutable, so the shallow copy
	 * shares no changeable state with the original.
	 */
	public StatisticBean copy() {
		StatisticBean statisticBO = null;
		try {
			statisticBO = (StatisticBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Can't clone object'" + getClass().getName() + "'");
		}
		return statisticBO;
	}

	/**
	 * 克隆.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Routes through copy, so this never throws the declared checked exception.
		return this.copy();
	}
}
