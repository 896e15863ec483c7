/*
 * Holds one contact card as a mutable bean: a type code, phone, email, name, avatar, company,
 * title, URL and level, each set on its own. Only type, name, avatar, email and URL can be read
 * back through getters.
 */
package com.galmeto.kkcommon.model;

/**
 * 名片
 * 
 */
public final class ContactCard {

	/**
	 * 类型
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 手机号
	 */
	private String phone;
	private String email;
	private String name;
	private String avatar;
	private String company;
	private String title;
	private String url;
	private int level;

	/**
	 * The class is final and so are most of its accessors; reads and writes go straight to the
	 * fields with no checks, so null strings are stored as given.
	 */
	public final String getName() {
		return name;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getEmail() {
		return email;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return url;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

}
