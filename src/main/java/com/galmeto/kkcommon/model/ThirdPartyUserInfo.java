package com.galmeto.kkcommon.model;

import java.io.Serializable;

/**
 * 第三方平台用户信息基类
 */
public abstract class ThirdPartyUserInfo implements Serializable {
    /**
     * 用户昵称
     */
    protected String name;
    /**
     * 唯一uid
     */
    protected String uid;
    /**
     * 性别
     */
    protected int gender = 1;
    /**
     * 用户头像
     */
    protected String profileImageUrl;
    /**
     * 用户签名
     */
    protected String description;

    /**
     * 获得当前用户 uid
     *
     * @return
     */
    public final String getUid() {
        // Null until setUid is called.
        return uid;
    }

    /**
     * Replaces gender's default of 1; no range check.
     */
    public final void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 设置唯一 uid
     *
     * @param uid
     */
    public final void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获得性别
     *
     * @return
     */
    public final int getGender() {
        return gender;
    }

    /**
     * 获得平台种类
     *
     * @return
     */
    public abstract int getPlatform();

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getProfileImageUrl() {
        return profileImageUrl;
    }

    public final void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * 更新 用户签名
     *
     * @param description
     */
    public void setDescription(String description) {
        // Not final, so subclasses may change how the description is stored or read.
        this.description = description;
    }

    /**
     * 拿 用户签名
     *
     * @return
     */
    public String getDescription() {
        // Returns null until a description is set.
        return description;
    }

    /**
     * Access token of the platform's login.
     */
    protected String accessToken;
    /**
     * Id of the user across the platform's apps (WeChat), or null.
     */
    protected String unionId;

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final String getUnionId() {
        return unionId;
    }

    public final void setUnionId(String unionId) {
        this.unionId = unionId;
    }

}
