package com.galmeto.kkcommon.model;

/**
 * 抽象记录
 *
 * 
 */
public abstract class BaseRecord {
	/** 目标ID */
	private long targetId;
	/** 用户ID */
	private long userId;
	private String name;
	private String avatar;
	/** 类型 */
	private int type;
	/** 排序号 */
	private int sort;
	/** 数量 */
	private int count;
	/** 签名 */
	private String signature;
	/** 创建时间 */
	private long createTime;
	/** 状态 */
	private int status;
	/** 内容 */
	private String content;

	public final long getTargetId() {
		return targetId;
	}

	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * Unboxes into a long field, so passing null throws NullPointerException. The same holds for
	 * setUserId and setCreateTime.
	 */
	public final void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final long getUserId() {
		return userId;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setUserId(Long userId) {
		this.userId = userId;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getName() {
		return name;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setSort(int sort) {
		this.sort = sort;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getSignature() {
		return signature;
	}

	/**
	 * Two records are equal when targetId and type match, whatever their class or other fields. An
	 * ExtendedRecord can therefore equal another record with different remark, name or content.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof BaseRecord) {
			BaseRecord r = (BaseRecord) o;
			if (r.targetId == targetId && r.type == type)
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public int hashCode() {
		return 31 * (int) (targetId ^ (targetId >>> 32)) + type;
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final int getType() {
		return type;
	}

	public final int getCount() {
		return count;
	}

	public final int getStatus() {
		return status;
	}

	public final String getContent() {
		return content;
	}

	public final int getSort() {
		return sort;
	}

	// Names the message lists use for the same fields, as DynamicMessageDao stores them: the
	// owner is the target id, the message id the user id, the title the avatar text, the image
	// the name, the time the create time and the read state the count.
	public final void setOwnerId(Long ownerId) {
		setTargetId(ownerId);
	}

	public final void setMsgId(Long msgId) {
		setUserId(msgId);
	}

	public final void setTitle(String title) {
		setAvatar(title);
	}

	public final void setImageUrl(String imageUrl) {
		setName(imageUrl);
	}

	public final void setTime(Long time) {
		setCreateTime(time);
	}

	public final void setReadState(int readState) {
		setCount(readState);
	}
}
