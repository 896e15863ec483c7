/*
 * Holds one category entry as a serializable bean, with setters for every field but getters for
 * only some. A static helper picks one entry out of a list by its type code.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类目项
 * 
 */
public final class CategoryItem implements Serializable {
	private int sort;
	private int type;
	private String imageUrl;
	private String name;
	private String linkUrl;
	private String description;
	private int count;
	private int score;
	private long id;
	private int status;

	/** 记录信息的时间戳 */
	private long timestamp;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSort() {
		return sort;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Scans the list from index 0 and returns the first item whose type equals code, so when types
	 * repeat the earlier item wins. A null list or a list with no match gives null. Example: with
	 * types [2, 5, 5] and code 5, the item at index 1 is returned.
	 */
	public static CategoryItem findByCode(ArrayList<CategoryItem> items, int code) {
		if(items != null){
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).type == code) {
					return items.get(i);
				}
			}
		} else {
			return null;
		}

		return null;
	}


	public void setStatus(int status) {
		this.status = status;
	}
}
