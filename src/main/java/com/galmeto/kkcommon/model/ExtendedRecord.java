package com.galmeto.kkcommon.model;

/**
 * A BaseRecord plus a free-text remark; equality still comes only from BaseRecord.
 */
public final class ExtendedRecord extends BaseRecord {

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
