/*
 * Holds one level entry: an id code, a level degree, a name, a count, a description and a status,
 * each with a getter and a setter.
 */
package com.galmeto.kkcommon.model;

/**
 * 等级信息
 * 
 */

public final class LevelInfo {
	/** 等级编码 */
	private int id;
	/** 等级程度 */
	private int level;
	/** 等级称谓 */
	private String name;
	private int count;
	private String description;

	/**
	 * Status reads 0 until setStatus is called; nothing else in the class changes it.
	 */
	private int status = 0;

	public int getId() {
		return id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLevel() {
		return level;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public int getStatus() {
		return status;
	}

}
